/*
 * Shows one page of a paged shortcut grid, six slots at a time, and lets the user delete shortcuts
 * from the full list. The constructor copies this page's slice of the caller's list and pads it
 * with blank Shortcut objects. getView then picks one of three layouts per slot: the add-more
 * tile, an inert blank, or a shortcut with its icon, text, delete button and new/hot badge. Badge
 * state comes from a shortcut-id map in the file cache. A tap on a delete button removes the entry
 * from the caller's list at its page offset and sends DELETE to the handler.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.FileCacheUtil;
import com.lorrirex.carit.view.ScrollLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShortcutAdapter extends BaseAdapter implements View.OnClickListener {

    /** 每页显示6个 */
    public static final float PAGE_SIZE = 6;
    /**
     * Three columns per row; with PAGE_SIZE 6 a page is two rows, matching the row height of
     * ScrollLayout.HEIGHT / 2 set in getView.
     */
    public static final int COLUMN_NUM = 3;

    /**
     * The caller's full list, held by reference, so the removal in onClick changes the caller's
     * list directly.
     */
    private List<Shortcut> allData;
    /**
     * This page's six slots, built once in the constructor; later removals from allData do not
     * change it.
     */
    private List<Shortcut> data;
    private LayoutInflater inflater;

    private int pageNo;
    private boolean delete = false;
    /**
     * Shortcut id to badge state from the file cache; when null, getView leaves the badge views as
     * the layout defines them.
     */
    private Map<String, String> mapState;

    private Handler handler;

    public ShortcutAdapter(Handler handler, Context context, List<Shortcut> data,
            int pageNo) {
        super();
    	this.allData = data;
        this.pageNo = pageNo;
        this.handler = handler;
        this.data = new ArrayList<Shortcut>();
        // PAGE_SIZE is a float, so the products are cast back to int. Example: pageNo 1 with 8
        // shortcuts gives iStart 6, iEnd 12, lastIndex 7, so slots 6 and 7 are real and four blank
        // Shortcut objects fill the rest.
        int iStart = (int) (pageNo * PAGE_SIZE), iEnd = (int) (iStart + PAGE_SIZE), lastIndex = data
                .size() - 1;
        for (int i = iStart; i < iEnd; i++) {
            if (i > lastIndex)
                this.data.add(new Shortcut());
            else
                this.data.add(data.get(i));
        }
        inflater = LayoutInflater.from(context);
        mapState = FileCacheUtil.getShortcutState();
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

    /**
     * Returns this so the call can be chained; getView reads the flag on each call, so views built
     * earlier keep their old delete-icon visibility until they are drawn again.
     */
    public ShortcutAdapter setDeleteStatus(boolean delete) {
        this.delete = delete;
        return this;
    }

    public boolean getDeleteStatus() {
        return delete;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Shortcut shortcut = data.get(position);

        View view;
        // Each call inflates a fresh view and ignores convertView, so no earlier slot's state
        // carries over.
        if (shortcut.isMoreTag()) {
            view = inflater.inflate(R.layout.item_add_more, null);
        } else if (shortcut.isBlank()) {
            view = inflater.inflate(R.layout.item_blank, null);
            // Blank padding slots are disabled so they neither react nor count as shortcuts.
            view.setClickable(false);
            view.setEnabled(false);
        } else {
        	//根据缓存的快捷方式状态显示new,hot标记
            view = inflater.inflate(R.layout.item_shortcut, null);
            ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            ImageView iv_delete = (ImageView) view.findViewById(R.id
                    .iv_delete);
            iv_delete.setOnClickListener(this);
            // The tag holds the position within this page; onClick adds the page offset to find
            // the entry in allData.
            iv_delete.setTag(position);
            
            setIcon(iv_image, shortcut.getId());
            tv_text.setText(shortcut.getText());
            if (delete) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
            
            if (mapState != null) {
    	        String state = mapState.get(shortcut.getId());
    	        ImageView iv_new = (ImageView) view.findViewById(R.id.iv_new);
    	        ImageView iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
    	        // State "1" shows only the new badge, "2" only the hot badge, and anything else,
    	        // including an id absent from the map, hides both.
    	        if ("1".equals(state)) {
    	        	iv_new.setVisibility(View.VISIBLE);
    	        	iv_hot.setVisibility(View.GONE);
    	        } else if ("2".equals(state)) {
    	        	iv_new.setVisibility(View.GONE);
    	        	iv_hot.setVisibility(View.VISIBLE);
    	        } else {
    	        	iv_new.setVisibility(View.GONE);
    	        	iv_hot.setVisibility(View.GONE);
    	        }
    		}
        }
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,ScrollLayout.HEIGHT / 2));

        // Hides the right divider on the last column, positions 2 and 5 on a six-slot page; every
        // one of the three layouts must contain divider_right, or findViewById returns null and
        // this call throws.
        if (position % COLUMN_NUM == COLUMN_NUM - 1) {
            view.findViewById(R.id.divider_right).setVisibility(View.GONE);
        }

        return view;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
        // Maps the page position back to the full list: on page 2 (pageNo 1), position 2 gives 6 *
        // 1 + 2 = 8.
        int realPos = (int) (PAGE_SIZE * pageNo + position);
        allData.remove(realPos);
    		// Only allData is changed here; this adapter's own slots stay as they were and the
    		// handler receives DELETE.
    		handler.sendEmptyMessage(HomePageFragment.DELETE);
	}

    protected void setIcon(ImageView iv, String shortcutId) {
        iv.setImageResource(getResourceId(shortcutId));
    }

    // 根据快捷方式id返回对应的图标资源
    private int getResourceId(String shortcutId) {
        // Any id not matched below, including null, keeps this settings icon; ids 18, 19 and 20
        // are also mapped to it explicitly.
        int resId = R.drawable.ic_shortcut_setting;
        
        if ("15".equals(shortcutId)) {
        	//活动查看
            resId = R.drawable.ic_shortcut_activity;
        } else if ("14".equals(shortcutId)) {
        	//我的订单
            resId = R.drawable.ic_shortcut_my_order;
        } else if ("13".equals(shortcutId)) {
        	//e币中心
            resId = R.drawable.ic_shortcut_coin;
        } else if ("3".equals(shortcutId)) {
        	//车辆位置
            resId = R.drawable.ic_shortcut_location;
        } else if ("2".equals(shortcutId)) {
        	//车况查询
            resId = R.drawable.ic_shortcut_status;
        } else if ("19".equals(shortcutId)) {
            resId = R.drawable.ic_shortcut_setting;
        } else if ("7".equals(shortcutId)) {
        	//代理人APP
            resId = R.drawable.ic_shortcut_agent;
        } else if ("12".equals(shortcutId)) {
        	//用户中心
            resId = R.drawable.ic_shortcut_user_center;
        } else if ("8".equals(shortcutId)) {
        	//马上询问
            resId = R.drawable.ic_shortcut_mq;
        } else if ("16".equals(shortcutId)) {
        	//消息中心
            resId = R.drawable.ic_shortcut_msg_center;
        } else if ("4".equals(shortcutId)) {
        	//导航信息
            resId = R.drawable.ic_shortcut_navigation;
        } else if ("11".equals(shortcutId)) {
        	//流量使用
            resId = R.drawable.ic_shortcut_net_flow;
        } else if ("5".equals(shortcutId)) {
        	//故障申告
            resId = R.drawable.ic_shortcut_parting;
        } else if ("6".equals(shortcutId)) {
        	//紧急救援
            resId = R.drawable.ic_shortcut_emergency;
        } else if ("20".equals(shortcutId)) {
            resId = R.drawable.ic_shortcut_setting;
        } else if ("1".equals(shortcutId)) {
        	//行车分析
            resId = R.drawable.ic_shortcut_way_analy;
        } else if ("10".equals(shortcutId)) {
        	//预约4S
            resId = R.drawable.ic_shortcut_4s;
        } else if ("17".equals(shortcutId)) {
        	//问题反馈
        	resId = R.drawable.ic_shortcut_feedback;
        } else if ("18".equals(shortcutId)) {
            resId = R.drawable.ic_shortcut_setting;
        } else if ("9".equals(shortcutId)) {
        	//车辆日常关怀
        	resId = R.drawable.ic_shortcut_careless;
        }
        
        return resId;
    }
}
