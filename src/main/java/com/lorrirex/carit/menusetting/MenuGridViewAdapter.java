/*
 * Shows one ImageView per Integer flag in the list. A flag of 0 means unselected and shows the
 * MenuSettingBT icon at `position`. A non-zero flag shows the one at `position + 14`. While the
 * stored preference "menuSettingchanged" is 0, positions 0, 7, 11 and 12 show the selected icon
 * even when their flag is 0. The ImageView itself is returned as the cell, which
 * MenuSettingActivity relies on when it casts clicked views.
 */
package com.lorrirex.carit.menusetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.SharePreferenceUtils;

import java.util.List;

public class MenuGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> datas;
    private int selectedNum;

    public MenuGridViewAdapter(Context context, List<Integer> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Integer getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_adpter_bt, null);
            holder.menuBt = (ImageView) convertView.findViewById(R.id.menu_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            Drawable bgDrawable;
            if (datas.get(position) == 0) {
                // The preference defaults to 0 when absent, so a first run takes the special-case
                // branch.
                int changed = SharePreferenceUtils.getInstance(context).getInt("menuSettingchanged", 0);
                if (changed == 0) {
                    // Example: position 7 with flag 0 and changed 0 calls getMenuBt(21), which is
                    // CARLOCATIONS with its selected icon. Position 3 in the same state calls
                    // getMenuBt(3), which is MYBUNISSNS.
                    if (position == 0 || position == 7 || position == 11 || position == 12) {
                        bgDrawable = context.getResources().getDrawable(MenuSettingBT.getMenuBt((position + 14)).getDrawId());
                    } else {
                        bgDrawable = context.getResources().getDrawable(MenuSettingBT.getMenuBt((position)).getDrawId());
                    }
                } else {
                    bgDrawable = context.getResources().getDrawable(MenuSettingBT.getMenuBt((position)).getDrawId());
                }
            } else {
                // Non-zero flags always use the offset. Position 3 calls getMenuBt(17), which is
                // MYBUNISSS. A position above 27 gets null, and the resulting exception is caught
                // below.
                bgDrawable = context.getResources().getDrawable(MenuSettingBT.getMenuBt((position + 14)).getDrawId());
            }
            holder.menuBt.setImageDrawable(bgDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cached ImageView is returned rather than convertView.
        // MenuSettingActivity.onItemClick casts the clicked view to ImageView.
        return holder.menuBt;
    }

    public class ViewHolder {
        ImageView menuBt;
    }

}
