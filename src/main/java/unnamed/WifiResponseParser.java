package unnamed;

import com.renvenix.golo.settings.goloWiFiBean;
import com.renvenix.golo.settings.goloWifiSettings;

/**
 * Converts a reply into a goloWiFiBean and passes it to settings.callBack, on the main thread when
 * run by DispatchTask.
 */
public class WifiResponseParser {
	  public final goloWifiSettings settings;
	  
	public WifiResponseParser( goloWifiSettings settings){
		this.settings = settings;
	}
	
	/**
	 * 默认实现
	 * @param packet
	 */
	public void handlePacket(Packet packet){
		
		byte[]body = packet.body;
		byte[]param = packet.head.getParam();
		goloWiFiBean bean = new goloWiFiBean();
		
		// A reply whose first param byte is not 0x6f, or with an empty body, produces no callback.
		if (param[0] != (byte) 0x6f) {
			return;
		}
		if (body == null || body.length < 1) {
			return;
		}
		// An unmatched second param byte leaves cmd at -1, and the bean is still delivered with
		// that code.
		int cmd = -1;
		switch (param[1]) {
		case 0x01:
		{
			cmd = 1;
			bean.setCmdCode((byte) 1);
			// The result byte body[0] maps 0 to 20, 1 to 24 and anything else to 21.
			if (body[0] == 0) {
				bean.setErrorCode(20);
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(21);
			}
			break;
		}

		case 0x03:
		{
			cmd = 3;
			if (body[0] == 0) {
				bean.setErrorCode(20);
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(21);
			}
			break;
		}

		case 0x05:
		{
			cmd = 5;
			if (body[0] == 0) {
				bean.setErrorCode(20);
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(21);
			}
			break;
		}

		case 0x04: // 查询wifi 密码
		{

			cmd = 4;
			if (body[0] == 0) {
				bean.setErrorCode(22);
				// The payload length is in body[1..2] and the payload starts at index 3. It must
				// fit, so an 8-byte body allows at most 5.
				int len = body.length >= 3 ? TcpClient.hexToInt(new byte[] { body[1], body[2] }) : 0;
				if (len > 0 && len <= body.length - 3) {
					byte[] data = new byte[len];
					System.arraycopy(body, 3, data, 0, data.length);
					String password = new String(data);
					// The last character is dropped. For example, a 5-byte payload yields 4
					// characters.
					password = password
							.substring(0, password.length() - 1);
					DebugLog.flushLog();
					bean.setValue(password);
				}
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(23);
			}
			break;
		}
		case 0x06:
		{
			cmd = 6;
			if (body[0] == 0) {
				bean.setErrorCode(22);
				if (body.length > 1) {
					// The value is body[1] as signed decimal, so 0x80 gives "-128".
					bean.setValue(String.valueOf(body[1]));
				}
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(23);
			}

		}
			break;
		case (byte) 0x08:// 查询wifi ssid
		{
			cmd = 8;
			if (body[0] == 0) {
				bean.setErrorCode(22);
				int len = body.length >= 3 ? TcpClient.hexToInt(new byte[] { body[1], body[2] }) : 0;
				if (len > 0 && len <= body.length - 3) {
					byte[] data = new byte[len];
					System.arraycopy(body, 3, data, 0, data.length);
					String ssid = new String(data);
					ssid = ssid.substring(0, ssid.length() - 1);
					DebugLog.flushLog();
					bean.setValue(ssid);
				}
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(23);
			}
			break;
		}
		case (byte) 0x09:
		{
			cmd = 9;
			if (body[0] == 0) {
				bean.setErrorCode(20);
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(21);
			}
			break;
		}

		case (byte) 0x0a:
		{
			cmd = 10;
			if (body[0] == 0) {
				bean.setErrorCode(20);
			} else if (body[0] == 1) {
				bean.setErrorCode(24);
			} else {
				bean.setErrorCode(21);
			}
			break;

		}

		default: {
			break;
		}
		}

		// This overrides the command code set in case 0x01 with the same value.
		bean.setCmdCode((byte) cmd);
		if (settings.callBack != null) {
			settings.callBack.onSuccess(bean);
		}

	}

}
