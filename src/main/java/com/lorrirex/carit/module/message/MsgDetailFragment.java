/*
 * Shows the full text of one message: the fragment is built with a Bundle holding the tapped
 * MsgInfo, inflates its layout in onCreateView, and then in onActivityCreated asks the server for
 * that message's detail over the socket layer. The request parameters are set on the shared
 * UserCommonInfoClass instance. The reply callback parses JSON into a MsgInfo and either fills the
 * title, date and content views or shows the server's error text as a toast. The views must
 * already be bound by initView before the callback runs, which the
 * onCreateView-then-onActivityCreated lifecycle order provides.
 */
package com.lorrirex.carit.module.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.message.db.MsgInfo;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.JsonUtil;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;

/**
 * 消息详情
 */
public class MsgDetailFragment extends BaseFilterFragment implements View.OnClickListener {

		/**
		 * 返回按钮
		 */
		private ImageButton ibtBack;
		/**
		 * 标题
		 */
		private TextView tvTitle;
		/**
		 * 消息
		 */
		private MsgInfo info;
		/**
		 * 消息类型
		 */
		private int infoType;
		
		private TextView tv_info_title;
		
		private TextView tv_info_content;
		private TextView tv_info_day;
		
		/**
		 * Attaches the Bundle as arguments; onActivityCreated expects a Serializable MsgInfo under
		 * "info" and an int under "infoType".
		 */
		public static MsgDetailFragment getInstance(Bundle b)
		{
			MsgDetailFragment fg = new MsgDetailFragment();
			fg.setArguments(b);
			
			return fg;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
			// mContentView must be set before initView runs, because every lookup there searches
			// it.
			mContentView = inflater.inflate(R.layout.fragment_msg_detail, null);
			initView();
			return mContentView;
		}
		
		/**
		 * 初始化界面
		 */
		private void initView()
		{
			ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
			tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
			tv_info_title = (TextView) mContentView.findViewById(R.id.tv_info_title);
			tv_info_content = (TextView) mContentView.findViewById(R.id.tv_info_content);
			tv_info_day = (TextView) mContentView.findViewById(R.id.tv_info_day);
			
			tvTitle.setText("消息详情");
			
			ibtBack.setOnClickListener(this);
		}
		
		
		/**
		 * 获取消息详情
		 */
		private void doItemDetail()
		{	
			// The user id from preferences and the message's sysInfoId are written onto the
			// instance returned by getInstance(); loadData itself receives only the context, the
			// request code and the callback.
			UserCommonInfoClass user = UserCommonInfoClass.getInstance();
			user.setUserId(SharePreferenceUtils.getInstance(mContext).getString("userId"));
			user.setSysInfoId(info.getSysInfoId());

			AnsySocketTask ask = new AnsySocketTask();
			try {
				ask.loadData(mContext, SocketEntry.MSG_DETAIL, new AnsySocketTask.BCallback() {
					@Override
					public void bcallback(String recvmsg) {
						Log.e("msg", recvmsg+"-------------");
						// A reply that is not JSON is only logged, and the screen keeps its layout
						// text.
						boolean json = JsonUtil.isJson(recvmsg);
						try
						{
							if (json) 
							{
								Gson gson = new Gson();
								MsgInfo sysInfo = gson.fromJson(recvmsg,MsgInfo.class);
								
								String errCode = sysInfo.getErrCode();
								String errDesc = sysInfo.getErrDesc();
								// An errCode of "0" means success; any other code shows errDesc as
								// a toast and leaves the views unchanged.
								if (errCode.equals("0")) 
								{
									if (sysInfo != null) {
									
										// Concatenating with "" turns a missing field into the
										// text "null" instead of a null reference.
										String content = sysInfo.getInfoContent()+"";
										String date = sysInfo.getInfoDate()+"";
										String name = sysInfo.getInfoName()+"";
										String title = sysInfo.getInfoTitle()+"";
										Log.e("msg",content+"content "+date+"date "+name+"name "+title+"title");
										tv_info_title.setText(title);
										tv_info_day.setText(date);
										// Two full-width spaces indent the first line of the
										// content, in the style of a paragraph indent.
										tv_info_content.setText("　　"+content);
										
									}
								} else{
									ToastUtil.getInstance(mContext).showToast(errDesc);
								}
							
							}
						} catch (JsonParseException e) {
						}
					}
				});
			} catch (Exception e) {
			}
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{
			super.onActivityCreated(savedInstanceState);
			// info must not be null, because doItemDetail reads its sysInfoId right away.
			info = (MsgInfo)mBundle.getSerializable("info");
			infoType = mBundle.getInt("infoType");
			doItemDetail();
			
		}
		
		/**
		 * Closes the whole host activity, and the cast requires the fragment to be hosted by
		 * FilterFragmentActivity.
		 */
		@Override
		public void onBackPressed() {
			((FilterFragmentActivity) mContext).finish();
		}
		
		@Override
		public void onClick(View v) {
			// Only the top-bar back button registers this listener, so any other id falls through
			// and does nothing.
			int viewID = v.getId();
			switch (viewID) 
			{
				case R.id.bt_top_bar_back:
					onBackPressed();
					break;
			
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		
}
