/*
 * Matches responses to registered parsers by request id and posts each match to the main thread as
 * a DispatchTask.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class ResponseDispatcher {
   public Hashtable pending = new Hashtable();
   Handler handler;
	
   public ResponseDispatcher(){
	   handler = new Handler(Looper.getMainLooper());
   }
   
   /**
	 * 注册接收指令的返回处理回调  成功0 失败 非零
	 * id:请求命令发送时的id
	 * parser：用户返回结果的处理函数
	 */
	 public int register(String id, WifiResponseParser parser){
		// Hashtable.put replaces any parser already registered under the same id.
		pending.put(id, parser);
		return 0;
	}
	
	/**
	 * 返回数据包按照注册时的命令id进行分发
	 */
	public void dispatch(Packet packet){
		byte[] param = packet.head.getParam();
		// Same key format as GoloConnector.send, so a reply finds the parser registered for the
		// same param.
		String id = TcpClient.toHex(param).substring(2);
		final WifiResponseParser parser = (WifiResponseParser) pending.get(id);
		handler.post(new DispatchTask(this,parser,packet));
		
	}
   
   
}
