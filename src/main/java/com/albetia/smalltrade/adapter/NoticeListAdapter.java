/*
 * Binds a list of notices to rows whose fields, colors and visible parts depend on the notice
 * type, and runs a per-notice countdown to a reservation, pickup or visit time. getView fills a
 * cached holder and picks one branch by type code. For notices that need a countdown, it calls
 * setTime with a kind code and the target time string. setTime checks the map of running tasks
 * keyed by notice id and keeps, restarts or creates a TextViewTask, or writes an expired message
 * when no time is left. Each task ticks once a second on a Timer thread, posts to the row's view,
 * and stops and leaves the map when its count ends or the row's position tag no longer matches.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.NoticeListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通知列表页面数据适配器
 */
public class NoticeListAdapter extends SimpleBaseAdapter<NoticeListModel>{
	
	/**
	 * Holds the notice of the row being bound; getView overwrites it on every call and reads it
	 * only within that same call.
	 */
	private NoticeListModel model;
	/**
	 * Keyed by notice id. The strong reference here keeps each running task alive after the bind
	 * that started it, and tasks remove themselves from the map when they stop.
	 */
	private HashMap<String, TextViewTask> textviewMap = new HashMap<String, TextViewTask>();// 保存多个任务，防止被回收的问题
	/**
	 * Message code that the handler below formats as a countdown; any other code only dismisses
	 * the progress dialog.
	 */
	private final int TIMER_END = 1;
	
	public NoticeListAdapter(Context context, List<NoticeListModel> list) {
		super(context, list);
	}

	/**
	 * Builds or reuses a row, then fills it from the notice at position. Each type branch sets the
	 * visibility of every optional view, because a recycled row still shows whatever the previous
	 * notice left visible. Type codes, by the branch comments: 1 reservation, 3 income, 5 return,
	 * 6 refund, 0/7/8 plain notice, and any other code, 2 included, expense.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its child views; the holder stored in the row's tag
		// saves those lookups on every later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_notice_list, null);
			holder.timeTextView = convertView.findViewById(R.id.tv_notice_time);
			holder.hintTextView = convertView.findViewById(R.id.tv_notice_hint);
			holder.nameTextView = convertView.findViewById(R.id.tv_notice_goods_name);
			holder.priceTextView = convertView.findViewById(R.id.tv_notice_price);
			holder.classTextView = convertView.findViewById(R.id.tv_notice_class_num);
			holder.dateTextView = convertView.findViewById(R.id.tv_notice_time_order);
			holder.stateTextView = convertView.findViewById(R.id.tv_notice_state);
			holder.contentTextView = convertView.findViewById(R.id.tv_notice_content);
			holder.expressTextView = convertView.findViewById(R.id.tv_notice_express);
			holder.get_timeTextView = getViewByID(convertView, R.id.tv_notice_get_time);
			
			holder.remainTextView= getViewByID(convertView, R.id.tv_goods_time);
			holder.remainTimeLayout= getViewByID(convertView, R.id.ll_remain_time);
			
			holder.pointImageView = ViewHelper.getView(convertView, R.id.iv_notice_point);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		model = list.get(position);
		// Every bind marks the row with its position, so a countdown of the row's last notice
		// stops at its next tick even when this notice has none.
		holder.remainTextView.setTag(position);
		holder.timeTextView.setText(model.getAdd_time());
		//如果没有读
		if (model.getRead_state().equals("0")) {
			holder.pointImageView.setImageResource(R.drawable.time_point_red);
		}else{//如果读过了
			holder.pointImageView.setImageResource(R.drawable.time_point);
		}
		//留位
		if (model.getType().equals("1")) {
			holder.remainTimeLayout.setVisibility(View.VISIBLE);
			// Kind 1 makes setTime show the finished text once the time has passed; the countdown
			// target here is the notice time itself.
			setTime(1, model.getNotice_time(), position, holder);
			
			holder.hintTextView.setText(context.getString(R.string.notice_hint));//标题
			holder.timeTextView.setBackgroundColor(context.getResources().getColor(R.color.blue));
			
			holder.nameTextView.setVisibility(View.GONE);//商品名称去掉
			holder.priceTextView.setVisibility(View.GONE);//价格去掉
			holder.stateTextView.setVisibility(View.GONE);//支付状态去掉
			holder.get_timeTextView.setVisibility(View.GONE);//领取时间去掉
			//设置分类
			String goods_class = String.format(context.getString(R.string.notice_class),model.getClass_name());
			holder.classTextView.setVisibility(View.VISIBLE);
			// The format strings carry markup, so each formatted value goes through Html.fromHtml
			// before it is shown.
			holder.classTextView.setText(Html.fromHtml(goods_class)); 
			//设置留位时间
			String date = String.format(context.getString(R.string.notice_time),model.getNotice_time());
			holder.dateTextView.setVisibility(View.VISIBLE);
			holder.dateTextView.setText(Html.fromHtml(date)); 
			//设置内容
			String content = String.format(context.getString(R.string.notice_list_content),model.getContent());
			holder.contentTextView.setText(Html.fromHtml(content)); 
			
			holder.expressTextView.setVisibility(View.GONE);
		}
		//收入
		else if(model.getType().equals("3")){
			holder.timeTextView.setBackgroundColor(context.getResources().getColor(R.color.green));
			holder.remainTimeLayout.setVisibility(View.GONE);
			holder.hintTextView.setText(context.getString(R.string.notice_into_hint));//标题
			
			//设置商品名称
			holder.nameTextView.setVisibility(View.VISIBLE);
			String name = String.format(context.getString(R.string.notice_goods_name),model.getGoods_name());
			holder.nameTextView.setText(Html.fromHtml(name)); 
			//设置金额
			holder.priceTextView.setVisibility(View.VISIBLE);
			// Income and refund amounts get a "+" prefix, return and expense amounts a "-"; the
			// amount string itself is shown as given.
			holder.priceTextView.setText("+"+model.getChange_amount()); 
			//设置状态
			holder.stateTextView.setVisibility(View.VISIBLE);
			String state = String.format(context.getString(R.string.notice_order_state), model.getContent());
			holder.stateTextView.setText(Html.fromHtml(state)); 
			//设置订单号
			String order_sn = String.format(context.getString(R.string.notice_order_num), model.getClass_name());
			holder.classTextView.setVisibility(View.VISIBLE);
			holder.classTextView.setText(Html.fromHtml(order_sn)); 
			//设置订单日期
			String order_date = String.format(context.getString(R.string.notice_order_date), model.getNotice_time());
			holder.dateTextView.setVisibility(View.VISIBLE);
			holder.dateTextView.setText(Html.fromHtml(order_date)); 
			
			//设置物流方式
			holder.expressTextView.setVisibility(View.VISIBLE);
			String express = String.format(context.getString(R.string.notice_order_express), model.getExpress_name());
			holder.expressTextView.setText(Html.fromHtml(express)); 
			
			//设置地址
			String address;
			String send_id = model.getExpress_id();
			// Express id 1 is self pickup: the address uses the self-pickup format, the pickup
			// time is shown, and a kind-2 countdown runs only while the order state is 2 or 3.
			if (send_id.equals("1")) {
				address= String.format(context.getString(R.string.notice_order_address_self), model.getAddress());
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_get_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
				
				//设置时间
				if (model.getOrder_state().equals("2") || model.getOrder_state().equals("3")) {
					holder.remainTimeLayout.setVisibility(View.VISIBLE);
					setTime(2, model.getAppointment_time(), position, holder);
				}else {
					holder.remainTimeLayout.setVisibility(View.GONE);
				}
			}else if (send_id.equals("2")) {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_visit_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
				
				if (model.getOrder_state().equals("2") || model.getOrder_state().equals("3")) {
					holder.remainTimeLayout.setVisibility(View.VISIBLE);
					setTime(3, model.getAppointment_time(), position, holder);
				}else {
					holder.remainTimeLayout.setVisibility(View.GONE);
				}
			}else {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				holder.remainTimeLayout.setVisibility(View.GONE);
				holder.get_timeTextView.setVisibility(View.GONE);
			}
			//设置地址
			holder.contentTextView.setText(Html.fromHtml(address)); 
		}
		//退货
		else if(model.getType().equals("5")){
			// Return rows hide the order-number line that income rows show, and otherwise follow
			// the same layout.
			holder.classTextView.setVisibility(View.GONE);
			holder.timeTextView.setBackgroundColor(context.getResources().getColor(R.color.green));
			holder.hintTextView.setText(context.getString(R.string.notice_rest_hint));//标题
			
			//设置商品名称
			holder.nameTextView.setVisibility(View.VISIBLE);
			String name = String.format(context.getString(R.string.notice_goods_name),model.getGoods_name());
			holder.nameTextView.setText(Html.fromHtml(name)); 
			//设置金额
			holder.priceTextView.setVisibility(View.VISIBLE);
			holder.priceTextView.setText("-"+model.getChange_amount()); 
			//设置状态
			holder.stateTextView.setVisibility(View.VISIBLE);
			String state = String.format(context.getString(R.string.notice_order_state), model.getContent());
			holder.stateTextView.setText(Html.fromHtml(state)); 
			//设置订单日期
			String order_date = String.format(context.getString(R.string.notice_order_date), model.getNotice_time());
			holder.dateTextView.setVisibility(View.VISIBLE);
			holder.dateTextView.setText(Html.fromHtml(order_date)); 
			
			//设置物流方式
			holder.expressTextView.setVisibility(View.VISIBLE);
			String express = String.format(context.getString(R.string.notice_order_express), model.getExpress_name());
			holder.expressTextView.setText(Html.fromHtml(express)); 
			
			//设置地址
			String address;
			String send_id = model.getExpress_id();
			if (send_id.equals("1")) {
				address= String.format(context.getString(R.string.notice_order_address_self), model.getAddress());
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_get_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
				//设置时间
				//类型为2时显示剩余时间
				if (model.getType().equals("2")) {
					holder.remainTimeLayout.setVisibility(View.VISIBLE);
					if (model.getOrder_state().equals("2") || model.getOrder_state().equals("3")) {
						holder.remainTimeLayout.setVisibility(View.VISIBLE);
						setTime(2, model.getAppointment_time(), position, holder);
					}else {
						holder.remainTimeLayout.setVisibility(View.GONE);
					}
				}else {
					holder.remainTimeLayout.setVisibility(View.GONE);
				}
			}else if (send_id.equals("2")) {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_visit_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
				
				holder.remainTimeLayout.setVisibility(View.VISIBLE);
				//设置时间
				//类型为2时显示剩余时间
				if (model.getType().equals("2")) {
					holder.remainTimeLayout.setVisibility(View.VISIBLE);
					if (model.getOrder_state().equals("2") || model.getOrder_state().equals("3")) {
						holder.remainTimeLayout.setVisibility(View.VISIBLE);
						setTime(3, model.getAppointment_time(), position, holder);
					}else {
						holder.remainTimeLayout.setVisibility(View.GONE);
					}
				}else {
					holder.remainTimeLayout.setVisibility(View.GONE);
				}
			}else {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				holder.remainTimeLayout.setVisibility(View.GONE);
				holder.get_timeTextView.setVisibility(View.GONE);
			}
			//设置地址
			holder.contentTextView.setText(Html.fromHtml(address)); 
		}
		//退款
		else if(model.getType().equals("6")){
			holder.classTextView.setVisibility(View.GONE);
			holder.timeTextView.setBackgroundColor(context.getResources().getColor(R.color.yellow));
			holder.hintTextView.setText(context.getString(R.string.notice_refund_hint));//标题
			
			//设置商品名称
			holder.nameTextView.setVisibility(View.VISIBLE);
			String name = String.format(context.getString(R.string.notice_goods_name),model.getGoods_name());
			holder.nameTextView.setText(Html.fromHtml(name)); 
			//设置金额
			holder.priceTextView.setVisibility(View.VISIBLE);
			holder.priceTextView.setText("+"+model.getChange_amount()); 
			//设置状态
			holder.stateTextView.setVisibility(View.VISIBLE);
			String state = String.format(context.getString(R.string.notice_order_state), model.getContent());
			holder.stateTextView.setText(Html.fromHtml(state)); 
			//设置订单日期
			String order_date = String.format(context.getString(R.string.notice_order_date), model.getNotice_time());
			holder.dateTextView.setVisibility(View.VISIBLE);
			holder.dateTextView.setText(Html.fromHtml(order_date)); 
			
			//设置物流方式
			holder.expressTextView.setVisibility(View.VISIBLE);
			String express = String.format(context.getString(R.string.notice_order_express), model.getExpress_name());
			holder.expressTextView.setText(Html.fromHtml(express)); 
			
			//设置地址
			String address;
			String send_id = model.getExpress_id();
			if (send_id.equals("1")) {
				address= String.format(context.getString(R.string.notice_order_address_self), model.getAddress());
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_get_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
			}else if (send_id.equals("2")) {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_visit_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
				holder.remainTimeLayout.setVisibility(View.VISIBLE);
			}else {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				holder.get_timeTextView.setVisibility(View.GONE);
			}
			// Set after the delivery branches, this hides the countdown for every refund,
			// including the express id 2 case that made it visible a moment earlier.
			holder.remainTimeLayout.setVisibility(View.GONE);
			//设置地址
			holder.contentTextView.setText(Html.fromHtml(address)); 
		}
		//普通通知
		else if(model.getType().equals("7") || model.getType().equals("0") || model.getType().equals("8")){
			holder.timeTextView.setBackgroundColor(context.getResources().getColor(R.color.blue));
			holder.hintTextView.setText(context.getString(R.string.notice_hint));//标题
			
			//隐藏商品名称
			holder.nameTextView.setVisibility(View.GONE);
			//隐藏金额
			holder.priceTextView.setVisibility(View.GONE);
			//隐藏状态
			holder.stateTextView.setVisibility(View.GONE);
			//隐藏订单日期
			holder.dateTextView.setVisibility(View.GONE);
			//隐藏物流方式
			holder.expressTextView.setVisibility(View.GONE);
			//隐藏取货时间
			holder.get_timeTextView.setVisibility(View.GONE);
			holder.remainTimeLayout.setVisibility(View.GONE);
			holder.classTextView.setVisibility(View.GONE);
			
			String content = String.format(context.getString(R.string.notice_list_content),model.getContent());
			//设置内容
			holder.contentTextView.setText(Html.fromHtml(content)); 
			
		}
		//支出
		else{
			// Every unmatched type code lands here. Only code 2 gets the plain expense title,
			// while the others use the fees title, and only code 2 can start a countdown below.
			holder.timeTextView.setBackgroundColor(context.getResources().getColor(R.color.yellow));
			if (model.getType().equals("2")) {
				holder.hintTextView.setText(context.getString(R.string.notice_expend_hint));//标题
			}else {
				holder.hintTextView.setText(context.getString(R.string.notice_expend_fees_hint));//标题
			}
			
			//设置商品名称
			holder.nameTextView.setVisibility(View.VISIBLE);
			String name = String.format(context.getString(R.string.notice_goods_name),model.getGoods_name());
			holder.nameTextView.setText(Html.fromHtml(name)); 
			//设置金额
			holder.priceTextView.setVisibility(View.VISIBLE);
			holder.priceTextView.setText("-"+model.getChange_amount()); 
			//设置状态
			holder.stateTextView.setVisibility(View.VISIBLE);
			String state = String.format(context.getString(R.string.notice_order_state), model.getContent());
			holder.stateTextView.setText(Html.fromHtml(state)); 
			//设置订单号
			String order_sn = String.format(context.getString(R.string.notice_order_num), model.getClass_name());
			holder.classTextView.setVisibility(View.VISIBLE);
			holder.classTextView.setText(Html.fromHtml(order_sn)); 
			//设置订单日期
			String order_date = String.format(context.getString(R.string.notice_order_date), model.getNotice_time());
			holder.dateTextView.setVisibility(View.VISIBLE);
			holder.dateTextView.setText(Html.fromHtml(order_date)); 
			
			//设置物流方式
			holder.expressTextView.setVisibility(View.VISIBLE);
			String express = String.format(context.getString(R.string.notice_order_express), model.getExpress_name());
			holder.expressTextView.setText(Html.fromHtml(express)); 
			
			//设置地址
			String address;
			String send_id = model.getExpress_id();
			if (send_id.equals("1")) {
				address= String.format(context.getString(R.string.notice_order_address_self), model.getAddress());
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_get_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
				
				//设置时间
				//类型为2时显示剩余时间
				if (model.getType().equals("2")) {
					holder.remainTimeLayout.setVisibility(View.VISIBLE);
					if (model.getOrder_state().equals("2") || model.getOrder_state().equals("3")) {
						holder.remainTimeLayout.setVisibility(View.VISIBLE);
						setTime(2, model.getAppointment_time(), position, holder);
					}else {
						holder.remainTimeLayout.setVisibility(View.GONE);
					}
				}else {
					holder.remainTimeLayout.setVisibility(View.GONE);
				}
			}else if (send_id.equals("2")) {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				//设置取货时间
				holder.get_timeTextView.setVisibility(View.VISIBLE);
				String time = String.format(context.getString(R.string.notice_order_visit_time), model.getAppointment_time());
				holder.get_timeTextView.setText(Html.fromHtml(time)); 
				holder.remainTimeLayout.setVisibility(View.VISIBLE);
				//设置时间
				//类型为2时显示剩余时间
				if (model.getType().equals("2")) {
					holder.remainTimeLayout.setVisibility(View.VISIBLE);
					if (model.getOrder_state().equals("2") || model.getOrder_state().equals("3")) {
						holder.remainTimeLayout.setVisibility(View.VISIBLE);
						setTime(3, model.getAppointment_time(), position, holder);
					}else {
						holder.remainTimeLayout.setVisibility(View.GONE);
					}
				}else {
					holder.remainTimeLayout.setVisibility(View.GONE);
				}
			}else {
				address=String.format(context.getString(R.string.notice_order_address), model.getAddress());
				holder.remainTimeLayout.setVisibility(View.GONE);
				holder.get_timeTextView.setVisibility(View.GONE);
			}
			//设置地址
			holder.contentTextView.setText(Html.fromHtml(address)); 
		}
		
		return convertView;
	}
	
	/**
	 * Works out the seconds left until d_time and keeps at most one task per notice id counting
	 * them down. type picks the message shown when no time is left: 1 the finished text, 2 the
	 * pickup text, anything else the receive text. Example: an end time 90 seconds from now gives
	 * disTime 90 and, with no task in the map, starts a new one.
	 */
	public void setTime( int type,String d_time,int position,ViewHolder holder){
		Log.i("xioa", "setTime=="+position);
		// The time must match yyyy-MM-dd HH:mm:ss. When the parse yields null, disTime stays 0 and
		// the row takes the no-time-left path.
		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", d_time);
		int disTime=0;
		if (endDate != null) {
			// Milliseconds to the end, truncated to whole seconds; an end time in the past gives
			// zero or a negative value, which starts no task.
			disTime = (int) ((endDate.getTime() - System.currentTimeMillis()) / 1000);
			Log.i("xioa", "disTime=="+disTime);
		}
		//将这个tag与之绑定
		holder.remainTextView.setTag(position);
		// Tasks are keyed by notice id, not by position, so one notice never has two timers. A
		// task that is already bound to this same holder keeps running and is not restarted. A
		// task stops and leaves the map at its first tick after its row shows another notice, or
		// when it runs out.
		TextViewTask textTask = textviewMap.get(list.get(position).getId());
		if (textTask != null) {
			//如果不同就停止再建立，这样就能保证都只有一个计时器在运行
			if (textTask.getHolder().get()!=holder) {
				Log.i("xioa", "textTask==!=null=="+holder);
				//先关闭，再重新开起
				textTask.cancelTask();
				textviewMap.remove(list.get(position).getId());
				// With no time left the old task is only removed; this path writes no expired
				// text, so the view keeps what it last showed.
				if (disTime>0) {
					TextViewTask textTask1 = new TextViewTask(disTime, holder, position);
					textviewMap.put(list.get(position).getId(), textTask1);
					textTask1.startChange();
				}
			}
			
		}else {
			//如果不存在就新建
			if (disTime>0) {
				Log.i("xioa", "textTask==null=="+disTime);
				TextViewTask textTask1 = new TextViewTask(disTime, holder, position);
				textviewMap.put(list.get(position).getId(), textTask1);
				textTask1.startChange();
			}else {
				//时间已到，按类型显示提示
				if (type==1) {
					holder.remainTextView.setText(R.string.notice_finish);
				}else if(type==2){
					holder.remainTextView.setText(R.string.notice_get);
				}
				else{
					holder.remainTextView.setText(R.string.notice_receive);
				}
			}
		}
	}

	/**
	 * Caches a row's child views. They are found once when the row is inflated and travel with the
	 * row through its tag.
	 */
	private class ViewHolder {
		TextView timeTextView;
		TextView hintTextView;
		TextView nameTextView;
		TextView priceTextView;
		TextView classTextView;
		TextView dateTextView;
		TextView stateTextView;
		TextView contentTextView;
		TextView expressTextView;
		TextView get_timeTextView;
		TextView remainTextView;
		LinearLayout remainTimeLayout;
		ImageView pointImageView;
	
	}
	
	/**
	 * 剩余时间定时器任务类
	 */
	private class TextViewTask {
		WeakReference<ViewHolder> holderReference;
		/**
		 * The position the row showed when the task started; a tick that finds another position in
		 * the row's tag stops the task.
		 */
		int position = 0;
		/**
		 * Each Timer runs its own background thread until cancelled; resetTimer cancels it and
		 * drops the reference.
		 */
		Timer timer;
		/**
		 * Seconds left. The tick decrements it on the UI thread before formatting.
		 */
		int have_time;

		public TextViewTask(int have_time, ViewHolder holder, int position) {
			this.have_time = have_time;

			holderReference = new WeakReference<ViewHolder>(holder);
			timer = new Timer();
			this.position = position;
		}

		public WeakReference<ViewHolder> getHolder() {
			return holderReference;
		}

		public void cancelTask() {
			resetTimer();
		}

		/**
		 * Nulling the field after cancel makes startChange skip scheduling, since a cancelled
		 * Timer throws IllegalStateException on schedule.
		 */
		private void resetTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		/**
		 * Schedules the tick with no initial delay and a one-second period. The first tick
		 * decrements at once, so the text starts one second below the starting count. Calling this
		 * after cancelTask does nothing.
		 */
		public void startChange() {
			Log.i("xioa", "startChange=="+timer);
			if (timer != null) {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// Runs on the Timer thread; once the holder has been collected, the timer
						// is cancelled without touching any view.
						final ViewHolder holder = holderReference.get();
						Log.i("xioa", "holder=="+holder);
						if (holder == null) {
							resetTimer();
						} else {
							// View changes must happen on the UI thread, so the work is posted to
							// the row's text view; the tag read and the decrement also run there.
							holder.remainTextView.post(new Runnable() {

								@Override
								public void run() {
									// The tag holds the Integer position written by getView or
									// setTime for whichever notice the row shows now.
									int posi = (Integer) holder.remainTextView.getTag();
									Log.i("xioa", "posi=="+posi+"=="+position);
									
									if (posi == position) {

										have_time--;
										// Splits have_time into days, hours, minutes and seconds.
										// For example, 90060 gives d 1, h (90060-86400)/3600 = 1,
										// m (3660-3600)/60 = 1 and s 0.
										int d = have_time / 3600 / 24;
										int h = (have_time - d * 3600 * 24) / 3600;
										int m = (have_time - d * 3600 * 24 - h * 3600) / 60;
										int s = have_time - d * 3600 * 24 - h * 3600 - m * 60;
										String time = String.format(context.getString(R.string.group_by_time),d,h,m,s);
										Log.i("xiao", "posi=="+posi+"=="+position+"time s=="+s);
										holder.remainTextView.setText(Html.fromHtml(time));
										Log.i("xiao", "time=="+holder.remainTextView.getText());
										
										//倒计时结束: the task leaves the map, so the notice's next bind
										// shows its expired text.
										if (have_time == 0) {
											resetTimer();
											// Removing by value drops the entry whose value is
											// this same task object, whatever id it was stored
											// under. The finished text below is written for every
											// kind, while setTime picks its message by kind.
											textviewMap.values().remove(TextViewTask.this);
											holder.remainTextView.setText(R.string.notice_finish);
										}
									} else {
										// The row now shows another notice: this count stops and leaves
										// the map, so the notice's next bind counts from the time left.
										resetTimer();
										textviewMap.values().remove(TextViewTask.this);
									}
								}
							});
						}
					}
				}, 0, 1000);
			}
		}
	}
	
	/**
	 * 更新倒计时显示
	 */
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that created the adapter, since the Handler is built
		// with no looper argument. Every message first dismisses the progress dialog. TIMER_END
		// then reads the seconds from arg1 and the target view from obj, and writes the same
		// day/hour/minute/second text as a task's tick.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case TIMER_END:
				int date_time = msg.arg1;
				// Same split as the tick: 3725 gives d 0, h 1, m (3725-3600)/60 = 2 and s 5.
				int d = date_time / 3600 / 24;
				int h = (date_time - d * 3600 * 24) / 3600;
				int m = (date_time - d * 3600 * 24 - h * 3600) / 60;
				int s = date_time - d * 3600 * 24 - h * 3600 - m * 60;
				Log.i("xiao", "handleMessage==" + d);
				String time = String.format(context.getString(R.string.group_by_time),d,h,m,s);
				// obj must be a TextView, or the cast throws ClassCastException.
				TextView textView = (TextView) msg.obj;
				textView.setText(Html.fromHtml(time));
				break;
			}
		};
	};
}
