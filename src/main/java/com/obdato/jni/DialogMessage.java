/*
 * Mutable holder that JniTestHelper.sendMessage fills with one native request's text and numbers.
 */
package com.obdato.jni;

/**
 * A request from the game's native code, carried to Tank's handler in msg.obj.
 */
public class DialogMessage {
	public String msg;
	/** The price in fen for a purchase. */
	public int id;
	public int smsid;
}
