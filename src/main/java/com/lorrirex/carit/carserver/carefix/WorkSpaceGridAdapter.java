/*
 * Renders a grid of time slots, each cell showing its begin and end time and styled by whether the
 * slot can still be booked. Each cell's PREFLAG is stored as an Integer tag on its view, while
 * getItem returns null, so a slot's map is reachable only through the list itself.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkSpaceGridAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String,String>> list;
    private DisplayMetrics displayMetrics;
    public WorkSpaceGridAdapter(Context context, DisplayMetrics displayMetrics, ArrayList<HashMap<String,String>> list)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.displayMetrics = displayMetrics;
        this.list = list;
    }

    public int getCount()
    {
        return this.list.size();
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(this.list.size()!=0)
        {
            // A fresh cell is inflated on every call, and the passed convertView is not reused.
            convertView = inflater.inflate(R.layout.workspace_grid_item, null);
            TextView workspace_time =(TextView)convertView.findViewById(R.id.workspace_time);
            TextView workspace_time_hits = (TextView)convertView.findViewById(R.id.workspace_time_hits);
            HashMap<String,String> hashMap = this.list.get(position);
            // BEGINTIME and ENDTIME are shown on two lines, and both keys must be present in the
            // map.
            workspace_time.setText(new StringBuilder(String.valueOf(hashMap.get("BEGINTIME").toString())).append("\n").append(hashMap.get("ENDTIME").toString()).toString());
            // PREFLAG must parse as an int. A value of 1 marks an open slot, and any other value
            // shows the fully booked text with the other background.
            convertView.setTag(Integer.valueOf(Integer.parseInt(hashMap.get("PREFLAG"))));
            if(1 == Integer.parseInt(hashMap.get("PREFLAG"))){
                convertView.setBackgroundResource(R.drawable.login_btn_background);
            }else{
                workspace_time_hits.setText(R.string.bookingfull);
                convertView.setBackgroundResource(R.drawable.login_bt_d);
            }
            // Cells are at least 96 dp tall and at least a third of the screen width less 12 px
            // wide. For example, a 1080 px wide screen gives (1080-12)/3 = 356 px.
            convertView.setMinimumHeight((int) (96 * displayMetrics.density));
            convertView.setMinimumWidth((displayMetrics.widthPixels-12)/3);
        }
        return convertView;
    }

}
