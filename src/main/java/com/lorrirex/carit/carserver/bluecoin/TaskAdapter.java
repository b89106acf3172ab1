/*
 * Binds a list of task items to rows that show each task's name, point value and finished mark.
 * One row layout is inflated and then reused for recycled views. The finished mark and
 * clickability are set from the item on every bind, so a recycled view never keeps another item's
 * state.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.model.TaskItem;
import com.lorrirex.carit.utils.ViewHolder;

import java.util.List;

public class TaskAdapter extends BaseAdapter {

    private List<TaskItem> data;
    private LayoutInflater inflater;

    /**
     * The list is held by reference, so the owner changes it in place and then calls
     * notifyDataSetChanged.
     */
    public TaskAdapter(Context context, List<TaskItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_task, null);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_value = ViewHolder.get(convertView, R.id.tv_value);
        ImageView iv_finished = ViewHolder.get(convertView, R.id.iv_finished);
        TaskItem item = data.get(position);
        tv_name.setText(item.getName());
        tv_value.setText("+" + item.getValue());
        // Task "1005" shows a fixed label instead of its own value.
        if (item.getId().equals("1005")) {
            tv_value.setText("+分数/5");
        }
        if (item.isFinished()) {
            iv_finished.setVisibility(View.VISIBLE);
        } else {
            iv_finished.setVisibility(View.GONE);
        }

        // A clickable row view handles its own clicks, so ListView's item click listener does not
        // fire for it. The row is made clickable exactly when the item reports it is not
        // clickable.
        convertView.setClickable(!item.isClickable());

        // For task "1004" the application's isHaveVersion flag decides the mark, overriding the
        // finished state set from the item above.
        if (item.getId().equals("1004")) {
            if (CarItApplication.isHaveVersion) {
                iv_finished.setVisibility(View.GONE);
            }
            else {
                iv_finished.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

}
