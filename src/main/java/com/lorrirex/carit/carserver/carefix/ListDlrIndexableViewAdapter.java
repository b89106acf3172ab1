package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.type.DlrComparator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dealer rows of the picker, indexed by the first letter of their pinyin. The row's dlr_name
 * carries the dealer map as its tag.
 */
public class ListDlrIndexableViewAdapter extends PinyinIndexAdapter<DlrComparator> {

	public ListDlrIndexableViewAdapter(Context context, ArrayList<DlrComparator> data, int resource) {
		super(context, data, resource);
	}

	@Override
	protected String getPinyin(DlrComparator item) {
		return item.getPinyin();
	}

	@Override
	protected void bindView(View row, DlrComparator item) {
		TextView dlr_name = (TextView) row.findViewById(R.id.dlr_name);
		TextView dlr_addr = (TextView) row.findViewById(R.id.dlr_addr);
		HashMap<String, String> map = item.getFours();
		dlr_name.setText(map.get("DLR_SHORT_NAME"));
		dlr_name.setTag(map);
		dlr_addr.setText(map.get("CONTACT_ADDR"));
	}
}
