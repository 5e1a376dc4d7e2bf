/*
 * Stand-in for libentryex, the plug-in's native payment engine. Only the native that Java code
 * calls is here: freeNativeData, which has nothing to free since no engine was set up.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_unionpay_uppay_util_PayEngine_freeNativeData(JNIEnv *env, jobject self)
{
}
