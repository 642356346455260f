/*
 * Static bridge to the game's native code. init stores one handler. Each sendMessage then wraps
 * its arguments in a DialogMessage and queues it under code what, so Tank handles the request
 * later on that handler's thread. The native methods carry results and launch settings back into
 * the game.
 */
package com.obdato.jni;

import android.os.Handler;

/**
 * Java side of the bridge to the game's native code: native requests are posted to the handler
 * kept by init, and the natives below call into the game.
 */
public class JniTestHelper {

	/**
	 * Shared by every call. Calling sendMessage before init throws a NullPointerException, because
	 * this is still null.
	 */
	private static Handler mHandler;
	public static String url_MoreGame;
	public static String url_GameBBS;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Called by the game's native code for each request.
	 */
	public static void sendMessage(int what, String msg, int id, int smsid) {
		DialogMessage dm = new DialogMessage();
		dm.msg = msg;
		dm.id = id;
		dm.smsid = smsid;
		// sendToTarget only queues the pooled Message, so the request is handled after this call
		// returns, on the handler's Looper.
		mHandler.obtainMessage(what, dm).sendToTarget();
	}

	public static native void exitApp();

	public static native void SucessCallBack(boolean success);

	public static native void CancelCallBack();

	public static native void setSmsClearLV(int lv, int value);

	public static native void setIsXsPacks(int value);

	public static native void setIsHasMoreGame(int value);

	public static native void setIsHasGameBBS(int value);

	public static native void setIsAotuPacks(int value);

	public static native void setHasRegPoint(int value);

	public static native void setGameName(String name);

	public static native void setVersionCode(String versionName, int versionCode);

	public static native void setContactWay(String contactWay);
}
