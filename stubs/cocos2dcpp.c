/*
 * Stand-in for the game's native library libcocos2dcpp (the game's C++ and the cocos2d-x engine),
 * which can't be had here: each JniTestHelper native logs its call and arguments through
 * android.util.Log, tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...) {
	char text[512];
	va_list args;
	va_start(args, fmt);
	vsnprintf(text, sizeof text, fmt, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, text));
}

static void sayString(JNIEnv *env, const char *fmt, jstring s, int n) {
	const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
	say(env, fmt, chars, n);
	if (s) (*env)->ReleaseStringUTFChars(env, s, chars);
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_obdato_jni_JniTestHelper_##name
#define NATIVE_INT(name) NATIVE(name)(JNIEnv *env, jclass c, jint a) { say(env, #name "(%d)", a); }

NATIVE(exitApp)(JNIEnv *env, jclass c) { say(env, "exitApp()"); }
NATIVE(SucessCallBack)(JNIEnv *env, jclass c, jboolean ok) { say(env, "SucessCallBack(%s)", ok ? "true" : "false"); }
NATIVE(CancelCallBack)(JNIEnv *env, jclass c) { say(env, "CancelCallBack()"); }
NATIVE(setSmsClearLV)(JNIEnv *env, jclass c, jint a, jint b) { say(env, "setSmsClearLV(%d, %d)", a, b); }
NATIVE_INT(setIsXsPacks)
NATIVE_INT(setIsHasMoreGame)
NATIVE_INT(setIsHasGameBBS)
NATIVE_INT(setIsAotuPacks)
NATIVE_INT(setHasRegPoint)
NATIVE(setGameName)(JNIEnv *env, jclass c, jstring s) { sayString(env, "setGameName(%s)", s, 0); }
NATIVE(setVersionCode)(JNIEnv *env, jclass c, jstring s, jint n) { sayString(env, "setVersionCode(%s, %d)", s, n); }
NATIVE(setContactWay)(JNIEnv *env, jclass c, jstring s) { sayString(env, "setContactWay(%s)", s, 0); }
