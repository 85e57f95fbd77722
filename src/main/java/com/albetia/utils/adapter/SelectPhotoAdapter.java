/*
 * Shows photo models as square cells, three per row, with resource IDs looked up by name when the
 * adapter is built. A recycled cell is reset to the default image before the model's file path is
 * loaded into it, so a stale picture is not left showing. The checkbox is hidden when selectMode
 * is 0; otherwise it mirrors the model's select flag.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.List;

public class SelectPhotoAdapter extends SimpleBaseAdapter<SystemPhotoModel> {
	/**
	 * Resource IDs resolved by name through SystemUtils; selectMode 0 hides checkboxes.
	 */
	private int resID = 0, imageID = 0, defaultImageID = 0,checkBoxID = 0,selectMode;
	private int width = 0;

	/**
	 * 相应的构造方法
	 * 
	 * @param context
	 * @param list
	 * @param selectMode
	 *            0表示不选择模式
	 */
	public SelectPhotoAdapter(Context context, List<SystemPhotoModel> list,int selectMode) {
		super(context, list);
		Log.i("devlog_a", "开始加载adapter");
		resID = SystemUtils.getResourceID(context, "item_select_photo",
				"layout");
		imageID = SystemUtils.getResourceID(context, "img_select_photo", "id");
		checkBoxID = SystemUtils.getResourceID(context, "cb_select_photo", "id");
		defaultImageID = SystemUtils.getResourceID(context, "default_image",
				"drawable");
		Log.i("devlog_a", "结束加载adapter===" + resID + "==" + imageID + "===" + defaultImageID);
		// 每行三个item，屏幕宽度减去40dp后平分
		width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 40);
		// On a 1080px screen where 40dp is 120px, the cell side is 960 / 3 = 320px; integer
		// division drops any remainder.
		width/=3;
		this.selectMode  = selectMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("devlog_a", "开始加载item====="+list.get(position));

		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, resID, null);
			holder.imageView = getViewByID(convertView, imageID);
			holder.checkBox = getViewByID(convertView, checkBoxID);
			// Only new cells get the square params; recycled ones keep those they were given here.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width,
					width);
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 因为使用的是item重用的策略，imageView有可能显示了上次缓存中的数据。
			// 所以在设置当前的新图片之前，就将imageView的资源图片设置为默认图片。
			holder.imageView.setImageResource(defaultImageID);
		}
		SystemPhotoModel model = list.get(position);
		if(selectMode == 0){//不选择模式
			holder.checkBox.setVisibility(View.GONE);
		}else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(model.isSelect());
		}
		// imageUtils comes from the base adapter and loads the file path into the reset image
		// view.
		imageUtils.loadImage(holder.imageView, model.getFilePath(), null);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}
}
