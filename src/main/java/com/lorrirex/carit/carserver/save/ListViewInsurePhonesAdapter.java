/*
 * Adapts a list of insurer phone entries to rows that show an icon, a name and a phone number.
 * Tapping a row either dials the number or offers a choice of numbers. Each entry is a string map
 * read through the COUNTY_NAME, HELP_PHONE and ICON keys, and loadData swaps in a new list and
 * triggers a redraw. Row views are recycled through a ListItemView holder stored as the view tag.
 * The adapter itself is the click listener for every row layout.
 */
package com.lorrirex.carit.carserver.save;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.fours.ChoiceOnClickListener;
import com.lorrirex.carit.carserver.utils.ImageLoader;
import com.lorrirex.carit.carserver.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明：<br>自定义adapter<br>
 * <p>
 */
@SuppressLint("ResourceAsColor")
public class ListViewInsurePhonesAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context context;//运行上下文
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源
    /**
     * Held by reference, so the list GetUrgentSaveTask passes in and later edits is the one drawn
     * on the next notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> listItems;//数据集合
    public ImageLoader imageLoader;

    /**
     * nameColors and connettelColors keep the layout's original text colors, so a recycled row can
     * be restored after it was forced to black.
     */
    static class ListItemView { //自定义控件集合
        public ImageView iconPone;
        public TextView name;
        public TextView connettel;
        public ColorStateList nameColors;
        public ColorStateList connettelColors;
    }

    public ListViewInsurePhonesAdapter(Context context,
            ArrayList<HashMap<String, String>> data, int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
        this.imageLoader = new ImageLoader(context);
    }

    public void loadData(ArrayList<HashMap<String, String>> data) {
        this.listItems = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // ***********************************************************
    // 方法：public View getView(int position, View convertView, ViewGroup parent) { } <br>
    // 描述：自定义List View单元
    // ***********************************************************
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        final ListItemView listItemView;
        // The click listener and holder are set up only when a row is first inflated; recycled
        // rows keep both.
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            
            RelativeLayout insure_layout = (RelativeLayout)convertView.findViewById(R.id.insure_layout);
            insure_layout.setOnClickListener(this);
            
            // 获取控件对象
            listItemView.iconPone = (ImageView) convertView
                    .findViewById(R.id.icon_phone);
            listItemView.name = (TextView) convertView
                    .findViewById(R.id.insure_name);
            listItemView.connettel = (TextView) convertView
                    .findViewById(R.id.insure_connettel);
            listItemView.nameColors = listItemView.name.getTextColors();
            listItemView.connettelColors = listItemView.connettel.getTextColors();
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 设置文字和图片
        HashMap<String, String> map = listItems.get(position);
        // The ICON value goes straight to the image loader. An ICON of "0" keeps the original
        // colors, while any other value, including a missing one, turns the name and number black.
        imageLoader.DisplayImage(map.get("ICON"), listItemView.iconPone);
        if (!"0".equals(map.get("ICON"))) {
            listItemView.name.setTextColor(context.getResources().getColor(R.color.black));
            listItemView.connettel.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            listItemView.name.setTextColor(listItemView.nameColors);
            listItemView.connettel.setTextColor(listItemView.connettelColors);
        }
        listItemView.name.setText(map.get("COUNTY_NAME"));
        // The whole entry map is stored on the name view as its tag.
        listItemView.name.setTag(map);
        listItemView.connettel.setText(map.get("HELP_PHONE"));
        return convertView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the row layout is handled; clicks from any other view id do nothing.
        switch (v.getId()){
        case R.id.insure_layout:
            TextView connettel_tv = (TextView)v.findViewById(R.id.insure_connettel);
            String full_tel = connettel_tv.getText().toString();
            // A value such as 111/222 is split on "/" into a single-choice dialog listing 111 and
            // 222 with the first preselected. ChoiceOnClickListener receives the same array.
            if (full_tel.contains("/")) {
                String[] tels = full_tel.split("/");
                //弹出选择框，选择哪个号码拨出
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.dlrcontextmenu_title);  //对话框的标题
                //这个是设置一个列表选项
                ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(context, tels);
                builder.setSingleChoiceItems(tels, 0, choiceListener);

                Dialog dialog = builder.create();
                dialog.show();
            } else {
                // A number without a slash is dialed directly.
                UIHelper.CallPhoneDirect(context, full_tel);
            }
            break;
        }
    }
}
