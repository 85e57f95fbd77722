/*
 * Builds three styles of custom dialog on a plain Dialog: a message with sure/cancel buttons, the
 * same with an editable text field, and a message-only hint. Each method inflates its layout,
 * looks up views through ViewHelper, sets the window width to the screen width less a 30 dp
 * margin, wires clicks and shows the dialog at once. None of the buttons dismisses the dialog
 * itself. Each listener receives the Dialog and the tapped TextView and must close the dialog on
 * its own.
 */
package com.albetia.smalltrade.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;

public class DialogUtils {
	
	
	/**
	 * 显示通用的提示框
	 * @param context
	 * @param msg
	 * @param type 0 标题为提示，其他为 stop_gps 的标题
	 * @param sureListener
	 * @param cancelListener
	 */
	public static void showOptionDialog(Context context,String msg,int type,OnOptionDialogClickListener sureListener,OnOptionDialogClickListener cancelListener,boolean showAll){
		
		
		final Dialog dialog = new Dialog(context,R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView hintTextView = ViewHelper.getView(view,R.id.tv_hint);
		TextView msgTextView = ViewHelper.getView(view,R.id.tv_dialog_msg);
		final TextView cancelTextView = ViewHelper.getView(view,R.id.tv_dialog_cancel);
		final TextView sureTextView = ViewHelper.getView(view,R.id.tv_dialog_sure);
		
		dialog.setContentView(view);
		
		 // The width must be set on the window's attributes after setContentView; the Dialog style
		 // alone would size it otherwise.
		 WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		  
		 // A 30 dp total margin is split across both sides; for example, if dip2px turns 30 into
		 // 90 pixels, a 1080-pixel-wide screen gives a 990-pixel dialog.
		 params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
		  
		 dialog.getWindow().setAttributes(params);
		
		// Only 0 selects the plain tip title; any other value, negative ones included, shows the
		// stop_gps title.
		if(type == 0){
			hintTextView.setText(R.string.tip);
		}else{
			hintTextView.setText(R.string.stop_gps);
		}
		
		msgTextView.setText(msg);
		
		// A null listener leaves the button tappable but inert, so the dialog stays open.
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null){
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		
		sureTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sureListener != null){
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		
		View divider = ViewHelper.getView(view, R.id.view);
		// With showAll false the divider and cancel button are removed from layout (GONE, not
		// INVISIBLE), leaving the sure button as the only action.
		if(!showAll){
			divider.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		
		dialog.show();
		
	}
	
	/**
	 * 显示带输入框的对话框
	 * @param msg
	 */
	public static void showEditDialog(Context context,String msg,OnOptionDialogClickListener sureListener,OnOptionDialogClickListener cancelListener,boolean showAll){
		
		
		final Dialog dialog = new Dialog(context,R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_edit_tip, null);
		// The message is shown as editable text; listeners get the dialog and the button, not this
		// EditText, so the typed value must be read back from the dialog's views.
		EditText msgEditText = ViewHelper.getView(view,R.id.tv_dialog_msg);
		final TextView cancelTextView = ViewHelper.getView(view,R.id.tv_dialog_cancel);
		final TextView sureTextView = ViewHelper.getView(view,R.id.tv_dialog_sure);
		
		dialog.setContentView(view);
		
		 WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		  
		 params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
		  
		 dialog.getWindow().setAttributes(params);
		
		msgEditText.setText(msg);
		
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null){
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		
		sureTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sureListener != null){
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		
		View divider = ViewHelper.getView(view, R.id.view);
		if(!showAll){
			divider.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		
		dialog.show();
		
	}
	
	
	/**
	 * 显示仅仅只有提示信息的dialog
	 * @param context
	 * @param msg
	 */
	public static void showHintDialog(Context context,String msg){
		
		
		// Uses its own hint style and wires no buttons or listeners, so closing it is left to the
		// dialog's default behaviour.
		final Dialog dialog = new Dialog(context,R.style.hint_albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_hint_tip, null);
		TextView msgTextView = ViewHelper.getView(view,R.id.tv_dialog_msg);
		
		dialog.setContentView(view);
		
		 WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		  
		 params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
		  
		 dialog.getWindow().setAttributes(params);
		
		
		msgTextView.setText(msg);
		
		
		dialog.show();
		
	}
	
	
}
