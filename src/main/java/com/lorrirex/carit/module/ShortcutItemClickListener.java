/*
 * Handles taps on the shortcut grid. Each tap is turned into an index in the full shortcut list,
 * the shortcut's label is recorded through FTPCommonsNet, and a screen is opened based on the
 * shortcut. The add-more tile opens the favorites screen. Drive analysis needs the main screen's
 * loaded data, and 4S booking needs membership. Id 15 opens a web view page, and other shortcuts
 * open their forward class directly. Taps on padding slots and rapid repeat taps are ignored.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.WebViewActivity;
import com.lorrirex.carit.module.favorite.MyFavoriteActivity;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.ForbitDoubleFastClick;
import com.lorrirex.carit.utils.ToastUtil;

import java.util.List;

public class ShortcutItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private List<Shortcut> data;
	private int pageSize, pageNo;

	/**
	 * pageSize must match the page size the adapter used, or clicks resolve to the wrong entries
	 * in data.
	 */
	public ShortcutItemClickListener(Context context, List<Shortcut> data,
			int pageNo, int pageSize) {
		this.context = context;
		this.data = data;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Drops a second tap that arrives too soon after the previous one.
		if (ForbitDoubleFastClick.isFastDoubleClick())
			return;
		// Example: pageSize 6, pageNo 1, position 4 gives 10; with only 8 shortcuts the tap hit a
		// blank padding slot and is ignored below.
		int realPos = pageSize * pageNo + position;// 算出点击的item位置
		if (realPos < data.size()) {
			Shortcut shortcut = data.get(realPos);
			String label = shortcut.getShortCutLabel();
			// The label is written for every real shortcut, the add-more tile included, before any
			// screen is opened.
			FTPCommonsNet.writeFile(context, label, null, null);

			Intent intent = new Intent();
			if (shortcut.isMoreTag()) {// 更多按钮
				intent.setClass(context, MyFavoriteActivity.class);
				context.startActivity(intent);
			} else if (shortcut.getForward() != null) {
				if (shortcut.getForward().getSimpleName()
						.equals("WayAnalyzeActivity")) {// 行车分析
					// Assumes the listener was created with a MainActivity context; any other
					// context throws ClassCastException here.
					MainInfoBean bean = ((MainActivity) context).getData();
					if (bean != null) {
						Bundle data = new Bundle();
						data.putSerializable("mainInfo", bean);
						ActivityManage.startActivityWithData(context,
								WayAnalyzeActivity.class, data);
					} else {
						ToastUtil.getInstance(context).showToast("请先获取数据");
					}
				} else if (shortcut.getForward().getSimpleName()
						.equals("WayAnalyzeActivity")) {// 活动查看
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("url", "http://www.baidu.com");
					intent.putExtra("title", "活动查看");
					context.startActivity(intent);
				} else if (shortcut.getId().equals("15")) {
					ActivityManage.startWebViewForActivity(context);
				} else if (shortcut.getForward().getSimpleName()
						.equals("AgencybookingActivity")) {// 预约4S
					// Non-members get a toast instead of the booking screen.
					if (CarItApplication.getInstance().isMember()) {
						ActivityManage
								.startActivityWithoutData(context,
										shortcut.getForward());
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.you_are_not_member),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					ActivityManage.startActivityWithoutData(context,
							shortcut.getForward());
				}
			}
		}
	}
}
