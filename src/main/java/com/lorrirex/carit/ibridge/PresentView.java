/*
 * Keeps a Bluetooth link to a car unit through the iBridge adapter: it connects to the device the
 * application selected, runs a periodic heartbeat once the link is up, and parses framed replies.
 * Received data is posted to a static handler, which runs dealData. A valid heartbeat reply
 * triggers a car-status request, status replies go to BlueToothMsgHelper, and control replies
 * raise notifications, while a broadcast-armed delayed check warns when no control reply arrived.
 * When the link drops, the heartbeat timer is cancelled and a one-second timer retries the
 * connection. The adapter, selected device, both timers and the message handler are static, so
 * every instance shares them.
 */
package com.lorrirex.carit.ibridge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.ibridge.utils.CRC16;
import com.lorrirex.carit.module.MainActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with the adapter as both data and event receiver by setBluetoothAdapter; the
 * constructor registers the two broadcast receivers that onDestroy removes.
 */
public class PresentView extends Screen implements BluetoothIBridgeAdapter.DataReceiver,
		BluetoothIBridgeAdapter.EventReceiver {
	/**
	 * Block size for TransmissionThread, whose payload is count times this many bytes.
	 */
	private static int MAX_BYTE = 1024;
	/**
	 * Cap of 10240 characters for the accumulated text; setResultText restarts the text once it
	 * reaches this length.
	 */
	private static int MAX_LENGTH = ((1024) * 10);
	private static String AUTO_TEXT = "auto test is runing, make sure enough long.++";
	private static BluetoothIBridgeAdapter mAdapter;
	private static BluetoothIBridgeDevice mSelectedDevice;

	// 帧头的两个字节
	private static final int HEAD_ByteOne = 108;
	/**
	 * Both header values are below 128, so the signed byte comparisons in dealData match them as
	 * well as the masked ones.
	 */
	private static final int HEAD_ByteTwo = 121;

	/**
	 * Time of the last heartbeat or car-status request sent; zero means none has been sent, and
	 * dealData then leaves circleTime unchanged.
	 */
	private static long circleStartTime=(long)0;

	private Button backBtn;
	private BlueReceiver blueReceiver;
	private Button clearBtn;
	private EditText dataText;
	public int i;
	private EditText inputText;
	private TextView resultText;
	private ScrollView scrollView;
	private Button sendBtn;
	private Button speedBtn;
	private TextView speedText;
	private Button startAutoBtn;
	private Button stopAutoBtn;
	private EditText timesText;

	private boolean BtnEnable = true;

	/**
	 * Receive statistics: firstRev marks whether a first frame has been timed, firstTime and
	 * revLength hold its time and the byte total, and MESSAGE_CLEAR resets them.
	 */
	private boolean firstRev = false;
	private boolean autoTest = false;
	private boolean autoTestData = false;
	private long firstTime = 0L;
	private long revLength = 0L;
	private long timeInterval = 0L;
	private double revSpeed = 0.00;
	private String text = "";
	private int times = 0;
	private long connect_sec = 0L;
	private long circleTime = 0L;

	private MyReceiver myReceiver;

	public PresentView(Context context) {
		super(context, null);

		// myHandler is static, so each new instance replaces the handler that earlier instances
		// and the static timerTask post to.
		myHandler = new MyHandler(this);
		 
		// Watches adapter state and ACL link events; mReceiver starts or stops the heartbeat from
		// these.
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);  
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);  
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);  
		mContext.registerReceiver(mReceiver, filter);
		
		// Each broadcast with this action arms the five-second control reply check in MyReceiver.
		myReceiver=new MyReceiver();
		IntentFilter filter_time = new IntentFilter();
		filter_time.addAction("com.ivt.ibridge.timer");
		mContext.registerReceiver(myReceiver, filter_time);

	}

	/**
	 * 当有数据时，进入接收程序
	 */
	@Override
	public void onDataReceived(BluetoothIBridgeDevice device, byte[] data,
			int length) {
		// Parsing is posted to myHandler so dealData runs on that handler's thread rather than on
		// the adapter callback's thread.
		myHandler.post(new DealDataTask(data,length));
		
		// In auto test mode every receipt also drops the link, which drives the connect and
		// disconnect cycle in onDeviceConnected.
		if (autoTest && device.isConnected()) {
			if (mAdapter != null) {
				mAdapter.disconnectDevice(device);
			}
		}
	}

	/**
	 * Carries one received buffer and its length to dealData on the handler thread.
	 */
	private class DealDataTask implements Runnable{
		byte [] buffer;
		int len;
		public DealDataTask (byte[] buffer,int len){
			this.buffer=buffer;
			this.len = len;
		}
		
		public void run(){
			dealData(buffer,len);
		}
	}
	
	@Override
	public void refreshScreen() {
		BluetoothIBridgeDevice device = CarItApplication.getmSelectedDevice();
		if (device != null) {
			device.isConnected();
		}
	}

	/**
	 * Starts or restarts the heartbeat; MyHandler calls it on MESSAGE_heart after an ACL connect
	 * of the selected device.
	 */
	public static void timerTask() {

		// Cancelling the previous timer first means repeated connect events never leave two
		// heartbeat timers running from this method.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// schedule is fixed-delay: the first heartbeat comes after BEAT_TIME_FIRST and then every
		// BEAT_TIME_AFTER, both 5000 ms, on the Timer's own thread.
		mTimer.schedule(new TimerTask() {
			public void run() {

				Log.e("message", "timerTask()");
				
				byte[] data = BlueToothMsgHelper.EncodeCarHeart();
				
				// When the link is down the tick is skipped, but the timer keeps running until it
				// is cancelled on disconnect.
				if (mSelectedDevice==null||mAdapter == null||!mSelectedDevice.isConnected()) {
					return;
				}else{
					Date date_start = new Date();
					// Stamps the send time so dealData can measure circleTime up to the next
					// reply.
					circleStartTime = date_start.getTime();
					mAdapter.send(mSelectedDevice, data, data.length);
					String result_send="";
					// Builds a comma-led hex dump for the log without zero padding; bytes 0x6C and
					// 0x05 give ",6c,5".
					for (int i = 0; i < data.length; i++) {
						result_send = result_send + ","
								+ Integer.toHexString(data[i] & 0xFF);
					}
					Log.d("heart","心跳信息发送："+result_send);
				}

			}
		}, BEAT_TIME_FIRST, BEAT_TIME_AFTER);// 每隔5秒发送一次心跳
    }

	/**
	 * 清空屏幕
	 */
	private void clearScreen() {
		// Empties the accumulated text and queues a reset of the receive statistics and of the
		// speed label to its string resource.
		text = "";
		myHandler.obtainMessage(MyHandler.MSG_RECEIVED_STRING, text)
				.sendToTarget();
		myHandler.obtainMessage(MyHandler.MESSAGE_CLEAR, text).sendToTarget();
		myHandler.obtainMessage(MyHandler.MSG_RECEIVED_SPEED,
				mContext.getString(R.string.speed)).sendToTarget();
	}

	/**
	 * 蓝牙处理数据
	 */
	private  void dealData(byte[] buffer, int len) {
		// Frames shorter than eight bytes are dropped because bytes 6 and 7 select the message
		// type; a len above buffer.length would index past the array.
		if (buffer == null || len < 8 || len > buffer.length) {
			return;
		}
		// Only frames carrying both header bytes are parsed; the masks compare them as unsigned
		// values.
		if( (buffer[0] & 0xff) == HEAD_ByteOne   && (buffer[1] & 0xff) == HEAD_ByteTwo){
			
			String result = "";
			// Car status frame: the two bytes at len-4 and len-3 hold the CRC of the first len-4
			// bytes, high byte first. For len 20 the CRC covers bytes 0 to 15 and is checked
			// against bytes 16 and 17.
			if(  buffer[6] == 0x02 && buffer[7] == 0x04){
				byte[] btMsg = new byte[len];
				byte[] ownMsg = new byte[2];
				btMsg[0] = buffer[len-4];
				btMsg[1] = buffer[len-3];
				
				int crcHighIndex = len-4;
				int crcLowIndex = len-3; 
				Log.d("tester","数据长度："+len);
				Log.d("tester","高位下标："+crcHighIndex);
				Log.d("tester","地位下标："+crcLowIndex);
				
				Log.d("tester","获取的校验高位："+Integer.toHexString(buffer[len-4]&0xFF));
				Log.d("tester","获取的校验低位："+Integer.toHexString(buffer[len-3]&0xFF));
				
				// The CRC is formatted as four hex digits and split in two; a result of 0x1A2B
				// gives "1a2b", so the high byte is 0x1A and the low byte 0x2B.
				ownMsg[0]=(byte) Integer.parseInt(String.format(
						"%04x", CRC16.BtAppCRC16(backCheckup(len-4, buffer),len-4)).substring(0, 2),16);
				Log.d("tester","计算的校验高位："+Integer.toHexString(ownMsg[0]&0xFF));
				ownMsg[1]=(byte) Integer.parseInt(String.format(
						"%04x", CRC16.BtAppCRC16(backCheckup(len-4, buffer),len-4)).substring(2, 4),16);
				Log.d("tester","计算的校验低位："+Integer.toHexString(ownMsg[1]&0xFF));
				
				if (ownMsg[0] == btMsg[0] && ownMsg[1] == btMsg[1]) {

					for (int i = 0; i < len; i++) {
						result = result + ","
								+ Integer.toHexString(buffer[i] & 0xFF);
					}
					 
					Log.d("heart","车身状态返回信息："+result);
					// Only a frame whose CRC matches is handed to BlueToothMsgHelper.
					BlueToothMsgHelper.EncodeCarStatusIncept(buffer, len);
				}
			}

			// Heartbeat reply: a 14-byte reply is only logged as abnormal, while a 13-byte reply
			// has the CRC of bytes 0 to 8 checked against bytes 9 and 10.
			if( buffer[6] == 0x01 && buffer[7] == 0x01 && buffer[0] == HEAD_ByteOne   && buffer[1] == HEAD_ByteTwo ){
				if(len==14){
					Log.d("heart","心跳应答异常");
				}
				if(len==13){
					Log.d("heart","心跳应答正常");
					
					// btMsg only holds the received CRC bytes at indexes 9 and 10; its other slots
					// are never compared.
					byte[] btMsg = new byte[13+4];
					byte[] ownMsg = new byte[2];
					btMsg[0] = HEAD_ByteOne;
					btMsg[1] = HEAD_ByteTwo;
					btMsg[9] = buffer[9];
					btMsg[10] = buffer[10];
					
					ownMsg[0]=(byte) Integer.parseInt(String.format(
							"%04x", CRC16.BtAppCRC16(backCheckup(9, buffer),9)).substring(0, 2),16);
					ownMsg[1]=(byte) Integer.parseInt(String.format(
							"%04x", CRC16.BtAppCRC16(backCheckup(9, buffer),9)).substring(2, 4),16);
					if (ownMsg[0] == btMsg[9] && ownMsg[1] == btMsg[10]) {
						Log.d("heart","车机蓝牙模块心跳响应");

						for (int i = 0; i < len; i++) {
							result = result + ","
									+ Integer.toHexString(buffer[i] & 0xFF);
						}
						 
						Log.d("heart","心跳响应返回信息："+result);
						// A confirmed heartbeat triggers CAR_FLAG, which sends the car-status
						// request whose reply returns as the 0x02 0x04 frame handled above.
						myHandler.sendEmptyMessage(MyHandler.CAR_FLAG);
					}
				}
			}

			// Control response: the CRC is checked as for status frames, then flag is set so the
			// delayed runnable sees that a reply came.
			if(  buffer[6] == 0x03 && buffer[7] == 0x04){
				
				byte[] btMsg = new byte[len];
				byte[] ownMsg = new byte[2];
				
				btMsg[0] = buffer[len-4];
				btMsg[1] = buffer[len-3];
				
				ownMsg[0]=(byte) Integer.parseInt(String.format(
						"%04x", CRC16.BtAppCRC16(backCheckup(len-4, buffer),len-4)).substring(0, 2),16);
				ownMsg[1]=(byte) Integer.parseInt(String.format(
						"%04x", CRC16.BtAppCRC16(backCheckup(len-4, buffer),len-4)).substring(2, 4),16);

				if (ownMsg[0] == btMsg[0] && ownMsg[1] == btMsg[1]) { 

					flag=true;
					for(int i=0;i<len;i++){
						result = result + ","
						+ Integer.toHexString(buffer[i] & 0xFF);
					}
					Log.d("heart","控制指令设置响应返回数据："+result);
					// The decoded response's length selects the outcome: one byte shows the open
					// success notices, two bytes the close failure notices, and its first byte, 0
					// to 6, picks notification id 1 to 7. Any other value shows nothing.
					byte[] data_response=BlueToothMsgHelper.EncodeCarStatus_Ctr_Response(buffer, len);
					String result_name01 = padLeft(Integer.toHexString(data_response[0]&0xFF), 2);
					Log.d("tester01",result_name01);
					Log.d("tester01","长度："+data_response.length);
					// 下面是通过常量值来确定提示信息
					if(data_response.length==1){
						Log.d("heart","Acme进来了");
						String result_name1 = padLeft(Integer.toHexString(data_response[0]&0xFF), 2);
						switch (data_response[0]&0xFF) {
						// 开
						case 0:
							notice(1, "开门锁反控成功");
							break;
						case 1:
							notice(2, "开喇叭反控成功");
							break;
						case 2:
							notice(3, "开近光灯反控成功");
							break;
						case 3:
							notice(4, "开远光灯反控成功");
							break;
						case 4:
							notice(5, "开示宽灯反控成功");
							break;
						case 5:
							notice(6, "开警告灯反控成功");
							break;
						case 6:
							notice(7, "开雾灯反控成功");
							break;
						default:
							break;
						}
											
					}
					if(data_response.length==2){
						String result_status	 = padLeft(Integer.toHexString(data_response[0]&0xFF), 2);
						switch (data_response[0]&0xFF) {
						// 关
						case 0:
							notice(1, "关门锁反控失败，请稍后再重试");
							break;
						case 1:
							notice(2, "关喇叭反控失败，请稍后再重试");
							break;
						case 2:
							notice(3, "关近光灯反控失败，请稍后再重试");
							break;
						case 3:
							notice(4, "关远光灯反控失败，请稍后再重试");
							break;
						case 4:
							notice(5, "关示宽灯反控失败，请稍后再重试");
							break;
						case 5:
							notice(6, "关警告灯反控失败，请稍后再重试");
							break;
						case 6:
							notice(7, "关闪雾灯反控失败，请稍后再重试");
							break;
						default:
							break;
						}
					}
				}
				
			}
				// Status query reply: the same 13-byte CRC check over the first nine bytes, logged
				// only when the high CRC byte is also zero.
				if(buffer[6] == 0x01 && buffer[7] == 0x04 && buffer[0] == HEAD_ByteOne   && buffer[1] == HEAD_ByteTwo){
					if(len==14){
						Log.d("heart","车身状态应答异常");
					}
				
					if(len==13){
						Log.d("heart","车身状态应答正常，可以继续");
						byte[] btMsg1 = new byte[13+6];
						byte[] ownMsg1 = new byte[2];
						btMsg1[0] = HEAD_ByteOne;
						btMsg1[1] = HEAD_ByteTwo;
						btMsg1[9] = buffer[9];
						btMsg1[10] = buffer[10];
						ownMsg1[0]=(byte) Integer.parseInt(String.format(
								"%04x", CRC16.BtAppCRC16(backCheckup(9, buffer),9)).substring(0, 2),16);
						ownMsg1[1]=(byte) Integer.parseInt(String.format(
								"%04x", CRC16.BtAppCRC16(backCheckup(9, buffer),9)).substring(2, 4),16);
						if (ownMsg1[0] == btMsg1[9] && ownMsg1[1] == btMsg1[10]&&btMsg1[9]==0x0) {
							for (int i = 0; i < len; i++) {
								result = result + ","
										+ Integer.toHexString(buffer[i] & 0xFF);
							}
							 
							Log.d("heart","车身状态查询应答返回信息："+result);
						}
					}
				}
			
				// Runs for every headered frame, whichever branch matched, so statistics count all
				// of them.
				result = "";
				myHandler.obtainMessage(MyHandler.MSG_RECEIVED_STRING, result).sendToTarget();
				// The first frame after a reset only records its time and length; later frames add
				// their length and compute bytes per second, for example 2048 bytes over 500 ms
				// gives 2048 * 1000 / 500 = 4096.
				if (firstRev == false) {
					Date date = new Date();
					revLength = len;
					firstTime = date.getTime();
					firstRev = true;
					if(circleStartTime!=0){
						// circleTime is the time from the last heartbeat or status request to this
						// frame.
						circleTime=date.getTime()-circleStartTime;
					}
				} else {
					Date date = new Date();
					long currentTime = date.getTime();
					timeInterval = currentTime - firstTime;
					revLength += len;
					if (timeInterval != 0) {
						// The division is done on longs, so any fraction is dropped before the
						// value is stored in the double.
						revSpeed = revLength * 1000 / timeInterval;
					}
					if(circleStartTime!=0){
						circleTime=date.getTime()-circleStartTime;
					}

				}

				// Re-arming the clear message on each frame resets the statistics only after ten
				// seconds with no headered frame.
				myHandler.removeMessages(MyHandler.MESSAGE_CLEAR);
				myHandler.sendEmptyMessageDelayed(MyHandler.MESSAGE_CLEAR,
						10 * 1000);
		}
	}

    /**
     * Posts a notification with content as its text, opening MainActivity when tapped, with
     * default sound and vibration; reusing an id replaces the earlier notification with that id.
     */
    public void notice(int id,String content){  
        NotificationManager mn = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
        int icon = R.drawable.ic_launcher;  
        CharSequence tickerText = "操作成功";  
        long when = System.currentTimeMillis();   
         
        Notification notification = new Notification(icon,tickerText,when);  
         
        Context context = mContext;  
        CharSequence contentTitle = "My notification";  
        CharSequence contentText = content; 
        Intent notificationIntent = new Intent(mContext, MainActivity.class);  
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);  
     
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
        notification.contentIntent = contentIntent;
         
        notification.defaults |= Notification.DEFAULT_SOUND;  
        notification.defaults |= Notification.DEFAULT_VIBRATE; 
         
        mn.notify(id, notification); 
         
    } 
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast schedules its own check five seconds later; two broadcasts run the
			// check twice.
			if (intent.getAction().equals("com.ivt.ibridge.timer")) {
				Log.d("timer", intent.getStringExtra("type"));
				mHandler.postDelayed(runnable, BEAT_TIME_AFTER);// 5秒后检查控制指令是否有响应
				   
			}
		}

	}

	Handler mHandler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
		 
			// flag is set by any control response with a valid CRC; the check consumes it, and
			// when no response arrived since the last check it posts failure notice id 10.
			if(flag){
				mHandler.removeCallbacks(runnable);	
				flag=false;
			}else{
				notice(10, "操控失败，请检查Tbox设备是否连线");
			}
		}
	};
	
	/**
	 * 截取帧的前length个字节
	 * @param length
	 * @param btMsg
	 * @return
	 */
	public static byte[] backCheckup(int length,byte[] btMsg){
		// Copies the first length bytes; a length above btMsg.length makes the loop throw
		// ArrayIndexOutOfBoundsException.
		byte[] checkUp=new byte[length];
		for(int i=0;i<length;i++){
			checkUp[i]=btMsg[i];
		}	
		return checkUp;
		
	}

	private  Boolean flag=false;

	/**
	 * Heartbeat timer shared by timerTask, mReceiver and MyHandler, which cancel it on disconnect.
	 */
	private static Timer mTimer;
	private static long BEAT_TIME_AFTER = 1000*5; 
	private static long BEAT_TIME_FIRST = 1000*5; 

	private void setSpeedValue(final String str) {
		speedText.setText(str);
	}

	private void setResultText(final String str) {
		// Appends str and a newline; once text has reached MAX_LENGTH characters it restarts
		// holding only the new line.
		if (text.length() < MAX_LENGTH) {
			text = text + str + "\n";
		} else {
			text = "";
			text = text + str + "\n";
		}
	}

	public void createBond(String addr) {
		// Looks up the remote device by address through the default adapter and asks the iBridge
		// library to bond with it; an invalid address makes getRemoteDevice throw
		// IllegalArgumentException.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(addr);
		BluetoothIBridgeDevice.createBond(device);
	}

	public void deviceSelected() {
		// Copies the application's selected device into the static field that every send path
		// checks before sending.
		mSelectedDevice = CarItApplication.getmSelectedDevice();
		refreshScreen();
	}

	/**
	 * 设置蓝牙适配器对象
	 */
	public void setBluetoothAdapter(BluetoothIBridgeAdapter adapter) {
		// A non-null adapter is stored, gets this object's data and event callbacks, is published
		// to CarItApplication and connects at once; null unregisters the callbacks and clears the
		// stored adapter.
		if ( adapter != null){
			mAdapter = adapter;
			mAdapter.registerDataReceiver(this);
			mAdapter.registerEventReceiver(this);
			CarItApplication.setAdapter(mAdapter);
			connectBlueTooth();
		}else{
			if(mAdapter != null){
				mAdapter.unregisterDataReceiver(this);  
				mAdapter.unregisterEventReceiver(this);
				mAdapter = null;
			}
		}
	}
 
	private void connectBlueTooth() {
		Boolean executed=false;
		// Connects only when the application has a selected device; times is reset so the
		// connection-cycle count starts over.
		if (CarItApplication.getmSelectedDevice()!=null) {
			
					times = 0;  
					deviceSelected();
					executed=mAdapter.connectDevice(CarItApplication.getmSelectedDevice(), 60);
		}
	}

	@Override
	public void onDeviceFound(BluetoothIBridgeDevice dev) {
		
	}

	@Override
	public void onDiscoveryFinished() {
		
	}
	
	public void onDestroy() {
		// Removes the two broadcast receivers registered in the constructor and the adapter
		// callbacks added in setBluetoothAdapter.
		mContext.unregisterReceiver(mReceiver);
		mContext.unregisterReceiver(myReceiver);
		if (mAdapter != null) {
			mAdapter.unregisterDataReceiver(this);
			mAdapter.unregisterEventReceiver(this);
		}
	}
	
	// 监听蓝牙连接状态，连接后启动心跳定时器
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
				BluetoothDevice device= intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
				// Only the car's own device counts; another one, such as a headset, is left alone.
				if (!BluetoothIBridgeDevice.createBluetoothIBridgeDevice(device.getAddress()).equals(CarItApplication.getmSelectedDevice())) {
					return;
				}
				 
				Method createBondMethod;
				Boolean returnValue=false;
				try {
					// setPin is looked up by reflection on the BluetoothDevice and given fixed PIN
					// bytes; any reflection failure is printed and ignored, and the toast still
					// shows.
					createBondMethod = device.getClass().getDeclaredMethod("setPin",byte[].class);
					returnValue = (Boolean) createBondMethod.invoke(device,"1234".getBytes());
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
	
				Toast.makeText(mContext, "配对成功", 1).show();
	 
				// Flag 1 marks the link as up for the application, and MESSAGE_heart makes the
				// handler start the heartbeat timer.
				CarItApplication.setBlueToothFlag(1);
		 
				myHandler.sendEmptyMessage(MyHandler.MESSAGE_heart);

			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
				BluetoothDevice device= intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (!BluetoothIBridgeDevice.createBluetoothIBridgeDevice(device.getAddress()).equals(CarItApplication.getmSelectedDevice())) {
					return;
				}
				Toast.makeText(mContext, "断开连接", 1).show();
				myHandler.sendEmptyMessage(MyHandler.BLUETOOTH_DISCONNECT);

				// The heartbeat timer is also cancelled by the BLUETOOTH_DISCONNECT message queued
				// above; a second cancel has no further effect.
				if(mTimer!=null){
				mTimer.cancel();
				}
				myHandler.sendEmptyMessage(MyHandler.UNCAR_FLAG);
				
				CarItApplication.setBlueToothFlag(0);
			} 
			
		}
	};
	
	@Override
	public void onDeviceConnectFailed(BluetoothIBridgeDevice dev,
			String exceptionMsg) {
		// Re-enables BtnEnable and logs the status; this callback starts no retry.
		BtnEnable = true;
		Log.v("iBridge++onDeviceConnectFailed,status=", dev.getConnectStatus()
				.toString());
		refreshScreen();
		
		Log.i("acme","不管咋地，都连接失败了，所以我进来了");
	}

	@Override
	public void onDeviceConnected(final BluetoothIBridgeDevice dev) {
		BtnEnable = true;
		BluetoothIBridgeDevice.ConnectStatus status = dev.getConnectStatus();
		BluetoothIBridgeDevice.BondStatus bstatus = dev.getBondStatus();
		Log.v("iBridge++onDeviceConnected,status=", status.toString());
		refreshScreen();
		
		// Auto test with data: sends the fixed test string once the link is up, and the reply then
		// disconnects in onDataReceived.
		if (autoTest && autoTestData) {
			byte[] data = AUTO_TEXT.getBytes();
				if (mSelectedDevice==null||mAdapter == null||!mSelectedDevice.isConnected()) {
					return;
				}else{
				mAdapter.send(dev, data, data.length);
			}
		}

		// Connection-cycle test: times++ is post-increment, so with times 0 the log shows times=0
		// and the message connect times = 1; sec is measured from connect_sec.
		if (autoTest && !autoTestData) {
			Date date = new Date();
			long sec = date.getTime() - connect_sec;
			Log.v("iBridge++onDeviceConnected,status=",
					(status.toString() + ",times=" + (times++)) + ",mSec"
							+ sec);
			String mTimes = "connect times = " + times + ",mSec" + sec;
			myHandler.obtainMessage(MyHandler.MSG_RECEIVED_STRING, mTimes)
					.sendToTarget();

			if (mSelectedDevice==null||mAdapter == null||!mSelectedDevice.isConnected()) {
				return;
			}else{
			Log.v("iBridge++Start disconnect", "disconnect");
			// Disconnecting starts the next cycle through the reconnect timer in
			// onDeviceDisconnected.
			mAdapter.disconnectDevice(dev);
			}
		}
		
	}
	
	@Override
	public void onDeviceDisconnected(BluetoothIBridgeDevice dev,
			String exceptionMsg) {
		BtnEnable = true;
		// Resets the receive statistics so the next frame starts a new speed measurement.
		firstRev = false;
		revLength = 0;
		Log.v("iBridge++onDeviceDisconnected,status=", dev.getConnectStatus()
				.toString());
		refreshScreen();
		
		Log.d("acme", "蓝牙连接断开了喔");
		
		Log.i("acme", "里面断开了，所以一直在连接中");
		
		// Cancelling any earlier reconnect timer leaves one retrying; the new one tries every
		// second after a one-second delay.
		if (nearTimer != null) {
			nearTimer.cancel();
		}
		nearTimer = new Timer();
		nearTimer.schedule(new TimerTask() {
			public void run() {
				
				Log.i("acme", "定时器开始了，灌灌灌灌");
				
				// A successful connect request sends HELLO_ZHU; the handler cancels this timer
				// only when the device already reports connected, otherwise retries go on.
				Boolean returnValue = mAdapter.connectDevice(CarItApplication.getmSelectedDevice(), 60);
				
				if(returnValue){
					Log.i("acme", "加班啦，啦啦，我是你卖报的小行家");
					myHandler.sendEmptyMessage(MyHandler.HELLO_ZHU);
				}
			}
		}, 1000, 1000);// 间隔1秒钟，重连一次
			
	}

	@Override
	public void onWriteFailed(BluetoothIBridgeDevice dev, String exceptionMsg) {

	}
	
	private static Timer nearTimer;

	private static MyHandler myHandler;
	/**
	 * Holds the view through a WeakReference so queued messages do not keep it reachable; cases
	 * that only use static state work without it.
	 */
	private static class MyHandler extends Handler {
		public static final int MSG_RECEIVED_SPEED = 0x001;
		public static final int MSG_RECEIVED_STRING = 0x002;
		public static final int MESSAGE_CLEAR = 0x003;
		public static final int BLUETOOTH_DISCONNECT = 0x009;
		public static final int CAR_FLAG = 0x010;
		public static final int UNCAR_FLAG = 0x011;
		public static final int AUTO_CONNECT = 0x012;
		public static final int MESSAGE_heart =0x1001;
		public static final int HELLO_ZHU =0x2222;

		private final WeakReference<PresentView> host;

		public MyHandler(PresentView host) {
			this.host = new WeakReference<PresentView>(host);
		}

		@Override
		public void handleMessage(Message msg) {

			PresentView presentView = host.get();

			switch (msg.what) {

			case HELLO_ZHU:
				// Stops the reconnect timer once the selected device is connected; otherwise it
				// keeps retrying.
				if (CarItApplication.getmSelectedDevice().isConnected()&&nearTimer!=null) {
				
					nearTimer.cancel();
			
					Log.d("acme", "重连机制已删除，222 ");
				}
				break;
			case MSG_RECEIVED_SPEED:
				String speed = (String) msg.obj;
				presentView.setSpeedValue(speed);
				break;
			case MSG_RECEIVED_STRING:
				String s = (String) msg.obj;
				break;

			// Runs ten seconds after the last headered frame, as queued by dealData, so the next
			// frame starts a new measurement.
			case MESSAGE_CLEAR:
				presentView.firstRev = false;
				presentView.revLength = 0;
				break;

			case MESSAGE_heart:
				timerTask();
				break;
			case BLUETOOTH_DISCONNECT: 
				if (mTimer != null) {
					mTimer.cancel();
				}
				break;
			// Sends the car-status request only when connected, stamping circleStartTime for the
			// round trip; the hex dump is logged either way.
			case CAR_FLAG:
				
				byte[] data = BlueToothMsgHelper.EncodeCarStatusRequest();
				
				if (mSelectedDevice==null||mAdapter == null||!mSelectedDevice.isConnected()) {

				}else{
					Date date_start = new Date();
					circleStartTime = date_start.getTime();
					mAdapter.send(mSelectedDevice, data, data.length);
				}
				String result_send="";
				for (int i = 0; i < data.length; i++) {
					result_send = result_send + ","
							+ Integer.toHexString(data[i] & 0xFF);
				}
				Log.d("heart","车身状态查询发送信息："+result_send);
				Log.d("heart","车身状态查询已发送");
				break;
			case UNCAR_FLAG:
				byte[] btmsg = BlueToothMsgHelper.EncodeCarStatusRequest();
				Log.d("heart","车身状态查询取消");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Throughput sender: builds count * 1024 random bytes, each 0 to 49, and sends the whole block
	 * time times; count 2 gives 2048 bytes per send. The link is rechecked before each send, so
	 * sends are skipped once it drops.
	 */
	private class TransmissionThread extends Thread {

		private final int count;
		private final int time;

		public TransmissionThread(int Count, int Time) {
			this.count = Count;
			this.time = Time;

		}

		@Override
		public void run() {
			byte[] data = new byte[MAX_BYTE * count];

			Random random = new Random();

			for (int i = 0; i < data.length; i++) {
				int ii = random.nextInt(50);
				byte value = (byte) (ii + 0);

				data[i] = value;
			}

			for (int j = 0; j < time; j++) {
				if (mSelectedDevice != null && mAdapter != null && mSelectedDevice.isConnected()) {
					mAdapter.send(mSelectedDevice, data, data.length);
				}
			}
		}
	}

	/**
	 * Left-pads inputStr with ASCII '0' to size bytes, so "a" with size 2 gives "0a"; an input
	 * longer than size makes System.arraycopy throw IndexOutOfBoundsException.
	 */
	public static String padLeft(String inputStr, int size) {
		byte [] bt=new byte[size];
		byte[] str=inputStr.getBytes();
		Arrays.fill(bt, (byte) 0x30);
		System.arraycopy(str,0, bt, size-str.length, str.length); 
		return new String(bt);	
	}

	class BlueReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On any broadcast it asks the adapter to reconnect the selected device when that
			// device is not connected; without an adapter nothing happens.
			if(!CarItApplication.getmSelectedDevice().isConnected()){
				if(mAdapter != null) {
					Log.i("server","蓝牙自动连接");
					mAdapter.connectDevice(CarItApplication.getmSelectedDevice(), 60);
	 
				}
			}
		}

	}

}
