/*
 * Stand-in for the MM billing SDK, which can't be had here. There is no billing service behind it,
 * so init succeeds and every order answers not paid.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int NOT_PAID = 402;

	private static Purchase instance;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * Ignores both arguments here; the real SDK uses them to identify the app.
	 */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		listener.onBillingFinish(NOT_PAID, null);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case NOT_PAID:
			return "未付费：没有计费服务";
		default:
			return "未知结果：" + code;
		}
	}
}
