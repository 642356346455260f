/*
 * Receives the asynchronous results of the purchase SDK set up in Tank.MMInit and turns them into
 * game callbacks. Initialization results go to IAPHandler as message 10000, carrying a reason
 * string. Billing results are reported to JniTestHelper as success, failure or cancel. Query and
 * unsubscribe results are only formatted and printed to standard output.
 */
package com.obdato.bjtk_zstk;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.obdato.jni.JniTestHelper;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 计费结果异步回调侦听器。 初始化、订购、查询、退订的结果通过该实例的对应方法回调。
 */
public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	private Tank context;
	private IAPHandler iapHandler;

	/**
	 * The context must be a Tank because it is cast here. The handler is the target for the
	 * initialization message.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (Tank) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap details) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// Codes 102 and 104 count as a successful order. Each non-blank detail field is appended
		// after a comma, and SucessCallBack(true) is called.
		switch (code) {
		case 102:
		case 104:
			// details may be null on success; then only the base text is printed, but the success
			// callback still fires.
			if (details != null) {
				String value = (String) details.get("LeftDay");
				if (value != null && value.trim().length() != 0) {
					result = result + "," + "剩余时间 ： " + value;
				}
				value = (String) details.get("OrderId");
				if (value != null && value.trim().length() != 0) {
					result = result + "," + "OrderID ： " + value;
				}
				value = (String) details.get("Paycode");
				if (value != null && value.trim().length() != 0) {
					result = result + "," + "Paycode:" + value;
				}
				value = (String) details.get("TradeID");
				if (value != null && value.trim().length() != 0) {
					result = result + "," + "tradeID:" + value;
				}
				value = (String) details.get("OrderType");
				if (value != null && value.trim().length() != 0) {
					result = result + "," + "ORDERTYPE:" + value;
				}

			}
			JniTestHelper.SucessCallBack(true);
			break;
		// 401 goes to CancelCallBack instead of a failed SucessCallBack. Every other code reports
		// failure and replaces the text with the SDK's reason for that code.
		case 401:
			JniTestHelper.CancelCallBack();
			break;
		default:
			JniTestHelper.SucessCallBack(false);
			result = "订购结果：" + Purchase.getReason(code);
			break;
		}

		System.out.println(result);
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// sendToTarget delivers the message to IAPHandler's handleMessage on that handler's
		// thread, with the reason text in msg.obj.
		Message msg = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap details) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only 101 counts as already purchased; LeftDay, OrderId and Paycode are then appended
		// when non-blank. Any other code prints the SDK reason. Neither branch makes a game
		// callback.
		switch (code) {
		case 101:
			String value = (String) details.get("LeftDay");
			if (value != null && value.trim().length() != 0) {
				result = result + "," + "剩余时间 ： " + value;
			}
			value = (String) details.get("OrderId");
			if (value != null && value.trim().length() != 0) {
				result = result + "," + "OrderID ： " + value;
			}
			value = (String) details.get("Paycode");
			if (value != null && value.trim().length() != 0) {
				result = result + "," + "Paycode:" + value;
			}
			break;
		default:
			result = "查询结果：" + Purchase.getReason(code);
			break;
		}
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// Unsubscribe results are only printed.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}

}
