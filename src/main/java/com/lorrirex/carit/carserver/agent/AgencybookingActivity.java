/*
 * Screen where a logged-in user files an agency booking request. onCreate runs initViews, then
 * initEvents, then init. init fills the name, phone and dealer fields from the decrypted login
 * info. It then fetches the dealer's service items in the background (service 2001/20010041) and
 * fills the spinner with them, behind a placeholder entry. Choosing an item shows its charge and
 * fee. The save button validates the form and submits it (service 2001/20010003). The date it
 * sends is pre_come_date, which initViews sets to tomorrow and the date picker replaces.
 */
package com.lorrirex.carit.carserver.agent;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.type.SpinnerDict;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * 代办预约
 */
public class AgencybookingActivity extends DfnSherlockActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	
	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static final String TAG = "AgencybookingActivity";
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private static final int DATE_PICKER_ID = 3;

	private TextView tvTitle;
	private ImageButton ibtBack;
	
	private TextView customername;// 客户姓名
	private TextView connenttel;// 联系电话
	private TextView dlr;// 指定店
	private TextView dlr_code;//指定店代码
	private TextView expecttime;// 期望到店时间
	private EditText remark;// 其他备注
	private Spinner servicetype;//服务项目类型列表
	private Context mContext;
	private long mPosition;
	private TextView commission_charge;// 相对市场价格
	private TextView commission_business_fee;// 代办手续费
	private Button save_btn;// 申请提交预约
	/**
	 * Used by onItemSelected to hide the soft keyboard once a service item is picked.
	 */
	private InputMethodManager imm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires. It enables the title-bar spinner
		// that init toggles while loading.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.agencybooking_activity);
		// Order matters: initEvents uses save_btn, which initViews looks up, and init writes into
		// the views found here.
		initViews();
		initEvents();
		init();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(mContext, "yy0201", null, null);
			AgencybookingActivity.this.finish();
			break;
		case R.id.expecttime:
			// The activity creates the managed dialog through onCreateDialog on first use and
			// reuses it afterwards. It therefore opens at the year, month and day held when it was
			// first shown.
			showDialog(DATE_PICKER_ID);
			break;

		case R.id.save_btn:
			FTPCommonsNet.writeFile(mContext, "yy0202", null, null);
			// Position 0 is the "请选择..." placeholder added in init, so no real service has been
			// picked.
			if(servicetype.getSelectedItemPosition() == 0){
				UIHelper.ToastMessage(AgencybookingActivity.this,R.string.you_have_no_select);
				break;
			}
			// 客户姓名
			if (StringUtils.isEmpty(customername.getText().toString())) {
				UIHelper.ToastMessage(mContext, R.string.custnameemptyerror);
				break;
			}
			// 联系电话
			if (StringUtils.isEmpty(connenttel.getText().toString())) {
				UIHelper.ToastMessage(AgencybookingActivity.this,
						R.string.connecttel_emptyerror);
				break;
			}
			// 服务项目类型
			if (servicetype.getSelectedItem() == null) {
				UIHelper.ToastMessage(AgencybookingActivity.this,
						R.string.commissiontypeemptyerror);
				break;
			}
			// 期望到店时间
			if (StringUtils.isBeforeToday(expecttime.getText().toString(), 2)) {
				UIHelper.ToastMessage(AgencybookingActivity.this,
						R.string.excepttimebeforetodayerror);
				break;
			}

			// If the login info is missing, the request is skipped without any message.
			HashMap<String, Object> localUserInfo = application.getDecryUserLoginInfo();
			if (localUserInfo != null) {
				String ic_card_no = localUserInfo.get("IC_CARD_NO").toString();
				String member_no = localUserInfo.get("ISMEMBER").toString();

				String connect_tel = connenttel.getText().toString();
				// Sends pre_come_date rather than the displayed text. The date listener keeps the
				// two in step.
				String defaultDateStr = pre_come_date;
				String agent_dlr_code = dlr_code.getText().toString();
				String connect_men  = customername.getText().toString();
				String remarkStr = remark.getText().toString();
				
				// Items are SpinnerDict objects built in init, so code and name come from
				// COMMISSION_CODE and COMMISSION_NAME.
				SpinnerDict dict = (SpinnerDict) servicetype.getSelectedItem();
				String agent_type_code = dict.getCode();
				String agent_name = dict.getName();
					
				HashMap<String, Object> send_params = new HashMap<String, Object>();
				send_params.put("IC_CARD_NO",ic_card_no);
				send_params.put("MEMBER_NO",member_no);
				send_params.put("LINK_TEL", connect_tel);
				send_params.put("EXPECT_FINISH_DATE",defaultDateStr);
				send_params.put("AGENT_DLR_CODE",agent_dlr_code);
				send_params.put("LINK_MAN",connect_men);
				send_params.put("REMARK",remarkStr);
				send_params.put("AGENT_TYPE_CODE",agent_type_code);
				send_params.put("AGENT_NAME",agent_name);

				putAsyncTask(new AsyncTask<Void, Void, HashMap>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showLoadingDialog(R.string.submitting);
					}

					@Override
					protected HashMap doInBackground(Void... params) {
						// On any exception return_type becomes 3, so onPostExecute shows the
						// server-busy toast.
						HashMap result = new HashMap();
						try {
							DfnAppHttpClient hc = new DfnAppHttpClient(mContext,
									application);
							// Selects the submit service; init uses 20010041 under the same 2001
							// group to load the item list.
							ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20010003");
							result = hc.verifySend(send_params,
									serviceConfigBean);
						} catch (Exception e) {
							e.printStackTrace();
							result.put("return_type", 3);
						}
						return result;
					}

					protected void onPostExecute(HashMap result) {
						super.onPostExecute(result);
						// If the loading dialog is no longer showing, the result is dropped
						// without a message.
						if (mLoadingDialog.isShowing()) {
							dismissLoadingDialog();
							int return_type = StringUtils.toInt(result
									.get("return_type"));
							// 0: 无网络, 3: 服务器错误
							if (return_type == 0) {
								UIHelper.ToastMessage(mContext,"请打开网络连接后重试！");
							}  else if (3 == return_type) {
								UIHelper.ToastMessage(mContext,"服务器忙，请稍后再试！");
							} else {
								DataResult dataResult = (DataResult) result
										.get("return_data");
								String msg = null;
								// Two levels of checks: the error code must be "0000", then the
								// business code "20010000" means success. Any other business code
								// shows the server's message.
								if (!"0000".equalsIgnoreCase(dataResult
										.getErrorCode())) {
									Logger.e(TAG, "申请预约失败：" + dataResult.toString());
									msg = "申请预约失败";
								} else if ("20010000"
										.equalsIgnoreCase(dataResult
												.getBusinessErrorCode())) {
									Logger.d(TAG, "申请预约成功："
											+ dataResult.getResult());
									msg = "申请预约成功";
									// Finishing before opening the booking info screen keeps this
									// form off the back stack.
									finish();
									UIHelper.showAgencyBookingInfoActivity(mContext);
								} else {
									Logger.e(TAG, "申请预约失败：" + dataResult.toString());
									msg = "申请预约失败："+ dataResult.getBusinessErrorMessage();
								}
								UIHelper.ToastMessage(mContext, msg);
							}

						}
					};
				});
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than DATE_PICKER_ID.
		Dialog dialog = null;
		switch (id) {
		case DATE_PICKER_ID:
			// month holds a 1-based month, but DatePickerDialog expects 0-based. For example,
			// tomorrow in March gives month 3, passed as 2.
			dialog = new DatePickerDialog(this, onDateSetListener, year,
					month - 1, day);
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Tomorrow's date, set once in initViews with a 1-based month; date picks do not change these
	 * fields.
	 */
	int year;
	int month;
	int day;
	/**
	 * Value sent as EXPECT_FINISH_DATE: tomorrow at first, then whichever date is picked.
	 */
	private String pre_come_date;
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is 0-based, so values below 9 are months 1 to 9 and need a leading zero.
			// For example, year Y, monthOfYear 2 and day 5 give "Y-03-05".
			if (monthOfYear < 9) {
				if (dayOfMonth < 10) {
					expecttime.setText(year + "-0" + (monthOfYear + 1) + "-0"
							+ dayOfMonth);
				} else {
					expecttime.setText(year + "-0" + (monthOfYear + 1) + "-"
							+ dayOfMonth);
				}

			} else {
				if (dayOfMonth < 10) {
					expecttime.setText(year + "-" + (monthOfYear + 1) + "-0"
							+ dayOfMonth);
				} else {
					expecttime.setText(year + "-" + (monthOfYear + 1) + "-"
							+ dayOfMonth);
				}

			}

			// Builds the submit string with a 1-based month and hour and minute set to 0.
			// equalsIgnoreCase returns false for null, so an unset field still gets filled.
			String tempPreComeDate = StringUtils.toDefaultDateStr(year,monthOfYear+1,dayOfMonth,0,0, false);
			if (!tempPreComeDate.equalsIgnoreCase(pre_come_date)) {
				pre_come_date = tempPreComeDate;
			}
		}

	};

	@Override
	protected void initViews() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tvTitle.setText(R.string.agencybooking_text);
		ibtBack.setOnClickListener(this);
		mContext = this;
		imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		customername = (TextView) findViewById(R.id.customername);
		connenttel = (TextView) findViewById(R.id.connenttel);
		dlr = (TextView) findViewById(R.id.dlr);
		dlr_code = (TextView) findViewById(R.id.dlr_code);
		expecttime = (TextView) findViewById(R.id.expecttime);

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		// Adding to DAY_OF_YEAR rolls over the month and year. For example, the last day of
		// December becomes January 1 of the next year, with month 1.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// 进入方法日期+1天
		if (month < 10) {
			if (day < 10) {
				expecttime.setText(year + "-0" + month + "-0" + day);
			} else {
				expecttime.setText(year + "-0" + month + "-" + day);
			}

		} else {
			if (day < 10) {
				expecttime.setText(year + "-" + month + "-0" + day);
			} else {
				expecttime.setText(year + "-" + month + "-" + day);
			}

		}
		// Ensures a submit without opening the picker sends tomorrow's date.
		pre_come_date = StringUtils.toDefaultDateStr(year,month,day,0,0, false);
		expecttime.setOnClickListener(this);

		remark = (EditText) findViewById(R.id.remark);
		// Caps the remark at 50 characters. When the text grows past 50, a toast is shown and the
		// range from one character before the cursor to the selection end is deleted. setText then
		// runs this watcher again, so the trim repeats until the text is 50 or fewer.
		// onTextChanged always runs before afterTextChanged, so temp is set by then.
		remark.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
	
			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 50) {
					UIHelper.ToastMessage(mContext, R.string.remarklentherror);
				}
				selectionStart = remark.getSelectionStart();
				selectionEnd = remark.getSelectionEnd();
				if (temp.length() > 50) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					remark.setText(s);
					remark.setSelection(tempSelection);
				}
			}
		});
		servicetype = (Spinner) findViewById(R.id.servicetype);
		servicetype.setOnItemSelectedListener(this);
		//未加载服务项目数据时不可用
		servicetype.setEnabled(false);
		commission_charge = (TextView) findViewById(R.id.commission_charge);
		commission_business_fee = (TextView) findViewById(R.id.commission_business_fee);
		save_btn = (Button) findViewById(R.id.save_btn);

	}


	@Override
	protected void initEvents() {
		// Only the save button is wired here; the back button and date field are wired in
		// initViews.
		save_btn.setOnClickListener(this);
	}


	/**
	 * Needs the views from initViews, and does nothing if there is no login info.
	 */
	private void init() {
		HashMap<String, Object> localuserinfo = application
				.getDecryUserLoginInfo();
		if (localuserinfo != null) {
			customername.setText(localuserinfo.get("CUST_NAME").toString());
			connenttel.setText(localuserinfo.get("PHONE").toString());
			// Members are tied to their member dealer, others to their sale dealer. The chosen
			// code is then sent with the item query.
			if (application.isMember()) {
				dlr.setText(localuserinfo.get("MEMBER_DLR_NAME").toString());
				dlr_code.setText(localuserinfo.get("MEMBER_DLR_CODE").toString());
			} else {
				dlr.setText(localuserinfo.get("SALE_DLR_NAME").toString());
				dlr_code.setText(localuserinfo.get("SALE_DLR_CODE").toString());
			}
			putAsyncTask(new AsyncTask<Void, Void, HashMap>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Uses the progress feature requested in onCreate; it is switched off in
					// onPostExecute.
					setSupportProgressBarIndeterminateVisibility(true);
				}

				@Override
				protected HashMap doInBackground(Void... params) {

					HashMap result = new HashMap();
					try {
						DfnAppHttpClient hc = new DfnAppHttpClient(mContext,
								application);

						HashMap<String, Object> send_params = new HashMap<String, Object>();
						// dlr_code was filled just above, before the task starts, so the
						// background thread reads the chosen dealer code.
						send_params.put("DLR_CODE", dlr_code.getText().toString());
						send_params.put("IC_CARD_NO", localuserinfo.get("IC_CARD_NO").toString());
								
						ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20010041");
						result = hc.verifySend(send_params,serviceConfigBean);
					} catch (Exception e) {
						e.printStackTrace();
						result.put("return_type", 3);
					}
					return result;
				}

				@Override
				protected void onPostExecute(HashMap result) {
					super.onPostExecute(result);
					setSupportProgressBarIndeterminateVisibility(false);
					int return_type = StringUtils.toInt(result
							.get("return_type"));
					// 0: 无网络, 3: 服务器错误
					if (return_type == 0) {
						UIHelper.ToastMessage(mContext,"请打开网络连接后重试！");
					} else if (3 == return_type) {
						UIHelper.ToastMessage(mContext,"服务器忙，请稍后再试！");
					} else {
						DataResult dataResult = (DataResult) result
								.get("return_data");
						String msg = null;
						if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
							Logger.e(TAG, "获取代办项目失败：" + dataResult.toString());
							msg = "获取代办项目失败";
							UIHelper.ToastMessage(mContext, msg);
						} else if (!"20010000".equalsIgnoreCase(dataResult.getBusinessErrorCode())) {
							Logger.e(TAG, "初始化代办信息失败：" + dataResult.toString());
							msg = "初始化代办信息失败：" + dataResult.getBusinessErrorMessage();
							UIHelper.ToastMessage(mContext, msg);
						} else {
							try {
								ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
								@SuppressWarnings("unchecked")
								ArrayList<HashMap<String, String>> commissionbooking_init_infos = mapper.readValue(dataResult.getResult(), ArrayList.class);
								Logger.d(TAG, "初始化代办信息成功："+ dataResult.getResult());
								if (commissionbooking_init_infos != null) {
									 // An empty array makes get(0) throw, which the catch below
									 // turns into the "获取代办项目失败" toast.
									 HashMap<String, String> map=commissionbooking_init_infos.get(0);
									ArrayList<SpinnerDict> dicts = new ArrayList<SpinnerDict>();
									ArrayAdapter<SpinnerDict> empty_adapter = new ArrayAdapter<SpinnerDict>(
											mContext,
											android.R.layout.simple_spinner_item,
											dicts);
									// 样式
									empty_adapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									// 默认为空列表
									servicetype.setAdapter(empty_adapter);
									servicetype.setEnabled(true);
									// Placeholder at position 0 with empty code and charge. save
									// rejects it, and onItemSelected drops the currency unit for
									// it.
									dicts.add (new SpinnerDict(0, "", "请选择...", "", ""));
									for (int i = 0; i < commissionbooking_init_infos
											.size(); i++) {
										HashMap<String, String> item = commissionbooking_init_infos
												.get(i);
										SpinnerDict dict = new SpinnerDict(i,
												item.get("COMMISSION_CODE"),
												item.get("COMMISSION_NAME"),
												item.get("COMMISSION_CHARGE"),
												item.get("COMMISSION_BUSINESS_FEE"));
										dicts.add(dict);
										// Each item overwrites the dealer label, so the last
										// item's DLR_NAME is the one shown.
										dlr.setText(item.get("DLR_NAME"));
									}

									ArrayAdapter<SpinnerDict> adapter = new ArrayAdapter<SpinnerDict>(
											mContext,R.layout.careappointment_textview,
											dicts);
									// 设置下拉列表的风格
									adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									// 将adapter 添加到spinner中
									servicetype.setAdapter(adapter);
								} else {
									// readValue gives null when the payload is JSON null; the
									// spinner then stays unusable.
									servicetype.setEnabled(false);
									UIHelper.ToastMessage( mContext,R.string.commissiontypeemptyerror);
								}
							} catch (Exception e) {
								Logger.e(TAG, "", e);
								msg = "获取代办项目失败";
								UIHelper.ToastMessage(mContext, msg);
							}	
						}
					}
				}
			});
		}
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int postion,long id) {
		// ArrayAdapter uses the position as the item id, so id 0 is the placeholder.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		String yuan = getResources().getString(R.string.yuan);
		mPosition = id;
		SpinnerDict dict = (SpinnerDict) servicetype.getSelectedItem();
		if (id == 0) {
			yuan = "";
		}
		// A charge of "100" shows as "100" plus the yuan string, while the placeholder's empty
		// charge leaves the field blank.
		commission_charge.setText(dict.getCommission_charge() + yuan);
		commission_business_fee.setText(dict.getCommission_business_fee() + yuan);
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
