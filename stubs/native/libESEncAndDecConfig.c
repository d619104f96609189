/*
 * Stand-in for libESEncAndDecConfig.so, the native half of com.mellerex.libconfig.BaseConfig (the
 * original library is not available). Built for this machine by stubs/native/build.sh.
 *
 * The URL getters answer the setting that points the app at this machine: the Java system
 * property "efilm.base.url", default http://127.0.0.1:18080 (where the stand-in server listens).
 * The keys and ids that the original library hid (Alipay partner and keys, appId/appKey, the SHA
 * system tag and member key) stay blank: each returns "".
 */
#include <jni.h>

#define DEFAULT_BASE_URL "http://127.0.0.1:18080"

/* System.getProperty("efilm.base.url", DEFAULT_BASE_URL) */
static jstring base_url(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
            (*env)->NewStringUTF(env, "efilm.base.url"), (*env)->NewStringUTF(env, DEFAULT_BASE_URL));
}

static jstring blank(JNIEnv *env)
{
    return (*env)->NewStringUTF(env, "");
}

#define URL_GETTER(name) \
    JNIEXPORT jstring JNICALL Java_com_mellerex_libconfig_BaseConfig_##name(JNIEnv *env, jclass cls) \
    { return base_url(env); }
#define HIDDEN_GETTER(name) \
    JNIEXPORT jstring JNICALL Java_com_mellerex_libconfig_BaseConfig_##name(JNIEnv *env, jclass cls) \
    { return blank(env); }

URL_GETTER(getBaseUrl)
URL_GETTER(getAppUrl)
URL_GETTER(getZixunUrl)
URL_GETTER(getWapUrl)
URL_GETTER(getWandaWapUrl)
URL_GETTER(getUpgradeUrl)
URL_GETTER(getPaihangUrl)

HIDDEN_GETTER(getAlipayPartnerId)
HIDDEN_GETTER(getAlipayPriKey)
HIDDEN_GETTER(getAlipayPubKey)
HIDDEN_GETTER(getAppID)
HIDDEN_GETTER(getAppKey)
HIDDEN_GETTER(getShaSystemTag)
HIDDEN_GETTER(getShaMemberKey)
