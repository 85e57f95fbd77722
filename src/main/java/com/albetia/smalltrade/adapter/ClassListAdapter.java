/*
 * Renders each category row from a list of models. Inflated rows are reused through a view holder
 * stored as the row's tag, and a comma-joined category name with exactly two parts is shown as a
 * formatted two-part label.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.ClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class ClassListAdapter extends SimpleBaseAdapter<ClassListModel> {

    public ClassListAdapter(Context context, List<ClassListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_window, null);
            holder = new ViewHolder();
            holder.nameTextView = convertView
                    .findViewById(R.id.tv_window_name);
            holder.selectImageView = convertView.findViewById(R.id.tv_window_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassListModel model = list.get(position);

        // The select image is hidden on every bind, including recycled rows, so no row shows a
        // selection mark.
        holder.selectImageView.setVisibility(View.INVISIBLE);
        //分类名称中以逗号分隔含有汇率时，按格式分开显示
        String[] class_name= model.getClass_name().split(",");
        // Java's split drops trailing empty parts, so "A,B" gives two parts and the formatted
        // label, while "A,B,C" (three parts) or "A," (one part) fall back to the raw name; a null
        // name throws at the split above.
        if (class_name.length==2){
            String name_rate=String.format(context.getString(R.string.class_format),class_name[0],class_name[1]);
            // The formatted string is parsed as HTML, so markup in the format resource or in
            // either part is rendered rather than shown literally.
            holder.nameTextView.setText(Html.fromHtml(name_rate));
        }else {
            holder.nameTextView.setText(model.getClass_name());
        }


        return convertView;
    }

    private class ViewHolder {

        TextView nameTextView;
        ImageView selectImageView;
    }
}
