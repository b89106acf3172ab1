package com.lorrirex.carit.standin;

import com.lorrirex.carit.standin.LyServer.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account commands of the car data server (LY socket): verification codes sent
 * by SMS (102/9) or mail (102/8), password reset with such a code (102/7), password change
 * (102/2), email and phone change (102/10, 102/11), profile update (102/6) and the DCM query the
 * login runs (105/1). The users and sessions are LyServer's; the codes "sent" are kept in
 * {@link #outbox}, where the phone or mailbox of the user would receive them.
 */
public class AccountCommands {

	/** phone number or mail address -> the last code sent there */
	public final Map<String, String> outbox = new ConcurrentHashMap<String, String>();

	private final LyServer ly;
	private final Random random = new Random();

	AccountCommands(LyServer ly) {
		this.ly = ly;
	}

	static AccountCommands install(StandIns s) {
		AccountCommands a = new AccountCommands(s.ly);
		s.ly.on(102, 9, false, a::phoneCode);
		s.ly.on(102, 8, false, a::mailCode);
		s.ly.on(102, 7, false, a::resetPassword);
		s.ly.on(102, 2, true, a::changePassword);
		s.ly.on(102, 10, true, a::changeMail);
		s.ly.on(102, 11, true, a::changePhone);
		s.ly.on(102, 6, true, a::modifyInfo);
		s.ly.on(105, 1, true, a::dcmInfo);
		return a;
	}

	/** The user with this phone (and this userId when given), or null. */
	private JSONObject byPhone(String phone, String userId) {
		for (JSONObject u : ly.users.values()) {
			if (!phone.isEmpty() && phone.equals(u.optString("commonPhone", u.optString("phoneNo")))
					&& (userId.isEmpty() || userId.equals(u.optString("userId")))) {
				return u;
			}
		}
		return null;
	}

	/** The user with this mail and, when given, this VIN and userId; or null. */
	private JSONObject byMail(String mail, String vin, String userId) {
		for (JSONObject u : ly.users.values()) {
			if (!mail.isEmpty() && mail.equalsIgnoreCase(u.optString("email"))
					&& (vin.isEmpty() || vin.equalsIgnoreCase(u.optString("vin")))
					&& (userId.isEmpty() || userId.equals(u.optString("userId")))) {
				return u;
			}
		}
		return null;
	}

	private void send(String address) {
		outbox.put(address, String.format("%06d", random.nextInt(1000000)));
	}

	/** True once: the code sent to address is the one typed. */
	private boolean takeCode(String address, String sign) {
		return !sign.isEmpty() && outbox.remove(address, sign);
	}

	/** 102/9 {phone[, userId]}: an SMS code to a phone bound to an account. */
	private JSONObject phoneCode(Request r) throws JSONException {
		String phone = r.body.optString("phone").trim();
		if (byPhone(phone, r.body.optString("userId")) == null) {
			return LyServer.error("102009001", "该手机号未绑定");
		}
		send(phone);
		return LyServer.ok();
	}

	/** 102/8 {mail, userVin} or {userId, mail}: a mail code to the mailbox of that account. */
	private JSONObject mailCode(Request r) throws JSONException {
		String mail = r.body.optString("mail").trim();
		if (byMail(mail, r.body.optString("userVin"), r.body.optString("userId")) == null) {
			return LyServer.error("102008001", "邮箱与账号信息不匹配");
		}
		send(mail);
		return LyServer.ok();
	}

	/** 102/7 {phone | userVin + mail, sign, passWord}: a new password for the account the code was sent for. */
	private JSONObject resetPassword(Request r) throws JSONException {
		String phone = r.body.optString("phone"), mail = r.body.optString("mail");
		JSONObject user = phone.isEmpty() ? byMail(mail, r.body.optString("userVin"), "") : byPhone(phone, "");
		if (user == null) {
			return LyServer.error("102007001", "账号不存在");
		}
		if (!takeCode(phone.isEmpty() ? mail : phone, r.body.optString("sign"))) {
			return LyServer.error("102007002", "验证码错误");
		}
		user.put("passWord", r.body.optString("passWord"));
		return LyServer.ok();
	}

	/** 102/2 {passWord, passWordNew}: the session's user changes the password, knowing the old one. */
	private JSONObject changePassword(Request r) throws JSONException {
		JSONObject user = ly.users.get(r.userId);
		if (!user.optString("passWord").equals(r.body.optString("passWord"))) {
			return LyServer.error("102002001", "旧密码错误");
		}
		user.put("passWord", r.body.optString("passWordNew"));
		return LyServer.ok();
	}

	/** 102/10 {phone, sign, mail}: a new mail, confirmed by the code sent to the user's phone. */
	private JSONObject changeMail(Request r) throws JSONException {
		JSONObject user = ly.users.get(r.userId);
		String phone = r.body.optString("phone");
		if (byPhone(phone, r.userId) != user || !takeCode(phone, r.body.optString("sign"))) {
			return LyServer.error("102010001", "验证码错误");
		}
		user.put("email", r.body.optString("mail"));
		return LyServer.ok();
	}

	/** 102/11 {phone, sign}: a new phone, confirmed by the code sent to the user's mail. */
	private JSONObject changePhone(Request r) throws JSONException {
		JSONObject user = ly.users.get(r.userId);
		if (!takeCode(user.optString("email"), r.body.optString("sign"))) {
			return LyServer.error("102011001", "验证码错误");
		}
		user.put("commonPhone", r.body.optString("phone"));
		user.put("phoneNo", r.body.optString("phone"));
		return LyServer.ok();
	}

	/** 102/6: the profile fields sent replace the session user's; the password and userId stay. */
	private JSONObject modifyInfo(Request r) throws JSONException {
		JSONObject user = ly.users.get(r.userId);
		for (Iterator<String> it = r.body.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("userId") && !k.equals("passWord")) {
				user.put(k, r.body.get(k));
			}
		}
		if (r.body.has("phoneNo") && !r.body.has("commonPhone")) {
			user.put("commonPhone", r.body.get("phoneNo"));
		}
		return LyServer.ok();
	}

	/** 105/1 {dcmNo}: the last state the user's DCM reported (LyServer.cars), nothing more while none came. */
	private JSONObject dcmInfo(Request r) throws JSONException {
		String dcmNo = r.body.optString("dcmNo");
		if (dcmNo.isEmpty() || !dcmNo.equals(ly.users.get(r.userId).optString("dcmNo"))) {
			return LyServer.error("105001001", "未绑定该DCM");
		}
		JSONObject state = ly.cars.get(dcmNo);
		JSONObject reply = new JSONObject(state == null ? "{}" : state.toString());
		return reply.put("dcmNo", dcmNo);
	}
}
