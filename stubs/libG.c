/*
 * Stand-in for the game's native engine, libG: every native method of the Java layer, each writing its
 * name and arguments to the Android log (tag "libG"), so that a run shows what reached the engine.
 * It runs no game. The two calls that return values return plain ones: two colours and an empty
 * MessageData.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define MAIN(name) JNICALL Java_com_pelrorix_engine_android_MainActivity_##name
#define SPLASH(name) JNICALL Java_com_pelrorix_engine_android_SplashActivity_##name
#define VIEW(name) JNICALL Java_com_pelrorix_engine_android_DemoGLSurfaceView_##name

static void say(JNIEnv *env, const char *format, ...)
{
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "libG"), (*env)->NewStringUTF(env, line));
}

static void sayString(JNIEnv *env, const char *name, jstring s)
{
	if (s == NULL) {
		say(env, "%s null", name);
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	say(env, "%s %s", name, chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT void MAIN(detectMas)(JNIEnv *env, jobject self, jint type) { say(env, "detectMas %d", type); }
JNIEXPORT void MAIN(AndroidKey)(JNIEnv *env, jclass cls, jint key, jint unichar, jint action) { say(env, "AndroidKey %d %d %d", key, unichar, action); }
JNIEXPORT void MAIN(nativeInitApp)(JNIEnv *env, jobject self) { say(env, "nativeInitApp"); }
JNIEXPORT void MAIN(nativePause)(JNIEnv *env, jobject self) { say(env, "nativePause"); }
JNIEXPORT void MAIN(nativeResume)(JNIEnv *env, jobject self) { say(env, "nativeResume"); }
JNIEXPORT void MAIN(nativePurchaseEnded)(JNIEnv *env, jobject self) { say(env, "nativePurchaseEnded"); }
JNIEXPORT void MAIN(nativePurchaseSuccessful)(JNIEnv *env, jobject self) { say(env, "nativePurchaseSuccessful"); }
JNIEXPORT void MAIN(nativeAssetMain)(JNIEnv *env, jobject self, jobject assets) { say(env, "nativeAssetMain %s", assets ? "assets" : "null"); }
JNIEXPORT void MAIN(nativeAcc)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z) { say(env, "nativeAcc %.3f %.3f %.3f", x, y, z); }
JNIEXPORT void MAIN(nativeIsUnlocked)(JNIEnv *env, jobject self, jint i) { say(env, "nativeIsUnlocked %d", i); }
JNIEXPORT void MAIN(nativeObbAvailable)(JNIEnv *env, jobject self, jint i) { say(env, "nativeObbAvailable %d", i); }
JNIEXPORT void MAIN(nativeInternetConnection)(JNIEnv *env, jobject self, jint s) { say(env, "nativeInternetConnection %d", s); }
JNIEXPORT void MAIN(nativeMainMenuRequested)(JNIEnv *env, jobject self) { say(env, "nativeMainMenuRequested"); }
JNIEXPORT void MAIN(nativeProfileName)(JNIEnv *env, jobject self, jstring s) { sayString(env, "nativeProfileName", s); }
JNIEXPORT void MAIN(nativeGetProductID)(JNIEnv *env, jobject self, jstring s) { sayString(env, "nativeGetProductID", s); }
JNIEXPORT void MAIN(nativeNarrativeMsgRewind)(JNIEnv *env, jobject self, jint node) { say(env, "nativeNarrativeMsgRewind %d", node); }
JNIEXPORT void MAIN(nativeNarrativeMsgSetAnswer)(JNIEnv *env, jobject self, jint node, jint lang) { say(env, "nativeNarrativeMsgSetAnswer %d %d", node, lang); }
JNIEXPORT void MAIN(nativeNarrativeMsgFastModeOnOff)(JNIEnv *env, jobject self) { say(env, "nativeNarrativeMsgFastModeOnOff"); }
JNIEXPORT void MAIN(restoreLockedResources)(JNIEnv *env, jobject self) { say(env, "restoreLockedResources"); }

JNIEXPORT jobjectArray MAIN(nativeNarrativeMsgGetColors)(JNIEnv *env, jobject self)
{
	say(env, "nativeNarrativeMsgGetColors");
	jobjectArray colors = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
	(*env)->SetObjectArrayElement(env, colors, 0, (*env)->NewStringUTF(env, "#FFFFFF"));
	(*env)->SetObjectArrayElement(env, colors, 1, (*env)->NewStringUTF(env, "#202020"));
	return colors;
}

JNIEXPORT jobject MAIN(nativeNarrativeMsgNextNodes)(JNIEnv *env, jobject self, jint node)
{
	say(env, "nativeNarrativeMsgNextNodes %d", node);
	jclass data = (*env)->FindClass(env, "com/pelrorix/engine/android/MessageData");
	jclass nodes = (*env)->FindClass(env, "com/pelrorix/engine/android/NarrativeNodeData");
	jmethodID init = (*env)->GetMethodID(env, data, "<init>", "(IILjava/lang/Object;)V");
	return (*env)->NewObject(env, data, init, 0, 0, (*env)->NewObjectArray(env, 0, nodes, NULL));
}

JNIEXPORT void SPLASH(nativeSetObbPath)(JNIEnv *env, jclass cls, jstring path) { sayString(env, "nativeSetObbPath", path); }
JNIEXPORT void SPLASH(nativeObbAvailable)(JNIEnv *env, jobject self, jint i) { say(env, "nativeObbAvailable %d", i); }
JNIEXPORT void SPLASH(nativeGetFdInfo)(JNIEnv *env, jobject self, jlong offset, jlong length) { say(env, "nativeGetFdInfo %lld %lld", (long long) offset, (long long) length); }

JNIEXPORT void VIEW(nativeSurfaceCreated)(JNIEnv *env, jclass cls) { say(env, "nativeSurfaceCreated"); }
JNIEXPORT void VIEW(nativeResize)(JNIEnv *env, jclass cls, jint width, jint height) { say(env, "nativeResize %d %d", width, height); }
JNIEXPORT void VIEW(nativeRender)(JNIEnv *env, jclass cls) { }
JNIEXPORT void VIEW(nativeTouch)(JNIEnv *env, jclass cls, jint action, jfloat x, jfloat y) { say(env, "nativeTouch %d %.1f %.1f", action, x, y); }
