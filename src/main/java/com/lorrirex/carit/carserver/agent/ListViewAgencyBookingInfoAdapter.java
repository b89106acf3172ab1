/*
 * Binds agency booking rows, each a map from service field names to values, into list item views.
 * The list is held by reference: loadData clears the current list and then swaps in the new one,
 * addNewData appends to the current one, and both refresh the ListView. getView reuses recycled
 * views through a tag holding their text views.
 */
package com.lorrirex.carit.carserver.agent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAgencyBookingInfoAdapter extends BaseAdapter {
	// 上下文
    private final Context context;
    // 视图容器
    private final LayoutInflater listContainer; 
    /**
     * Shared with whoever passed it in; loadData clears this object before replacing it, so the
     * caller's list is emptied too.
     */
    private ArrayList<HashMap<String, Object>> listItems; 
    // 自定义项的视图
    private final int itemViewResource;

    public ListViewAgencyBookingInfoAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
    }

    /**
     * If data is the same object as listItems, the clear empties it as well and the adapter ends
     * up with no rows.
     */
    public void loadData(ArrayList<HashMap<String, Object>> data) {
        this.listItems.clear();
        this.listItems  = data;
        this.notifyDataSetChanged();
    }

    public void addNewData(ArrayList<HashMap<String, Object>> data) {
        this.listItems.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through these two methods: getItem returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView Item设置
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) { 
            // 获取list_item布局文件的视图
            ListItemView listItemView;
            // The seven text views are looked up only when a new view is inflated; recycled views
            // carry them in their tag, which saves repeated findViewById calls.
            if (convertView == null) {
                    convertView = listContainer.inflate(itemViewResource, null);
                    listItemView = new ListItemView();
                    listItemView.bookingstatus = (TextView) convertView.findViewById(R.id.bookingstatus);
                    listItemView.servicetype = (TextView) convertView.findViewById(R.id.servicetype);
                    listItemView.bookingdlr = (TextView) convertView.findViewById(R.id.bookingdlr);
                    listItemView.bookingbusinessfree = (TextView) convertView.findViewById(R.id.bookingbusinessfree);
                    listItemView.bookingformalityfree = (TextView) convertView.findViewById(R.id.bookingformalityfree);
                    listItemView.excepttime = (TextView) convertView.findViewById(R.id.excepttime);
                    listItemView.remark = (TextView) convertView.findViewById(R.id.remark);
                    // 设置控件集到convertView
                    convertView.setTag(listItemView);
            } else {
                    listItemView = (ListItemView) convertView.getTag();
            }
            
            // 设置文字
            HashMap<String, Object> map = listItems.get(position);
            
            // Each key must be present with a non-null value, or toString throws.
            listItemView.bookingstatus.setText(map.get("STATUS_NAME").toString());
            // The row map is attached to the status view, so code holding that view can reach the
            // whole record.
            listItemView.bookingstatus.setTag(map);
            listItemView.servicetype.setText(map.get("AGENT_NAME").toString());
            listItemView.bookingdlr.setText(map.get("DLR_NAME").toString());
            listItemView.bookingbusinessfree.setText(map.get("AGENT_BU_FEE").toString());
            listItemView.bookingformalityfree.setText(map.get("AGENT_FORMALITE_FEE").toString());
            
            String excepttime = map.get("EXPECT_FINISH_DATE").toString();
            if(!StringUtils.isBlank(excepttime)){
            	// Cuts the text two characters before the first colon, dropping the hour and time.
            	// For "abc 09:15" the colon is at index 6, so substring(0, 4) gives "abc ". A
            	// non-blank value with no colon, or a colon at index 0 or 1, gives a negative end
            	// and substring throws.
            	excepttime = excepttime.substring(0, excepttime.indexOf(":") - 2);
            }
            listItemView.excepttime.setText(excepttime);
            listItemView.remark.setText(map.get("REMARK").toString());

            return convertView;
    }

    static class ListItemView{
            public TextView bookingstatus; //预约状态
            public TextView servicetype; //服务类型
            public TextView bookingdlr; //服务站
            public TextView bookingbusinessfree; //代办费
            public TextView bookingformalityfree; //代办手续费
            public TextView excepttime; //预计完成时间
            public TextView remark; //备注
    }
}
