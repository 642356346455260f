/*
 * For message code 10000 it toasts the String carried in msg.obj, then closes Tank's progress
 * dialog; every other code is ignored.
 */
package com.obdato.bjtk_zstk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows billing results from IAPListener to the player.
 */
public class IAPHandler extends Handler {

	private Tank context;

	public IAPHandler(Tank context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10000) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			context.dismissProgressDialog();
		}
	}
}
