/*
 * Stand-in for libESEncAndDecConfig.so, the native half of com.mellerex.libconfig.BaseConfig (the
 * original library is not available). Built for this machine by stubs/native/build.sh.
 *
 * Only the getters the app calls are here (cinema.CinemaApi's SHA system tag and member key). The
 * original library hid their values: they stay blank, each returns "".
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_mellerex_libconfig_BaseConfig_getShaSystemTag(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_mellerex_libconfig_BaseConfig_getShaMemberKey(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}
