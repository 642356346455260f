/*
 * Stand-in for the cocos2d-x engine's Java side, which can't be had here: an Activity whose
 * content view is the one onCreateView builds. It runs no renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Real cocos2d-x wraps this view in a FrameLayout.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
