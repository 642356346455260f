package com.obdato.bjtk_zstk;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
