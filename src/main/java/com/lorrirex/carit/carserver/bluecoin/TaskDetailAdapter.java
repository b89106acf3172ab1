/*
 * Groups history entries by their date string and shows one row per date, newest first. Each row
 * holds a non-scrolling inner list of that date's entries. initData rebuilds the map and the
 * sorted dates array from the shared list, both at construction and on every notifyDataSetChanged,
 * so the outer count and each inner adapter read the current grouping. Inner adapters are cached
 * per row position and look up their date through that position each time they are asked.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.model.TaskDetailItem;
import com.lorrirex.carit.utils.ViewHolder;
import com.lorrirex.carit.view.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskDetailAdapter extends BaseAdapter {

    private List<TaskDetailItem> data;
    /**
     * Keyed by the exact date string; each value keeps its entries in the order they appear in
     * data.
     */
    private Map<String, List<TaskDetailItem>> map;
    /**
     * Keys of map, sorted so that index i is the date shown at row i.
     */
    private String[] dates;
    private LayoutInflater inflater;

    /**
     * One inner adapter per outer position. Each reads dates[pos] when asked, so a cached adapter
     * follows whatever date sits at that position after regrouping.
     */
    private SparseArray<NoScrollListView.Adapter> adapters = new SparseArray<NoScrollListView.Adapter>();

    public TaskDetailAdapter(Context context, List<TaskDetailItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.map = new HashMap<String, List<TaskDetailItem>>();
        initData();
    }

    /**
     * Rebuilds everything from scratch; an empty list gives an empty dates array and a count of
     * zero.
     */
    private void initData() {
        map.clear();
        for (TaskDetailItem item : data) {
            if (map.containsKey(item.getDate())) {
                map.get(item.getDate()).add(item);
            } else {
                List<TaskDetailItem> list = new ArrayList<TaskDetailItem>();
                list.add(item);
                map.put(item.getDate(), list);
            }
        }
        dates = new String[map.size()];
        dates = map.keySet().toArray(dates);
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // newest date first
        Arrays.sort(dates, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // A string that fails to parse leaves result at 0, so it compares equal to the
                // other date.
                int result = 0;
                try {
                    Date ldate = formatter.parse(lhs);
                    Date rdate = formatter.parse(rhs);
                    // Comparing right to left reverses the natural order: if lhs is the later day,
                    // rdate.compareTo(ldate) is negative and lhs sorts first.
                    result = rdate.compareTo(ldate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Regrouping must come before the base notification, so the ListView re-reads getCount and
        // getView from the new grouping.
        initData();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row per distinct date, not per entry; three entries on two days give two rows.
        return map.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows stand for date groups, so no single item is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_task_detail, null);
        }

        NoScrollListView.Adapter adapter = adapters.get(position);
        if (adapter == null) {
            // Captured so the inner adapter keeps the outer row's position; its own getView
            // parameter is the index inside that date's group.
            final int pos = position;
            adapter = new NoScrollListView.Adapter() {

                @Override
                public View getView(int position) {
                    TaskDetailItem tdi = map.get(dates[pos]).get(position);
                    // Inner rows are inflated fresh on each call, with no view reuse.
                    View item = inflater.inflate(R.layout.item_task_detail2, null);
                    TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
                    TextView tv_coin = (TextView) item.findViewById(R.id.tv_coin);
                    tv_content.setText(tdi.getName());
                    tv_coin.setText(tdi.getValue());
                    return item;
                }

                @Override
                public int getCount() {
                    return map.get(dates[pos]).size();
                }
            };
            adapters.put(position, adapter);
        }

        NoScrollListView nslistview = ViewHolder.get(convertView, R.id.nslistview);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        nslistview.setAdapter(adapter);
        // The same dates[position] that the inner adapter reads, so the header matches the entries
        // below it.
        tv_date.setText(dates[position]);
        return convertView;
    }

}
