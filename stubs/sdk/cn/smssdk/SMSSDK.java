package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Mob's SMS-code service (cn.smssdk). No text message is sent from here: a request
 * issues a random 4-digit code for the phone, logs it, and reports it sent to the registered
 * EventHandlers. The backend replacement checks a registration code with issuedCode(phone).
 */
public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int RESULT_COMPLETE = -1;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		List<EventHandler> receivers;
		synchronized (SMSSDK.class) {
			codes.put(phone, code);
			receivers = new ArrayList<EventHandler>(handlers);
		}
		Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
		for (EventHandler handler : receivers) {
			handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
		}
	}

	/** The last code issued for the phone, or null if none was. */
	public static synchronized String issuedCode(String phone) {
		return codes.get(phone);
	}
}
