/*
 * Remote-controls car functions over Bluetooth from a screen of buttons. Each click on a light,
 * hazard or door button shows a toast, sends a command code and value through sendBlueCtrlData,
 * and broadcasts a two-character code through sendBroadCast. The throttle button uses onTouch
 * instead, sending on while it is held and off on release. sendBlueCtrlData fetches the connected
 * device and adapter from CarItApplication on every call, so this screen keeps no connection of
 * its own.
 */
package com.lorrirex.carit.ibridge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.utils.ToastUtil;

/**
 * 蓝牙遥控车
 *
 */
public class BlueCtrlToCarActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {
	
	private ImageButton bt_top_bar_back;
	private TextView tv_top_bar_title;
	/**
	 * Both fields are refreshed from CarItApplication at the start of every send and are set
	 * nowhere else.
	 */
	private BluetoothIBridgeDevice mSelectedDevice;
	private BluetoothIBridgeAdapter mAdapter;
	private Button bluetooth_on_far_light;// 远光灯开
	private Button bluetooth_off_far_light;// 远光灯关
	private Button bluetooth_on_near_light;// 近光灯开
	private Button bluetooth_off_near_light;// 近光灯关
	private Button bluetooth_on_position_light;// 示宽灯开
	private Button bluetooth_off_position_light;// 示宽灯关
	private Button bluetooth_unlock_the_door;// 车锁
	private Button bluetooth_lock_the_door;
	/**
	 * Throttle button; it is handled through onTouch so press and release can each send a command.
	 */
	private Button bluetooth_on_burle;
	
	private Button bluetooth_on_flash_light;
	private Button bluetooth_off_flash_light;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blue_ctrl_car);
		initView();
		
	}
	private void initView(){
		tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_top_bar_title.setText("蓝牙反控");
		bt_top_bar_back = (ImageButton) findViewById(R.id.bt_top_bar_back);
		
		bluetooth_on_far_light = (Button) findViewById(R.id.bluetooth_on_far_light);
		bluetooth_off_far_light = (Button) findViewById(R.id.bluetooth_off_far_light);
		
		bluetooth_on_near_light = (Button) findViewById(R.id.bluetooth_on_near_light);
		bluetooth_off_near_light = (Button) findViewById(R.id.bluetooth_off_near_light);
		
		bluetooth_on_position_light = (Button) findViewById(R.id.bluetooth_on_position_light);
		bluetooth_off_position_light = (Button) findViewById(R.id.bluetooth_off_position_light);
		
		
		bluetooth_unlock_the_door = (Button) findViewById(R.id.bluetooth_unlock_the_door);
		bluetooth_lock_the_door = (Button) findViewById(R.id.bluetooth_lock_the_door);
		
		bluetooth_on_burle = (Button) findViewById(R.id.bluetooth_on_burle);
		
		bluetooth_on_flash_light = (Button) findViewById(R.id.bluetooth_on_flash_light);
		bluetooth_off_flash_light = (Button) findViewById(R.id.bluetooth_off_flash_light);
		
		bt_top_bar_back.setOnClickListener(this);
		bluetooth_on_far_light.setOnClickListener(this);
		bluetooth_off_far_light.setOnClickListener(this);
		bluetooth_on_near_light.setOnClickListener(this);
		bluetooth_off_near_light.setOnClickListener(this);
		bluetooth_on_position_light.setOnClickListener(this);
		bluetooth_off_position_light.setOnClickListener(this);
		bluetooth_unlock_the_door.setOnClickListener(this);
		bluetooth_lock_the_door.setOnClickListener(this);
		// A touch listener rather than a click listener, so the throttle is on only while the
		// finger is down.
		bluetooth_on_burle.setOnTouchListener(this);
		
		bluetooth_on_flash_light.setOnClickListener(this);
		bluetooth_off_flash_light.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 控制远光灯
		 */
		case R.id.bluetooth_on_far_light:// 远光灯开
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("远光灯开");
			// Command codes and broadcast codes number the functions differently: the far light is
			// command 3 but broadcast prefix 1. In every broadcast code the second character is 1
			// for on or unlock and 0 for off or lock.
			sendBlueCtrlData((byte) 3, (byte) 1);
			sendBroadCast("11");
			break;
		case R.id.bluetooth_off_far_light:// 远光灯关
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("远光灯关");
			sendBlueCtrlData((byte) 3, (byte) 0);
			sendBroadCast("10");
			break;
		case R.id.bluetooth_on_near_light:// 近光灯开
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("近光灯开");
			sendBlueCtrlData((byte) 2, (byte) 1);
			sendBroadCast("21");
			break;
		case R.id.bluetooth_off_near_light:// 近光灯关
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("近光灯关");
			sendBlueCtrlData((byte) 2, (byte) 0);
			sendBroadCast("20");
			break;
		case R.id.bluetooth_on_position_light:// 示宽灯开
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("示宽灯开");
			sendBlueCtrlData((byte) 4, (byte) 1);
			sendBroadCast("31");
			break;
		case R.id.bluetooth_off_position_light:// 示宽灯关
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("示宽灯关");
			sendBlueCtrlData((byte) 4, (byte) 0);
			sendBroadCast("30");
			break;
		case R.id.bluetooth_on_flash_light:// 告警灯开
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("告警开");
			sendBlueCtrlData((byte) 5, (byte) 1);
			sendBroadCast("51");
			break;
		case R.id.bluetooth_off_flash_light:// 告警灯关
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("告警关");
			sendBlueCtrlData((byte) 5, (byte) 0);
			sendBroadCast("50");
			break;
		/**
		 * 控制车锁
		 */
		case R.id.bluetooth_unlock_the_door:// 车锁开
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("车锁开");
			// Door commands invert the value: unlock sends 0 and lock sends 1, while the broadcast
			// uses 41 for unlock and 40 for lock.
			sendBlueCtrlData((byte) 0, (byte) 0);
			sendBroadCast("41");
			break;
		case R.id.bluetooth_lock_the_door:// 车锁关
			ToastUtil.getInstance(BlueCtrlToCarActivity.this).showToast("车锁关");
			sendBlueCtrlData((byte) 0, (byte) 1);
			sendBroadCast("40");
			break;
		case R.id.bt_top_bar_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 发送蓝牙反控数据
	 * @param styeID 0x00：车锁 0x01：油门
	 *               0x02：近光灯    
	 *               0x03: 远光灯
	 *               0x04:  示宽灯
	 *               0x05： 告警灯
	 * @param content styid=0x00 0x00:车锁开  0x01:车锁锁
	 *                styid=0x01 0x01:油门开 0x00:油门锁 
	 */
	public void sendBlueCtrlData(byte styeID,byte content) {
		// Re-read on every call, so a device connected or replaced after this screen opened is the
		// one used.
		mSelectedDevice = CarItApplication.getmSelectedDevice();
		mAdapter = CarItApplication.getAdapter();
		// With no adapter, no selected device or a lost connection, the command is dropped without
		// notice, yet callers still show their toast and send their broadcast.
		if (mSelectedDevice == null || mAdapter == null || !mSelectedDevice.isConnected())
			return;

		// 编码反控数据
		byte[] data = BlueToothMsgHelper.EncodeCarStatus_Ctr_Request(
				styeID, content);
		// 发送数据
		CarItApplication.getAdapter().send(CarItApplication.getmSelectedDevice(), data, data.length);
		String ll = "";
		for (int i = 0; i < data.length; i++) {
			// Builds a hex trace that starts with a comma: bytes 0x0A and 0xFF give ",a,ff". The &
			// 0xFF mask stops negative bytes from printing as ffffffff.
			ll += "," + Integer.toHexString(data[i] & 0xFF);
		}
		Log.d("heart", "反控蓝牙信息发送：" + ll);
	}
	//发送广播给定时器
	public void sendBroadCast(String type) {
		Intent intent = new Intent();
		// Receivers registered for this action get the code in the "type" extra.
		intent.setAction("com.ivt.ibridge.timer");
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	/**
	 * 油门按钮的按下与弹起事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MOVE and any other action fall through with nothing sent.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下,发送油门开数据
			sendBlueCtrlData((byte) 1, (byte) 1);
			sendBroadCast("61");
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL is grouped with UP so an interrupted gesture still sends throttle off instead of
		// leaving it on.
		case MotionEvent.ACTION_CANCEL:
			// 弹起,发送油门锁数据
			sendBlueCtrlData((byte) 1, (byte) 0);
			sendBroadCast("60");
			break;
		}
		// Returning false leaves the event unconsumed, so the button keeps its normal pressed
		// state and click handling.
		return false;
	}
}
