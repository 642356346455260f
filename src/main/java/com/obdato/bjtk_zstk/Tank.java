/*
 * Hosts the cocos2d-x game and connects it to Android services. onCreate registers mHandler with
 * JniTestHelper, detects the carrier from the SIM, and copies feature flags from manifest
 * meta-data into JniTestHelper. It then initializes the purchase SDK. Requests reach mHandler as
 * messages whose what selects an action and whose obj is a DialogMessage: an analytics event, an
 * exit confirmation, a toast, a result callback or a purchase. A purchase maps the request's smsid
 * to a paycode through MMCodeMap and orders it, and IAPListener later reports the outcome through
 * JniTestHelper.
 */
package com.obdato.bjtk_zstk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.obdato.jni.DialogMessage;
import com.obdato.jni.JniTestHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Tank extends Cocos2dxActivity {

	static final int MOBILE_TYPE_NULL = 0;
	static final int MOBILE_TYPE_YIDONG = 1;
	static final int MOBILE_TYPE_LIANTONG = 2;
	static final int MOBILE_TYPE_DIANXIN = 3;

	/**
	 * Static reference, set in onCreate, that handler cases use as their Context.
	 */
	public static Tank appActivity;
	static String[] t_tip = { "亲！你真的要退出么？", "你真的想好要退出了么", };

	static {
		// Loads the native game library when the class is first loaded, before any activity code
		// runs.
		System.loadLibrary("cocos2dcpp");
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("err", "onCreate");
		super.onCreate(savedInstanceState);
		// Set before the handler is registered, so any message the handler receives can already
		// use appActivity.
		appActivity = this;
		JniTestHelper.init(mHandler);
		InitcardID();
		intGamedefine();
		
		// Purchase setup runs last and creates the IAPListener that MMsms later passes to every
		// order.
		MMInit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases 0, 1000, 1001 and 1002 never read dm; cases 100, 1 and 3 need msg.obj to be a
			// DialogMessage.
			DialogMessage dm = (DialogMessage) msg.obj;
			switch (msg.what) {
			case 100: {
				Log.v("UM", dm.msg);
				MobclickAgent.onEvent(appActivity, dm.msg);
				Log.v("UM", dm.msg + "__end");
				break;
			}
			case 0: {
				Random r = new Random();
				// nextInt() % 2 lies in -1..1, so its absolute value is always index 0 or 1 into
				// t_tip.
				int t_index = Math.abs(r.nextInt() % t_tip.length);

				new AlertDialog.Builder(appActivity)
						.setTitle("提示")
						.setMessage(t_tip[t_index])
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The game exits only after the user confirms; the
										// negative button just closes the dialog.
										JniTestHelper.exitApp();
									}
								}).create().show();
				break;
			}
			case 1: {
				Toast.makeText(appActivity, dm.msg, Toast.LENGTH_SHORT).show();
				break;
			}
			case 1000: {
				JniTestHelper.SucessCallBack(true);
				break;
			}
			case 1001: {
				JniTestHelper.SucessCallBack(false);
				break;
			}
			// 1001 and 1002 both report failure in the same way.
			case 1002: {
				JniTestHelper.SucessCallBack(false);
				break;
			}
			case 3: {
				int smsid = dm.smsid;
				int _price = dm.id;

				// 价格以分为单位，转换为元的文本
				int p_yuan = _price / 100;
				// Example: 1205 gives yuan 12, jiao 0, fen 5 and the text 12.05. 250 gives 2, 5, 0
				// and the text 2.5. 300 gives 3 with no decimal part.
				int p_jiao = (_price % 100) / 10;
				int p_fen = (_price % 100) % 10;
				String priceSrc = "";
				priceSrc += p_yuan;

				if (p_jiao > 0 || p_fen > 0) {
					priceSrc += ".";
					priceSrc += p_jiao;
					if (p_fen > 0) {
						priceSrc += p_fen;
					}
				}
				// The yuan digits are always appended, so the text is never empty and every case-3
				// message reaches MMsms.
				if(priceSrc.length()>0)
				{
					MMsms(smsid);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	public void InitcardID() {
		// 根据IMSI前缀判断运营商
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Defaults to MOBILE_TYPE_YIDONG, so a missing TelephonyManager, a null IMSI or an
		// unmatched prefix all keep that value.
		cardID = MOBILE_TYPE_YIDONG;
		if (tm != null) {
			// PhoneNum takes whatever the telephony service reports, which can be null.
			PhoneNum = tm.getLine1Number();
			String IMSI = tm.getSubscriberId();
			if (IMSI != null) {
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
						|| IMSI.startsWith("46007"))
				{
					cardID = MOBILE_TYPE_YIDONG;
				} else if (IMSI.startsWith("46001")) {
					cardID = MOBILE_TYPE_LIANTONG;
				} else if (IMSI.startsWith("46003")) {
					cardID = MOBILE_TYPE_DIANXIN;
				}
			}

		}
	}

	/**
	 * Starts as MOBILE_TYPE_NULL and holds the carrier detected by InitcardID once onCreate has
	 * run.
	 */
	static int cardID = MOBILE_TYPE_NULL;

	public void intGamedefine() {
		// These defaults survive only if the package lookup fails. Bundle.getInt returns 0 for an
		// absent key, so a missing meta-data entry gives 0, not the default.
		int msg_isaotupacks = 1;// "IS_AOTU_PACKS"
		int msg_HasRegPoint = 1;// "HAS_REG_POINT"
		int msg_ishasmoregame = 0;// "IS_MOREGAME"
		int msg_ishasgamebbs = 0;// "IS_GAMEBBS"
		String ContactWay = "";

		try {
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;

			msg_isaotupacks = bundle.getInt("IS_AOTU_PACKS");
			msg_ishasmoregame = bundle.getInt("IS_MOREGAME");
			msg_ishasgamebbs = bundle.getInt("IS_GAMEBBS");
			msg_HasRegPoint = bundle.getInt("HAS_REG_POINT");
			ContactWay = bundle.getString("CONTACT_WAY");
			JniTestHelper.url_MoreGame = bundle.getString("URL_MOREGAME");
			JniTestHelper.url_GameBBS = bundle.getString("URL_GAMEBBS");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.v("sms", "msg_isaotupacks=" + msg_isaotupacks);
		Log.v("sms", "msg_HasRegPoint=" + msg_HasRegPoint);
		Log.v("sms", "msg_ishasmoregame=" + msg_ishasmoregame);
		Log.v("sms", "msg_ishasgamebbs=" + msg_ishasgamebbs);
		Log.v("sms", "ContactWay=" + ContactWay);
		Log.v("sms", "url_moregame=" + JniTestHelper.url_MoreGame);
		Log.v("sms", "url_gamebbs=" + JniTestHelper.url_GameBBS);

		// Fixed values are passed to JniTestHelper alongside the manifest flags, game name and
		// version.
		JniTestHelper.setSmsClearLV(0, 0);
		JniTestHelper.setIsXsPacks(0);
		JniTestHelper.setIsHasMoreGame(msg_ishasmoregame);
		JniTestHelper.setIsHasGameBBS(msg_ishasgamebbs);
		JniTestHelper.setIsAotuPacks(msg_isaotupacks);
		JniTestHelper.setHasRegPoint(msg_HasRegPoint);
		JniTestHelper.setGameName(this.getResources().getString(
				R.string.app_name));
		JniTestHelper.setVersionCode(this.getVersion(this),
				this.getVersionCode(this));
		JniTestHelper.setContactWay(ContactWay);
	}

	public static String getVersion(Context context) {// 获取版本号
		// Returned unchanged if the package cannot be found.
		String version = "v1.0.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getVersionCode(Context context) {// 获取版本号(内部识别号)
		// Stays 0 if the package lookup fails.
		int version = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 当前应用编号
	 */
	private static final String APPID = "YOUR_MM_APPID";
	/**
	 * 当前应用密钥
	 */
	private static final String APPKEY = "YOUR_MM_APPKEY";
	/**
	 * 计费结果回调监听器 
	 */
	private IAPListener mListener;
	/**
	 * 购买某个道具的数量 
	 */
	private int mProductNum = 1;
	private static final String LEASE_PAYCODE = "00000000000";
	private static final int PRODUCT_NUM = 1;
	

	public static Purchase purchase;
	// 初始化MM计费
	private void MMInit() {
		// The handler and listener are created once here and reused for every later order.
		IAPHandler iapHandler = new IAPHandler(Tank.this);
		mListener = new IAPListener(Tank.this, iapHandler);
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The initialization result arrives asynchronously in IAPListener.onInitFinish.
		purchase.init(Tank.this, mListener);
	}

	public void MMsms(int smsid) {
		String code = GetMMCode(smsid);
		// A smsid with no key in MMCodeMap gives null, and key 11 gives an empty code. Both are
		// reported at once as failed purchases without calling the SDK.
		if (code != null && code.length() > 0)
		{
			Log.v("err", "APPID=" + APPID + "mPaycode" + code
					+ "mProductNum" + mProductNum + "mListener" + mListener);
				try {
					// App info is set again before each order. The outcome arrives later in
					// IAPListener.onBillingFinish, while a thrown exception is only printed.
					purchase.setAppInfo(APPID, APPKEY);
					purchase.order(Tank.this, code, mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}		
		else
		{
			JniTestHelper.SucessCallBack(false);
		}
	}


	/**
	 * 显示进度显示框
	 */
	private void showProgressDialog() {
		// Creates the dialog once and reuses it; the isShowing check keeps it from being shown
		// twice.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(Tank.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭进度显示框
	 */
	public void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private ProgressDialog mProgressDialog;

	public String GetMMCode(int smsid) {
		// Returns null for any smsid outside 0..16.
		return MMCodeMap.get(smsid);
	}

	static final int payWay_ZPAY = 1;
	static final int payWay_WEIMI = 2;
	static int payWay = payWay_WEIMI;
	
	static String sGameMark_wimi = "006";
	static String sGameMark_wo = "C01";
	
	static String PhoneNum ="0";
	
	/*************************MMCode*************************/
	Map<Integer, String> MMCodeMap = new HashMap<Integer, String>() {
		{
			// Anonymous HashMap subclass filled by an instance initializer. Keys 0..16 are smsid
			// values, and several keys share one paycode, for example 5, 7, 8 and 14.
			put(0, "YOUR_PAYCODE_11");
			put(1, "YOUR_PAYCODE_07");
			put(2, "YOUR_PAYCODE_03");
			put(3, "YOUR_PAYCODE_04");
			put(4, "YOUR_PAYCODE_05");
			put(5, "YOUR_PAYCODE_06");
			put(6, "YOUR_PAYCODE_09");
			put(7, "YOUR_PAYCODE_06");
			put(8, "YOUR_PAYCODE_06");
			put(9, "YOUR_PAYCODE_04");
			put(10, "YOUR_PAYCODE_05");
			put(11, "");
			put(12, "YOUR_PAYCODE_01");
			put(13, "YOUR_PAYCODE_02");
			put(14, "YOUR_PAYCODE_06");
			put(15, "YOUR_PAYCODE_08");
			put(16, "YOUR_PAYCODE_07");
		}
		
	};
	
}
