/*
 * Lets the user pick a booking slot for dlr_code and returns the chosen date and time to the
 * caller as a result. Startup sets the date to tomorrow, shows it, and asks GetDlrBookingTimeTask
 * to fill the grid with that day's slots. Choosing another day in the date dialog fetches again
 * only when the date string changes. Tapping a cell tagged 1 returns the date plus the cell's time
 * with result code 20, and a cell tagged 0 shows an error toast.
 */
package com.lorrirex.carit.carserver.carefix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>选择预约时间</p>
 */
public class DlrBookingTimeActivity extends DfnSherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "DlrBookingTimeActivity";// 输出标志
    private ImageButton ibtBack;
    private TextView tvTitle;
    /**
     * Tomorrow's date as set in initViews, with a one-based month from 1 to 12; the date dialog
     * uses them as its starting value.
     */
    int year;
    int month;
    int day;
    private TextView datepicker;
    private GridView workspace_grid;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DATE_PICKER_ID = 3;
    private String dlr_code;
    private int action_tag;
    /**
     * Formatted date of the chosen day; sent to the slot task and put in front of the returned
     * time.
     */
    private String pre_come_date;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlrbookingtime_activity);
        // Both extras are read only when the string extra is present; otherwise dlr_code stays
        // null.
        if (getIntent().getExtras().getString("intentextra_nametag") != null) {// 接收上个Activity的参数。
            dlr_code = getIntent().getExtras().getString("intentextra_nametag");
            action_tag = getIntent().getExtras().getInt("intentextra_nametag2");
        }
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
        tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
        tvTitle.setText(R.string.bookingtime);
        ibtBack.setOnClickListener(this);
        datepicker = (TextView) findViewById(R.id.datepicker);
        workspace_grid = (GridView)findViewById(R.id.workspace_grid);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Adding to DAY_OF_YEAR rolls over month and year, so on the last day of a month the
        // result is day 1 of the next.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date newDate = calendar.getTime(); 
        calendar.setTime(newDate); 
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added here; onCreateDialog subtracts it again.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        datepicker.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString());
        pre_come_date = StringUtils.toDefaultDateStr(year, month, day, 0, 0, false);
    }

    @Override
    protected void initEvents() {
        datepicker.setOnClickListener(this);
        workspace_grid.setOnItemClickListener(this);
        // Fetches tomorrow's slots as soon as the screen opens; the task fills workspace_grid.
        putAsyncTask(new GetDlrBookingTimeTask(this, application, dlr_code, pre_come_date, workspace_grid));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.action_bar_refresh, 0, R.string.refresh)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    } 

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case android.R.id.home:// 使用 finish() 会在HOME键后退该Activity
                finish();
                break;
	        case R.id.action_bar_refresh:
		    	// Re-running initViews resets the date to tomorrow, and initEvents re-registers
		    	// the listeners and fetches again.
		    	setContentView(R.layout.dlrbookingtime_activity);
		        initViews();
		        initEvents();
		    	break;
		}
        return true;
    }
    
    @Override
	public void onClick(View view) {
    	int id = view.getId();
		switch (id) {
			case R.id.datepicker:
				showDialog(DATE_PICKER_ID);
				break;
			case R.id.bt_top_bar_back:
				finish();
				overridePendingTransition(R.anim.swip_stay, R.anim.swip_out);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is parsed as an integer; tags other than 1 or 0 do nothing.
		int preflag = Integer.parseInt(view.getTag().toString());// 可用标记：1为可用，0为不可用
		if(1 == preflag) {
			TextView choose_time_tv = (TextView) view.findViewById(R.id.workspace_time);
	    	// Keeps the text before the first line break, which holds the cell's time.
	    	String choose_time = choose_time_tv.getText().toString().substring(0, choose_time_tv.getText().toString().indexOf("\n"));
	    	// 创建Bundle对象
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// If that first line is 09:30, the result is pre_come_date, a space, then 09:30:00.
			mBundle.putString("intentextra_nametag", new StringBuilder().append(pre_come_date).append(" ").append(choose_time).append(":00").toString());
			intent.putExtras(mBundle);
			// The caller receives result code 20 with the combined string under
			// intentextra_nametag.
			setResult(20, intent);
			finish();
		} else if(0 == preflag) {
			UIHelper.ToastMessage(DlrBookingTimeActivity.this, R.string.workspace_pickup_error);
		}
	}
    
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so 1 is added for both the display and the date
			// string.
			datepicker.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1)
                    .append("-").append(dayOfMonth).toString());
			String tempPreComeDate = StringUtils.toDefaultDateStr(year, monthOfYear + 1, dayOfMonth, 0, 0, false);
			// Comparing the formatted strings skips the fetch when the same day is picked again.
			if (!tempPreComeDate.equalsIgnoreCase(pre_come_date)) {// 判断日期是否改变
				pre_come_date = tempPreComeDate;
				putAsyncTask(new GetDlrBookingTimeTask(
						DlrBookingTimeActivity.this, application,
						dlr_code, pre_come_date, workspace_grid));
			}

		}
	};
	 
    // 更新日期
 	@Override
 	protected Dialog onCreateDialog(int id) {
 		Dialog dialog = null;
 	    switch (id) {
 	        case DATE_PICKER_ID:
 	            // month-1 turns the stored one-based month back into the zero-based value the
 	            // dialog expects.
 	            dialog = new DatePickerDialog(this, onDateSetListener, year, month-1, day);
 	    }
 	    return dialog;
 	}

	
}
