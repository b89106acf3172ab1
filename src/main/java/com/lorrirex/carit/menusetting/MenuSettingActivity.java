/*
 * Screen for choosing which menu entries are selected. onCreate builds the views, then initData
 * loads the saved selection count and fills the grid from the list returned by getOldMenu. Tapping
 * a cell flips that position's flag in the application's mMenuCacheBean list and swaps the cell
 * icon. It then saves the count to preferences and calls saveNewMenu. At most four entries can be
 * selected through taps, counted from the stored value.
 */
package com.lorrirex.carit.menusetting;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.SharePreferenceUtils;

public class MenuSettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton ibtBack;
    private TextView title;
    private GridView mDragGridView;
    private MenuGridViewAdapter adapter;
    private boolean selectFlag = false;
    /**
     * The count of selected entries. It is read from the "selectedNum" preference (default 0) at
     * startup and written back after every toggle.
     */
    private int selectedNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_setting);
        initView();
        // Must run after initView, because it sets the adapter on the grid view that initView
        // looks up.
        initData();
    }

    private void initView() {
        ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
        title = (TextView) findViewById(R.id.tv_top_bar_title);
        mDragGridView = (GridView) findViewById(R.id.drag_grid_view);
        mDragGridView.setOnItemClickListener(this);
        ibtBack.setOnClickListener(this);
        title.setText("自定义菜单设置");
    }

    private void initData() {
        getSelectedNum();
        MenuCacheBean mMenuCacheBean = CarItApplication.getInstance().getOldMenu();
        adapter = new MenuGridViewAdapter(this, mMenuCacheBean.getList());
        mDragGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_top_bar_back:
                this.finish();
                // Applies the exit animation to the finish just requested.
                overridePendingTransition(R.anim.swip_stay, R.anim.swip_out);
                break;
            default:
                break;
        }
    }

    private void selectMenuAction(int position, ImageView view) {
        Drawable bgDrawable;
        // A flag of 0 means unselected. Any other value counts as selected.
        if (CarItApplication.getInstance().mMenuCacheBean.getList().get(position) == 0) {
            // Selection is refused once the count exceeds 3. From 3 the tap goes through and the
            // count becomes 4. At 4 the next tap returns here without changing anything.
            if (isSelectedNumMore()) {
                return;
            } else {
                selectFlag = true;
                selectedNum++;
                CarItApplication.getInstance().mMenuCacheBean.getList().set(position, 1);
                // A selected cell shows the icon 14 entries further on. Position 5 uses CAREFIXS
                // (19), and deselecting it goes back to CAREFIXNS (5).
                MenuSettingBT menu = MenuSettingBT.getMenuBt(position + 14);
                bgDrawable = getResources().getDrawable(menu.getDrawId());
            }
        } else {
            selectFlag = false;
            selectedNum--;
            CarItApplication.getInstance().mMenuCacheBean.getList().set(position, 0);
            MenuSettingBT menu = MenuSettingBT.getMenuBt(position);
            bgDrawable = getResources().getDrawable(menu.getDrawId());
        }
        if (bgDrawable != null) {
            view.setImageDrawable(bgDrawable);
        }
        // Both the count and the menu are saved on every change, so leaving the screen at any
        // point keeps the current state.
        saveSelectedNum();
        CarItApplication.getInstance().saveNewMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on MenuGridViewAdapter returning an ImageView as each cell.
        selectMenuAction(position, (ImageView) view);
    }

    public void saveSelectedNum() {
        SharePreferenceUtils.getInstance(this).putInt("selectedNum", selectedNum);
    }

    public void getSelectedNum() {
        int num = SharePreferenceUtils.getInstance(this).getInt("selectedNum", 0);
        this.selectedNum = num;
    }

    private boolean isSelectedNumMore() {
        if (selectedNum > 3) {
            return true;
        } else {
            return false;
        }
    }
}
