/* Stand-in for the native game libgame.so: the natives of com.alvelor.impt.RelayNative that Java
 * calls. Each call-back reports what it was given through android.util.Log (tag "libgame");
 * DecryptFile, DecryptData and OpenFile hand the file's or the array's bytes back unchanged (a
 * relative file name is taken under Cocos2dxHelper.getExternalAssetPath()); the others return 0. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_alvelor_impt_RelayNative_##name

static void report(JNIEnv *env, const char *fmt, ...)
{
	char buf[8192];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "libgame"), (*env)->NewStringUTF(env, buf));
}

/* Reports a call-back that carries one string. */
static void report_str(JNIEnv *env, const char *name, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	report(env, "%s %s", name, c ? c : "null");
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static jstring read_file(JNIEnv *env, jstring name)
{
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	char path[4096];
	if (n[0] == '/') {
		snprintf(path, sizeof path, "%s", n);
	} else {
		jclass h = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
		jmethodID m = (*env)->GetStaticMethodID(env, h, "getExternalAssetPath", "()Ljava/lang/String;");
		jstring dir = (jstring)(*env)->CallStaticObjectMethod(env, h, m);
		const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
		snprintf(path, sizeof path, "%s/%s", d, n);
		(*env)->ReleaseStringUTFChars(env, dir, d);
	}
	(*env)->ReleaseStringUTFChars(env, name, n);
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	long len = ftell(f);
	fseek(f, 0, SEEK_SET);
	char *data = malloc(len + 1);
	data[fread(data, 1, len, f)] = 0;
	fclose(f);
	jstring r = (*env)->NewStringUTF(env, data);
	free(data);
	return r;
}

JNIEXPORT void FN(OnPay)(JNIEnv *env, jclass c, jstring s) { report_str(env, "OnPay", s); }
JNIEXPORT void FN(OnWeixinShareRst)(JNIEnv *env, jclass c, jstring s) { report_str(env, "OnWeixinShareRst", s); }
JNIEXPORT void FN(OnInputString)(JNIEnv *env, jclass c, jstring s) { report_str(env, "OnInputString", s); }
JNIEXPORT void FN(OnGetKeychainItem)(JNIEnv *env, jclass c, jstring s) { report_str(env, "OnGetKeychainItem", s); }
JNIEXPORT void FN(LogMsg)(JNIEnv *env, jclass c, jstring s) { report_str(env, "LogMsg", s); }
JNIEXPORT void FN(OnLogout)(JNIEnv *env, jclass c) { report(env, "OnLogout"); }
JNIEXPORT void FN(OnMemoryLow)(JNIEnv *env, jclass c) { report(env, "OnMemoryLow"); }
JNIEXPORT void FN(CloseCallboard)(JNIEnv *env, jclass c) { report(env, "CloseCallboard"); }
JNIEXPORT void FN(OnAutoPatch)(JNIEnv *env, jclass c, jint n) { report(env, "OnAutoPatch %d", n); }
JNIEXPORT void FN(OnAvaliableStorageSize)(JNIEnv *env, jclass c, jint n) { report(env, "OnAvaliableStorageSize %d", n); }
JNIEXPORT void FN(OnKeyboardShow)(JNIEnv *env, jclass c, jboolean b, jint h) { report(env, "OnKeyboardShow %s %d", b ? "true" : "false", h); }
JNIEXPORT void FN(OnNetworkStatusChanged)(JNIEnv *env, jclass c, jint a, jint b) { report(env, "OnNetworkStatusChanged %d %d", a, b); }
JNIEXPORT void FN(SetDefaultAlphaPixelFormat)(JNIEnv *env, jclass c, jint a, jint b) { report(env, "SetDefaultAlphaPixelFormat %d %d", a, b); }
JNIEXPORT void FN(OnProcUpdateMemroyInfo)(JNIEnv *env, jclass c, jint a, jint b, jfloat f) { report(env, "OnProcUpdateMemroyInfo %d %d %.2f", a, b, f); }

JNIEXPORT void FN(OnLogin)(JNIEnv *env, jclass c, jint n, jstring s)
{
	const char *t = (*env)->GetStringUTFChars(env, s, NULL);
	report(env, "OnLogin %d %s", n, t);
	(*env)->ReleaseStringUTFChars(env, s, t);
}

JNIEXPORT void FN(SetSdkFuncStatus)(JNIEnv *env, jclass c, jstring s, jboolean b)
{
	const char *t = (*env)->GetStringUTFChars(env, s, NULL);
	report(env, "SetSdkFuncStatus %s %s", t, b ? "true" : "false");
	(*env)->ReleaseStringUTFChars(env, s, t);
}

JNIEXPORT void FN(Transmit)(JNIEnv *env, jclass c, jint id, jint cmd, jstring s)
{
	const char *t = (*env)->GetStringUTFChars(env, s, NULL);
	report(env, "Transmit %d %d %s", id, cmd, t);
	(*env)->ReleaseStringUTFChars(env, s, t);
}

JNIEXPORT jint FN(GetCrashReportFd)(JNIEnv *env, jclass c, jobject a, jobject b)
{
	report(env, "GetCrashReportFd");
	return 0;
}

JNIEXPORT jint FN(InitCrashReport)(JNIEnv *env, jclass c, jstring a, jstring b, jint x, jint y)
{
	const char *s = (*env)->GetStringUTFChars(env, a, NULL), *t = (*env)->GetStringUTFChars(env, b, NULL);
	report(env, "InitCrashReport %s %s %d %d", s, t, x, y);
	(*env)->ReleaseStringUTFChars(env, a, s);
	(*env)->ReleaseStringUTFChars(env, b, t);
	return 0;
}

JNIEXPORT jint FN(InitUninstallMonitor)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d)
{
	const char *s = (*env)->GetStringUTFChars(env, a, NULL), *t = (*env)->GetStringUTFChars(env, b, NULL);
	const char *u = d ? (*env)->GetStringUTFChars(env, d, NULL) : NULL;
	report(env, "InitUninstallMonitor %s %s %s", s, t, u ? u : "null");
	(*env)->ReleaseStringUTFChars(env, a, s);
	(*env)->ReleaseStringUTFChars(env, b, t);
	if (u) (*env)->ReleaseStringUTFChars(env, d, u);
	return 0;
}

JNIEXPORT jstring FN(OpenFile)(JNIEnv *env, jclass c, jstring name) { return read_file(env, name); }
JNIEXPORT jstring FN(DecryptFile)(JNIEnv *env, jclass c, jstring name) { return read_file(env, name); }

JNIEXPORT jstring FN(DecryptData)(JNIEnv *env, jclass c, jbyteArray data)
{
	jsize len = (*env)->GetArrayLength(env, data);
	char *buf = malloc(len + 1);
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)buf);
	buf[len] = 0;
	jstring r = (*env)->NewStringUTF(env, buf);
	free(buf);
	return r;
}
