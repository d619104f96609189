/*
 * Stand-in for libESEncAndDec.so, the native half of com.mellerex.easysafe.encanddec.ESEncAndDecLib
 * (the original library is not available). Built for this machine by stubs/native/build.sh.
 *
 * Every function does its real work: MD5, AES and RSA through the JVM's own
 * java.security / javax.crypto (called back through JNI), Base64 and Hex in plain C.
 * The key is the string the caller passes. The keys that the original library had built in are
 * hidden and stay blank: a key "" is used as it is (its UTF-8 bytes, zero-padded to the cipher's
 * key size), so both ends that pass "" share it. RSA takes its key as Base64 DER (X.509 public or
 * PKCS#8 private); with no key ("") RSA returns null.
 * Failures (bad input, wrong key) return null, as the Java callers expect for rejected input.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* ---------- plain C encodings ---------- */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static char *b64_encode(const unsigned char *in, size_t n)
{
    char *out = malloc(((n + 2) / 3) * 4 + 1), *p = out;
    size_t i;
    for (i = 0; i + 2 < n; i += 3) {
        *p++ = B64[in[i] >> 2];
        *p++ = B64[((in[i] & 3) << 4) | (in[i + 1] >> 4)];
        *p++ = B64[((in[i + 1] & 15) << 2) | (in[i + 2] >> 6)];
        *p++ = B64[in[i + 2] & 63];
    }
    if (i < n) {
        *p++ = B64[in[i] >> 2];
        if (i + 1 < n) {
            *p++ = B64[((in[i] & 3) << 4) | (in[i + 1] >> 4)];
            *p++ = B64[(in[i + 1] & 15) << 2];
        } else {
            *p++ = B64[(in[i] & 3) << 4];
            *p++ = '=';
        }
        *p++ = '=';
    }
    *p = 0;
    return out;
}

static int b64_value(char c)
{
    const char *p = c ? strchr(B64, c) : NULL;
    return p ? (int) (p - B64) : -1;
}

/* Decodes Base64 (whitespace skipped); returns NULL on a bad character. */
static unsigned char *b64_decode(const char *in, size_t *outlen)
{
    size_t n = strlen(in);
    unsigned char *out = malloc(n * 3 / 4 + 3);
    unsigned int acc = 0;
    int bits = 0;
    size_t o = 0;
    for (size_t i = 0; i < n; i++) {
        char c = in[i];
        if (c == '=' ) break;
        if (c == '\n' || c == '\r' || c == ' ' || c == '\t') continue;
        int v = b64_value(c);
        if (v < 0) { free(out); return NULL; }
        acc = (acc << 6) | (unsigned int) v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (unsigned char) (acc >> bits);
        }
    }
    *outlen = o;
    return out;
}

static char *hex_encode(const unsigned char *in, size_t n)
{
    static const char H[] = "0123456789abcdef";
    char *out = malloc(n * 2 + 1);
    for (size_t i = 0; i < n; i++) {
        out[2 * i] = H[in[i] >> 4];
        out[2 * i + 1] = H[in[i] & 15];
    }
    out[n * 2] = 0;
    return out;
}

static int hex_value(char c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Decodes hex (either case); returns NULL on an odd length or a bad character. */
static unsigned char *hex_decode(const char *in, size_t *outlen)
{
    size_t n = strlen(in);
    if (n % 2) return NULL;
    unsigned char *out = malloc(n / 2 + 1);
    for (size_t i = 0; i < n / 2; i++) {
        int hi = hex_value(in[2 * i]), lo = hex_value(in[2 * i + 1]);
        if (hi < 0 || lo < 0) { free(out); return NULL; }
        out[i] = (unsigned char) ((hi << 4) | lo);
    }
    *outlen = n / 2;
    return out;
}

/* ---------- JNI helpers ---------- */

static int failed(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* The UTF-8 bytes of a Java string (String.getBytes("UTF-8")). */
static jbyteArray utf8_bytes(JNIEnv *env, jstring s)
{
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID m = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray r = (jbyteArray) (*env)->CallObjectMethod(env, s, m, (*env)->NewStringUTF(env, "UTF-8"));
    return failed(env) ? NULL : r;
}

/* new String(bytes, "UTF-8") */
static jstring utf8_string(JNIEnv *env, jbyteArray b)
{
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID m = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jstring r = (jstring) (*env)->NewObject(env, cls, m, b, (*env)->NewStringUTF(env, "UTF-8"));
    return failed(env) ? NULL : r;
}

static jbyteArray to_jbytes(JNIEnv *env, const unsigned char *p, size_t n)
{
    jbyteArray r = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, r, 0, (jsize) n, (const jbyte *) p);
    return r;
}

static unsigned char *from_jbytes(JNIEnv *env, jbyteArray a, size_t *n)
{
    *n = (size_t) (*env)->GetArrayLength(env, a);
    unsigned char *p = malloc(*n + 1);
    (*env)->GetByteArrayRegion(env, a, 0, (jsize) *n, (jbyte *) p);
    return p;
}

/* Encodes bytes as Base64 or hex text into a Java string. */
static jstring encode_text(JNIEnv *env, jbyteArray data, jboolean isBase64)
{
    if (data == NULL) return NULL;
    size_t n;
    unsigned char *p = from_jbytes(env, data, &n);
    char *t = isBase64 ? b64_encode(p, n) : hex_encode(p, n);
    jstring r = (*env)->NewStringUTF(env, t);
    free(p);
    free(t);
    return r;
}

/* Decodes Base64 or hex text of a Java string into bytes; NULL when it is not valid. */
static jbyteArray decode_text(JNIEnv *env, jstring s, jboolean isBase64)
{
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    size_t n;
    unsigned char *p = isBase64 ? b64_decode(c, &n) : hex_decode(c, &n);
    (*env)->ReleaseStringUTFChars(env, s, c);
    if (p == NULL) return NULL;
    jbyteArray r = to_jbytes(env, p, n);
    free(p);
    return r;
}

/* The key string's UTF-8 bytes, zero-padded (or cut) to size bytes. */
static jbyteArray key_bytes(JNIEnv *env, jstring key, size_t size)
{
    jbyteArray kb = utf8_bytes(env, key);
    if (kb == NULL) return NULL;
    size_t n;
    unsigned char *p = from_jbytes(env, kb, &n);
    unsigned char *k = calloc(size, 1);
    memcpy(k, p, n < size ? n : size);
    jbyteArray r = to_jbytes(env, k, size);
    free(p);
    free(k);
    return r;
}

/* Cipher.getInstance(transformation); init(mode, key); doFinal(data) */
static jbyteArray run_cipher(JNIEnv *env, const char *transformation, jobject key, int mode, jbyteArray data)
{
    if (key == NULL || data == NULL) return NULL;
    jclass cc = (*env)->FindClass(env, "javax/crypto/Cipher");
    jmethodID get = (*env)->GetStaticMethodID(env, cc, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jobject cipher = (*env)->CallStaticObjectMethod(env, cc, get, (*env)->NewStringUTF(env, transformation));
    if (failed(env)) return NULL;
    jmethodID init = (*env)->GetMethodID(env, cc, "init", "(ILjava/security/Key;)V");
    (*env)->CallVoidMethod(env, cipher, init, (jint) mode, key);
    if (failed(env)) return NULL;
    jmethodID fin = (*env)->GetMethodID(env, cc, "doFinal", "([B)[B");
    jbyteArray r = (jbyteArray) (*env)->CallObjectMethod(env, cipher, fin, data);
    return failed(env) ? NULL : r;
}

/* new SecretKeySpec(bytes of key, algorithm) */
static jobject secret_key(JNIEnv *env, jstring key, const char *algorithm, size_t size)
{
    jbyteArray kb = key_bytes(env, key, size);
    if (kb == NULL) return NULL;
    jclass kc = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jmethodID ctor = (*env)->GetMethodID(env, kc, "<init>", "([BLjava/lang/String;)V");
    jobject k = (*env)->NewObject(env, kc, ctor, kb, (*env)->NewStringUTF(env, algorithm));
    return failed(env) ? NULL : k;
}

/* An RSA key from Base64 DER: PKCS#8 private or X.509 public, the preferred kind tried first. */
static jobject rsa_key(JNIEnv *env, jstring key, int privateFirst)
{
    jbyteArray der = decode_text(env, key, JNI_TRUE);
    if (der == NULL || (*env)->GetArrayLength(env, der) == 0) return NULL;
    jclass fc = (*env)->FindClass(env, "java/security/KeyFactory");
    jmethodID get = (*env)->GetStaticMethodID(env, fc, "getInstance", "(Ljava/lang/String;)Ljava/security/KeyFactory;");
    jobject factory = (*env)->CallStaticObjectMethod(env, fc, get, (*env)->NewStringUTF(env, "RSA"));
    if (failed(env)) return NULL;
    for (int i = 0; i < 2; i++) {
        int priv = (i == 0) == (privateFirst != 0);
        jclass sc = (*env)->FindClass(env, priv ? "java/security/spec/PKCS8EncodedKeySpec"
                                                : "java/security/spec/X509EncodedKeySpec");
        jmethodID ctor = (*env)->GetMethodID(env, sc, "<init>", "([B)V");
        jobject spec = (*env)->NewObject(env, sc, ctor, der);
        jmethodID gen = (*env)->GetMethodID(env, fc, priv ? "generatePrivate" : "generatePublic",
                priv ? "(Ljava/security/spec/KeySpec;)Ljava/security/PrivateKey;"
                     : "(Ljava/security/spec/KeySpec;)Ljava/security/PublicKey;");
        jobject k = (*env)->CallObjectMethod(env, factory, gen, spec);
        if (!failed(env) && k != NULL) return k;
    }
    return NULL;
}

#define ENCRYPT_MODE 1
#define DECRYPT_MODE 2

static jstring encrypt_text(JNIEnv *env, const char *transformation, jobject key, jstring data, jboolean isBase64)
{
    jbyteArray plain = utf8_bytes(env, data);
    return encode_text(env, run_cipher(env, transformation, key, ENCRYPT_MODE, plain), isBase64);
}

static jstring decrypt_text(JNIEnv *env, const char *transformation, jobject key, jstring data, jboolean isBase64)
{
    jbyteArray cipherText = decode_text(env, data, isBase64);
    jbyteArray plain = run_cipher(env, transformation, key, DECRYPT_MODE, cipherText);
    return plain == NULL ? NULL : utf8_string(env, plain);
}

/* ---------- the natives of ESEncAndDecLib ---------- */

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_MD5(JNIEnv *env, jobject self, jstring s)
{
    jbyteArray data = utf8_bytes(env, s);
    if (data == NULL) return NULL;
    jclass mc = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID get = (*env)->GetStaticMethodID(env, mc, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject md = (*env)->CallStaticObjectMethod(env, mc, get, (*env)->NewStringUTF(env, "MD5"));
    if (failed(env)) return NULL;
    jmethodID digest = (*env)->GetMethodID(env, mc, "digest", "([B)[B");
    jbyteArray r = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, data);
    if (failed(env)) return NULL;
    return encode_text(env, r, JNI_FALSE);
}

/* key s, data s1 (the callers pass the key first; "" is the blank built-in key) */
JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_encodeAES(JNIEnv *env, jobject self, jstring s, jstring s1, jboolean isBase64)
{
    return encrypt_text(env, "AES/ECB/PKCS5Padding", secret_key(env, s, "AES", 16), s1, isBase64);
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_decodeAES(JNIEnv *env, jobject self, jstring s, jstring s1, jboolean isBase64)
{
    return decrypt_text(env, "AES/ECB/PKCS5Padding", secret_key(env, s, "AES", 16), s1, isBase64);
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_encryptRSA(JNIEnv *env, jobject self, jstring s, jstring s1, jboolean isBase64)
{
    return encrypt_text(env, "RSA/ECB/PKCS1Padding", rsa_key(env, s, 0), s1, isBase64);
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_decryptRSA(JNIEnv *env, jobject self, jstring s, jstring s1, jboolean isBase64)
{
    return decrypt_text(env, "RSA/ECB/PKCS1Padding", rsa_key(env, s, 1), s1, isBase64);
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_encryptBase64(JNIEnv *env, jobject self, jstring s)
{
    return encode_text(env, utf8_bytes(env, s), JNI_TRUE);
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_decryptBase64(JNIEnv *env, jobject self, jstring s)
{
    jbyteArray b = decode_text(env, s, JNI_TRUE);
    return b == NULL ? NULL : utf8_string(env, b);
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_encryptHex(JNIEnv *env, jobject self, jstring s)
{
    return encode_text(env, utf8_bytes(env, s), JNI_FALSE);
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_encanddec_ESEncAndDecLib_decryptHex(JNIEnv *env, jobject self, jstring s)
{
    jbyteArray b = decode_text(env, s, JNI_FALSE);
    return b == NULL ? NULL : utf8_string(env, b);
}
