/*
 * Shows each delivery option as a check box whose state mirrors the model's is_choose flag. A tap
 * does not change the model here; it passes the option's express_id to the hosting screen through
 * changeSendState. Each rebind sets the check state from is_choose, so what a box shows after a
 * rebind depends on how the screen updates the models.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.SendWayModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class SendWayListAdapter extends SimpleBaseAdapter<SendWayModel>{

	/** The order screens that fill a grid with this adapter: OrderAddActivity, AddOrderActivity. */
	public interface SendWayScreen {
		void changeSendState(String id);
	}

	/**
	 * The context cast once in the constructor; a context that is not a SendWayScreen throws
	 * ClassCastException there.
	 */
	private SendWayScreen activity;
	/**
	 * The context must be a SendWayScreen, since clicks are passed to changeSendState. This
	 * adapter reuses the purpose item layout.
	 */
	public SendWayListAdapter(Context context, List<SendWayModel> list)
	{
		super(context,list);
		activity = (SendWayScreen) context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_goods_purpose, null);
			viewHolder = new ViewHolder();
			viewHolder.expressWayBox = getViewByID(convertView, R.id.checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SendWayModel model = list.get(position);
		viewHolder.expressWayBox.setText(model.getExpress_name());
		viewHolder.expressWayBox.setEnabled(true);
		// is_choose must not be null; "1" checks the box and any other value clears it, so a
		// reused row never keeps an old check.
		if (model.getIs_choose().equals("1"))// 1 选中 0没选
		{
			viewHolder.expressWayBox.setChecked(true);
		}else
		{
			viewHolder.expressWayBox.setChecked(false);
		}
		// A new listener on each bind ties the click to the row's current position.
		SingleItemOnClickListener listener = new SingleItemOnClickListener(position,viewHolder.expressWayBox);
		viewHolder.expressWayBox.setOnClickListener(listener);
		return convertView;
	}
	
	
    /**
     * 点击checkbox  的listener
     */
    private class SingleItemOnClickListener implements View.OnClickListener {
  
        private int  position = 0;
        private CheckBox checkBox;
  
        public SingleItemOnClickListener(int posi, View view) {
            position = posi;
            checkBox = (CheckBox) view;
        }
  
        @Override
        public void onClick(View v) {
            // The listener is attached only to the box with id checkBox, so the first case is the
            // one that runs.
            switch (v.getId()) {
            case R.id.checkBox:
            	Log.i("xiao","checkBox=="+checkBox.isChecked());
            	activity.changeSendState(list.get(position).getExpress_id());
                break;
  
            default:
                break;
  
            }
        }
    }
	private class ViewHolder {
		CheckBox expressWayBox;
	}
}
