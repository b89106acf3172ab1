/*
 * Lets the user pick an avatar from twenty fixed keys, "a01" to "a20", shown in a grid, and
 * returns the choice. The key passed in as "headImg" marks the starting selection. Each tap moves
 * the adapter's selection and redraws the grid. Saving returns "headImg" with the chosen key,
 * using the same "param"/"value" extras and Config.ResultCode.process as InfoEditActivity.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.bluecoin.adapter.SelectHeadAdapter;
import com.lorrirex.carit.carserver.bluecoin.config.Config;

import java.util.ArrayList;
import java.util.List;

public class SelectHeadActivity extends DfnSherlockActivity implements
		View.OnClickListener {

	private GridView gridview;

	private List<String> data;

	private SelectHeadAdapter adapter;

	private TextView tv_text_right;

	/**
	 * The chosen key starts as the incoming extra, so saving without tapping returns that value
	 * unchanged, or null if none was passed.
	 */
	private String selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_head);
		initData();
		initViews();
		initEvents();
	}

	private void initData() {
		Intent intent = getIntent();
		selected = intent.getStringExtra("headImg");
		data = new ArrayList<String>();
		data.add("a01");
		data.add("a02");
		data.add("a03");
		data.add("a04");
		data.add("a05");
		data.add("a06");
		data.add("a07");
		data.add("a08");
		data.add("a09");
		data.add("a10");
		data.add("a11");
		data.add("a12");
		data.add("a13");
		data.add("a14");
		data.add("a15");
		data.add("a16");
		data.add("a17");
		data.add("a18");
		data.add("a19");
		data.add("a20");
		// Built here because initViews sets it on the grid and needs it ready.
		adapter = new SelectHeadAdapter(this, data, selected);
	}

	@Override
	protected void initViews() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_text_right = (TextView) findViewById(R.id.tv_text_right);
		gridview = (GridView) findViewById(R.id.gridview);
		tv_title.setText("选择头像");
		tv_text_right.setText("保存");
		tv_text_right.setVisibility(View.VISIBLE); // 保存按钮
		gridview.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_text_right.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position indexes data directly, so position 0 picks "a01" and position
				// 19 picks "a20".
				selected = data.get(position);
				adapter.setSelected(selected);
				// Redraws the grid so the adapter's new selection is shown.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Finishing without setResult means the caller gets no new avatar.
			finish();
			break;
		case R.id.tv_text_right:
			Intent intent = new Intent();
			intent.putExtra("param", "headImg");
			intent.putExtra("value", selected);
			setResult(Config.ResultCode.process, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
