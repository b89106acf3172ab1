/*
 * Applies cached skin images to the home screen and swaps its main background as the vehicle
 * status changes. chageMain must run first: it finds the views inside the given content view,
 * applies each skin bitmap the shared BitmapCache holds, and keeps the float view and main
 * background in fields. onClick later hides that float view, and onListen recolours the stored
 * background, so both depend on those fields.
 */
package com.lorrirex.carit.skin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.BitmapCache;

/**
 * 换肤插件
 * 
 * 
 */
public class ChangeSkinPlugin implements OnClickListener {

	/**
	 * 浮动框是否第一次显示
	 */
	private boolean floatViewFirstShow = true;
	/**
	 * 浮动框和主背景
	 */
	private View floatView, mainBg;

	private Activity mActivity;
	/**
	 * 初始化时传进来的，就是最新的皮肤包的路径
	 */
	private String skinFolderPath;
	/**
	 * 缓存bitmap的管理类
	 */
	private BitmapCache mBitmapCache;
	/**
	 * 设备宽
	 */
	private int mDeviceWidth;
	
	/**
	 * Reads the display width once; chageMain uses it to place the bottom float image.
	 */
	public ChangeSkinPlugin(Activity act, String skinFolderPath) {
		mActivity = act;
		this.skinFolderPath=skinFolderPath;
		mDeviceWidth = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		mBitmapCache = BitmapCache.getInstance();
	}
	
	/**
	 * 改变首页
	 * 
	 * @param content
	 */
	public void chageMain(View content){
		
		// Each skin bitmap below is applied only when the cache returns one, so a missing image
		// leaves the layout's own look in place.
		RelativeLayout mTopBarRight = (RelativeLayout) content
				.findViewById(R.id.rl_main_message);
		ImageView mTopBarLeft = (ImageView) content.findViewById(R.id.riv_main_top_bar_head);
		View floatView = content.findViewById(R.id.rl_float_view);
		ImageView floatViewClose = (ImageView) content.findViewById(R.id.iv_float_close);
		View mainBg = content.findViewById(R.id.rl_main_content_bg);
		TextView mTvTitle = (TextView) content.findViewById(R.id.tv_main_top_bar_title);
		
		mTvTitle.setTextColor(Color.RED);
		
		Bitmap trShowBitmap = mBitmapCache.getBitmap(SkinDefinition.TopBarRight);
		if (trShowBitmap != null) {
			mTopBarRight.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), trShowBitmap));
		}
		Bitmap tLeftShowBitmap = mBitmapCache.getBitmap(SkinDefinition.TopBarLeft);
		if (tLeftShowBitmap != null) {
			mTopBarLeft.setImageBitmap(tLeftShowBitmap);
		}
		Bitmap floatReShowBitmap = mBitmapCache.getBitmap(SkinDefinition.TopFloat);
		if (floatReShowBitmap != null) {
			// The float view becomes visible only when its skin image exists; the check at the end
			// may hide it again.
			floatView.setVisibility(View.VISIBLE);
			floatView.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), floatReShowBitmap));
		}
		Bitmap bodyReShowBitmap = mBitmapCache.getBitmap(SkinDefinition.TopBgBlue);
		if (bodyReShowBitmap != null) {
			mainBg.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), bodyReShowBitmap));
		}
		Bitmap bfBm = mBitmapCache.getBitmap(SkinDefinition.BottomFloat);
		if(bfBm!=null){
			ImageView bottomFloatView = (ImageView) content.findViewById(R.id.iv_bottom_float);
			bottomFloatView.setVisibility(View.VISIBLE);
			bottomFloatView.setImageBitmap(bfBm);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomFloatView.getLayoutParams();
			// Puts the image centre one third of the width from the right edge, e.g. width 1080
			// and an image 120 wide give 360 - 60 = 300.
			lp.rightMargin = mDeviceWidth / 3 - bfBm.getWidth() / 2;
			bottomFloatView.setLayoutParams(lp);
		}
		Bitmap closeFile = mBitmapCache.getBitmap(SkinDefinition.CloseButton);
		if (closeFile != null) {
			floatViewClose.setImageBitmap(closeFile);
		}
		// This plugin handles the close click, and the fields set next are what onClick and
		// onListen act on.
		floatViewClose.setOnClickListener(this);
		this.floatView=floatView;
		this.mainBg=mainBg;
		//不是第一次，将浮动框隐藏
		if(!floatViewFirstShow){
			floatView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_float_close://浮动框的关闭按钮
			if (floatView != null) {
				floatView.setVisibility(View.GONE);
				// Makes later chageMain calls hide the float view as well.
				floatViewFirstShow = false;// 隐藏后，就不是第一次显示浮动窗口
			}
			break;
		}
	}
	
	/**
	 * 监听车辆信息的变化
	 * 
	 * @param status
	 *            车辆状态，-1安全、0未知、1危险
	 */
	public void onListen(int status) {
		// Status -1, 0 and 1 pick the green, blue and red background; any other value leaves
		// imageName null and nothing changes.
		String imageName = null;
		switch (status) {
		case -1:
			imageName = SkinDefinition.TopBgGreen;
			break;
		case 0:
			imageName = SkinDefinition.TopBgBlue;
			break;
		case 1:
			imageName = SkinDefinition.TopBgRed;
			break;
		}
		if (imageName != null) {
			Bitmap bodyReShowBitmap = mBitmapCache.getBitmap(imageName);
			if (bodyReShowBitmap != null) {
				// Uses the mainBg stored by chageMain, so this must not find a bitmap before
				// chageMain has run, or the field is still null.
				mainBg.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), bodyReShowBitmap));
			}
		}
	}
}
