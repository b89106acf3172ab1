/*
 * Queries MediaStore for the file path of each image on external storage, sorted by date added,
 * newest first, and shows the paths as plain text rows. Tapping a row returns RESULT_OK with an
 * ArrayList holding just that path. The back button finishes without setting a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.lorrirex.carit.ibridge;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the phone's pictures, newest first; the one tapped goes back as the one-path list
 * "intent_selected_picture".
 */
public class SelectPictureActivity extends BaseActivity {

	/**
	 * Filled once in onCreate and handed to the adapter as its backing list, so a row's position
	 * indexes straight into it.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		((TextView) findViewById(R.id.tv_top_bar_title)).setText("选择图片");
		findViewById(R.id.bt_top_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the DATA column is requested, so column 0 is the file path. A null cursor leaves
		// the list empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		ListView lvPicture = (ListView) findViewById(R.id.lv_picture);
		lvPicture.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
		lvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> selected = new ArrayList<String>();
				// The result is a list even though it holds a single path.
				selected.add(paths.get(position));
				setResult(RESULT_OK, new Intent().putExtra("intent_selected_picture", selected));
				finish();
			}
		});
	}
}
