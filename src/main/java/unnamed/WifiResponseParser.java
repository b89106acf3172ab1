/*
 * Turns a response packet into a goloWiFiBean and hands it to settings.callBack. Only packets
 * whose first param byte is 0x6f and whose body has at least one byte are handled; the second
 * param byte selects the command. In every known case, body[0] of 0 maps to a SUCC code, 1 maps to
 * GOLOWIFI_SERIAL_NO_ERROR, and any other value maps to a FAIL code.
 */
package unnamed;

import com.renvenix.golo.message.CmdCode;
import com.renvenix.golo.settings.goloWiFiBean;
import com.renvenix.golo.settings.goloWifiSettings;
import com.renvenix.golo.utils.StateCode;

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
		
		if (param[0] != (byte) 0x6f) {
			return;
		}
		if (body == null || body.length < 1) {
			return;
		}
		int cmd = -1;
		switch (param[1]) {
		case CmdCode.CMD_OPEN_WIFI:
		{
			cmd = CmdCode.CMD_OPEN_WIFI;
			// Only this branch sets the cmd code early; the setCmdCode call after the switch sets
			// it again for every case.
			bean.setCmdCode(CmdCode.CMD_OPEN_WIFI);
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_SUCC);
			} else if (body[0] == 1) {
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_FAIL);
			}
			break;
		}

		case CmdCode.CMD_SET_WIFI_PASSWORD:
		{
			cmd = CmdCode.CMD_SET_WIFI_PASSWORD;
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_SUCC);
			} else if (body[0] == 1) {
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_FAIL);
			}
			break;
		}

		case CmdCode.CMD_SET_WIFI_SlEEP_TIME:
		{
			cmd = CmdCode.CMD_SET_WIFI_SlEEP_TIME;
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_SUCC);
			} else if (body[0] == 1) {
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_FAIL);
			}
			break;
		}

		case CmdCode.CMD_QUERY_WIFI_PASSWORD: // 查询wifi 密码
		{

			cmd = CmdCode.CMD_QUERY_WIFI_PASSWORD;
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_QUERY_SUCC);
				// body[1..2] holds the length as read by TcpClient.hexToInt, and the text starts
				// at body[3]. If hexToInt gives 5 and the body has 8 bytes, bytes 3–7 are copied.
				// A length of zero, or one larger than the remaining bytes, leaves the value
				// unset.
				int len = body.length >= 3 ? TcpClient.hexToInt(new byte[] { body[1], body[2] }) : 0;
				if (len > 0 && len <= body.length - 3) {
					byte[] data = new byte[len];
					System.arraycopy(body, 3, data, 0, data.length);
					String password = new String(data);
					// This drops the final character of the decoded text, so five single-byte
					// characters leave four. new String uses the platform default charset.
					password = password
							.substring(0, password.length() - 1);
					DebugLog.flushLog();
					bean.setValue(password);
				}
			} else if (body[0] == 1) {
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_QUERY_FAIL);
			}
			break;
		}
		case CmdCode.CMD_QUERY_WIFI_SLEEP_TIME:
		{
			cmd = CmdCode.CMD_QUERY_WIFI_SLEEP_TIME;
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_QUERY_SUCC);
				if (body.length > 1) {
					// The sleep time is the raw signed byte as decimal text, so values above 127
					// appear as negative numbers.
					bean.setValue(String.valueOf(body[1]));
				}
			} else if (body[0] == 1) {
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_QUERY_FAIL);
			}

		}
			break;
		case CmdCode.CMD_QUERY_WIFI_SSID:// 查询wifi ssid
		{
			cmd = CmdCode.CMD_QUERY_WIFI_SSID;
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_QUERY_SUCC);
				// Uses the same length-prefixed layout and final-character trim as the password
				// query.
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
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_QUERY_FAIL);
			}
			break;
		}
		case CmdCode.CMD_SET_WIFI_SSID:
		{
			cmd = CmdCode.CMD_SET_WIFI_SSID;
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_SUCC);
			} else if (body[0] == 1) {
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_FAIL);
			}
			break;
		}

		case CmdCode.CMD_SET_WIFI_PASSWORD_AND_SSID:
		{
			cmd = CmdCode.CMD_SET_WIFI_PASSWORD_AND_SSID;
			if (body[0] == 0) {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_SUCC);
			} else if (body[0] == 1) {
				bean.setErrorCode(StateCode.GOLOWIFI_SERIAL_NO_ERROR);
			} else {
				bean.setErrorCode(StateCode.GOLOWIFI_SETTING_FAIL);
			}
			break;

		}

		default: {
			break;
		}
		}

		// This runs for unmatched commands too, where cmd stays -1 and the bean carries no error
		// code.
		bean.setCmdCode((byte) cmd);
		// With no callback set, the result is discarded.
		if (settings.callBack != null) {
			settings.callBack.onSuccess(bean);
		}

	}

}
