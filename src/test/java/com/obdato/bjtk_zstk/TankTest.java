/*
 * Robolectric tests that launch Tank and then drive it the way native code does. Requests go
 * through JniTestHelper.sendMessage, and the main looper is idled so Tank's handler runs. Effects
 * are read from toasts, dialogs, captured System.out and the log, where each native method call
 * shows up under the tag cocos2dcpp as text such as "exitApp()". Tank and JniTestHelper keep
 * static state, so tests clear the log or reset Tank.cardID before checking.
 */
package com.obdato.bjtk_zstk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.obdato.jni.JniTestHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TankTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream systemOut;
	private Tank tank;

	@Before
	public void startTank() {
		// System.out is swapped for a UTF-8 buffer so that printed billing results can be
		// compared; restoreOut puts the original stream back after each test.
		systemOut = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class);
		// The line number must be set before setup() runs the launch, whose result the first test
		// reads from Tank.PhoneNum.
		TelephonyManager tm = controller.get().getSystemService(TelephonyManager.class);
		shadowOf(tm).setLine1Number("13800000000");
		tank = controller.setup().get();
		// Runs whatever the launch posted to the main thread, so each test starts from a settled
		// state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void restoreOut() {
		System.setOut(systemOut);
	}

	/**
	 * Returns the logged native calls in the order they were made.
	 */
	private static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			calls.add(item.msg);
		}
		return calls;
	}

	private String printed() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Posts the request as native code would, then idles the main looper so that the handler's
	 * work is finished when this returns.
	 */
	private void request(int what, String msg, int id, int smsid) {
		JniTestHelper.sendMessage(what, msg, id, smsid);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchHandsSettingsToNativeCodeAndShowsBillingInit() {
		// The launch must hand exactly these settings to native code in this order; an added,
		// dropped or reordered call fails the test.
		assertEquals(Arrays.asList("setSmsClearLV(0, 0)", "setIsXsPacks(0)", "setIsHasMoreGame(0)",
				"setIsHasGameBBS(0)", "setIsAotuPacks(1)", "setHasRegPoint(1)", "setGameName(Tank)",
				"setVersionCode(1.0.0, 1)", "setContactWay(YOUR_CONTACT_WAY)"), nativeCalls());
		assertEquals("YOUR_URL_MOREGAME", JniTestHelper.url_MoreGame);
		assertEquals("YOUR_URL_GAMEBBS", JniTestHelper.url_GameBBS);
		assertEquals("13800000000", Tank.PhoneNum);
		assertEquals("初始化结果：" + Purchase.getReason(Purchase.INIT_OK), ShadowToast.getTextOfLatestToast());
		assertSame(tank, Tank.appActivity);
	}

	@Test
	public void carrierFollowsImsiPrefix() {
		TelephonyManager tm = tank.getSystemService(TelephonyManager.class);
		// Expected results by IMSI: 46000, 46002 and 46007 give YIDONG, 46001 gives LIANTONG, and
		// 46003 gives DIANXIN; a null IMSI and a foreign one such as 310260 also end as YIDONG.
		String[] imsi = { "460001", "460021", "460071", "460011", "460031", null, "310260" };
		int[] carrier = { Tank.MOBILE_TYPE_YIDONG, Tank.MOBILE_TYPE_YIDONG, Tank.MOBILE_TYPE_YIDONG,
				Tank.MOBILE_TYPE_LIANTONG, Tank.MOBILE_TYPE_DIANXIN, Tank.MOBILE_TYPE_YIDONG, Tank.MOBILE_TYPE_YIDONG };
		for (int i = 0; i < imsi.length; i++) {
			// cardID is static, so it is reset on each round to keep one case's result from
			// carrying into the next.
			Tank.cardID = Tank.MOBILE_TYPE_NULL;
			shadowOf(tm).setSubscriberId(imsi[i]);
			tank.InitcardID();
			// String.valueOf turns a null IMSI into "null" for the failure message.
			assertEquals(String.valueOf(imsi[i]), carrier[i], Tank.cardID);
		}
	}

	@Test
	public void gameViewIsTheGlSurfaceView() throws Exception {
		ViewGroup content = tank.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Reads GLSurfaceView's private chooser by reflection; its superclass holds the requested
		// attribute list of RGB 5-6-5, no alpha, 16-bit depth and 8-bit stencil.
		Field chooser = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
		chooser.setAccessible(true);
		Object sizes = chooser.get(content.getChildAt(0));
		Field spec = sizes.getClass().getSuperclass().getDeclaredField("mConfigSpec");
		spec.setAccessible(true);
		assertArrayEquals(new int[] { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 8, EGL10.EGL_NONE },
				(int[]) spec.get(sizes));
	}

	@Test
	public void exitRequestAsksBeforeExiting() {
		ShadowLog.clear();
		// Request 0 shows a dialog whose message is one of Tank.t_tip; the negative button only
		// closes it and makes no native call.
		request(0, null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Arrays.asList(Tank.t_tip).contains(shadowOf(dialog).getMessage().toString()));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(), nativeCalls());

		request(0, null, 0, 0);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The positive button closes the dialog and calls exitApp in native code.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("exitApp()"), nativeCalls());
	}

	@Test
	public void toastRequestShowsText() {
		request(1, "金币不足", 0, 0);
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void analyticsRequestReachesUmeng() throws InterruptedException {
		File umeng = new File(tank.getFilesDir(), ".um");
		assertFalse(umeng.exists());
		request(100, "level_start", 0, 0);
		// Request 100 hands its text to Umeng; the second log line under tag UM reads
		// level_start__end.
		assertEquals("level_start__end", ShadowLog.getLogsForTag("UM").get(1).msg);
		// Umeng's SDK keeps its event store here.
		for (int i = 0; i < 50 && !umeng.isDirectory(); i++) {
			// The directory is not there yet when request returns, so the test polls for up to 50
			// × 100 ms, about five seconds.
			Thread.sleep(100);
		}
		assertTrue(umeng.isDirectory());
	}

	@Test
	public void purchaseOrdersKnownItemsOnly() {
		ShadowLog.clear();
		// With smsid 0 an order reaches the Purchase stub, which answers not paid, giving one
		// printed result and SucessCallBack(false).
		request(3, "道具", 250, 0);
		// An empty paycode and an unknown smsid fail at once, without an order.
		request(3, "道具", 250, 11);
		request(3, "道具", 250, 99);
		assertEquals(Arrays.asList("SucessCallBack(false)", "SucessCallBack(false)", "SucessCallBack(false)"),
				nativeCalls());
		// Only the ordered request prints a result; the two rejected ones print nothing.
		assertEquals("订购结果：" + Purchase.getReason(Purchase.NOT_PAID) + "\n", printed());
	}

	@Test
	public void payResultsReachNativeCode() {
		ShadowLog.clear();
		// Codes 1000, 1001 and 1002 map to SucessCallBack(true), (false) and (false) in turn.
		request(1000, null, 0, 0);
		request(1001, null, 0, 0);
		request(1002, null, 0, 0);
		assertEquals(Arrays.asList("SucessCallBack(true)", "SucessCallBack(false)", "SucessCallBack(false)"),
				nativeCalls());
	}

	@Test
	public void billingReportsPrintPresentDetails() {
		IAPListener listener = new IAPListener(tank, new IAPHandler(tank));
		HashMap<String, String> detail = new HashMap<String, String>();
		detail.put("OrderId", "A1");
		// A blank Paycode is left out of the printed report, as the startsWith check below shows.
		detail.put("Paycode", " ");
		detail.put("LeftDay", "3");
		ShadowLog.clear();
		// Codes 102 and 104 both count as success, even with a null detail map, and 401 counts as
		// a cancel.
		listener.onBillingFinish(102, detail);
		listener.onBillingFinish(104, null);
		listener.onBillingFinish(401, detail);
		assertEquals(Arrays.asList("SucessCallBack(true)", "SucessCallBack(true)", "CancelCallBack()"), nativeCalls());
		// startsWith is used because the 401 report also prints, and its text is not pinned here.
		assertTrue(printed().startsWith("订购结果：订购成功,剩余时间 ： 3,OrderID ： A1\n订购结果：订购成功\n"));

		out.reset();
		listener.onQueryFinish(101, detail);
		// Query and unsubscribe failures print the stub's reason text after a fixed prefix.
		listener.onQueryFinish(Purchase.NOT_PAID, null);
		listener.onUnsubscribeFinish(Purchase.NOT_PAID);
		String reason = Purchase.getReason(Purchase.NOT_PAID);
		assertEquals("查询成功,该商品已购买,剩余时间 ： 3,OrderID ： A1\n查询结果：" + reason + "\n退订结果：" + reason + "\n", printed());
	}
}
