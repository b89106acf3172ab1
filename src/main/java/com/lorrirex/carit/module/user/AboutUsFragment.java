/*
 * Shows the about screen inside a FilterFragmentActivity. onCreateView inflates the layout and
 * calls initView, which binds the views, sets the title, renders the HTML terms text, shows the
 * installed version name and makes this fragment the click listener. Every click goes through
 * onClick: the back button finishes the host activity, and the contact button starts a call intent
 * to a fixed number. Page entry and back presses each pass their own code string to
 * FTPCommonsNet.writeFile.
 */
package com.lorrirex.carit.module.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.utils.FTPCommonsNet;

public class AboutUsFragment extends BaseFilterFragment implements View.OnClickListener {
	private ImageButton     ibtBack;                //返回
    private TextView        tvTitle;                //标题
    private TextView tvVersion;
	private TextView tv_explain;
	private Button btn_contact;
	/**
	 * Dialled by the contact button once the tel: scheme is put in front of it.
	 */
	private final String csTelNo="400-000-0000";
	/**
	 * HTML text; the br tags become line breaks only because initView renders it through
	 * Html.fromHtml instead of setting it as plain text.
	 */
	private final String explain ="感谢您下载和使用智慧车管家软件应用，安装本软件默认同意以下条款。<br/>1.为提供更好的服务，此软件将获取你的车辆信息与位置信息。<br/>2.此软件提供的信息仅供参考，不作为您查看汽车信息的唯一依据。  <br/>3.在驾驶时，请避免操作此软件，以免发生危险。 <br/>4.用户因第三方的通讯线路故障、技术问题、网络、系统不稳定性以及其他各种不可抗原因而遭受的经济损失，本公司以及合作单位不承担责任。<br/>5.用户因违反相关法律法规以及上述声明三，而发生的一切损失，本公司不承担任何责任。";

    public AboutUsFragment(){
      
    }

    public static AboutUsFragment getInstance(Bundle args) {
        AboutUsFragment fg = new AboutUsFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so container plays no part in the root's layout params;
        // initView must run after this because it looks every view up in mContentView.
        mContentView = inflater.inflate(R.layout.fragment_aboutus, null);
        initView();
        FTPCommonsNet.writeFile(getActivity(), "wd0807", null, null);
        return mContentView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
    	ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
        tvVersion = (TextView) mContentView.findViewById(R.id.tv_about_us_version);
        tv_explain=(TextView) mContentView.findViewById(R.id.tv_explain);
        btn_contact=(Button) mContentView.findViewById(R.id.btn_contact);
        
        tvTitle.setText("关于我们");
        tv_explain.setText(Html.fromHtml(explain));
        showVersionName();
        ibtBack.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
    }

    /**
     * 显示版本号
     */
	private void showVersionName(){
		// Reads the version name from the package manager using mContext and puts it into the
		// version TextView.
		String versionName = getVersionCode(mContext);
		tvVersion.setText(versionName);
	}

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    private String getVersionCode(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
			 // Flag 0 asks for no extra package data, since only versionName is read; if the
			 // lookup throws, the stack trace is printed and the initial null is returned.
			 versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //点击返回键重写
    @Override
    public void onBackPressed() {
    	// Logs a different code than page entry does, then casts mContext to
    	// FilterFragmentActivity, so this fragment only works when hosted by that activity.
    	FTPCommonsNet.writeFile(getActivity(),"wd080701",null,null);
        ((FilterFragmentActivity) mContext).finish();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.bt_top_bar_back:
                onBackPressed();
                break;
            case R.id.btn_contact:
            	// Builds a tel: URI from csTelNo; ACTION_CALL places the call directly instead of
            	// opening the dialer with the number filled in.
            	Uri telUri = Uri.parse("tel:"+csTelNo);
        	    Intent intent = new Intent(Intent.ACTION_CALL, telUri);  
        	    mContext.startActivity(intent);
        	break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
