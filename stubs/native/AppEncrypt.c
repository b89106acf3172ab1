/*
 * Stand-in for libAppEncrypt, the native socket cipher that com.lorrirex.carit.utils.AppEncryptUtil
 * loads. The real library can't be had here; this one is a keyed, reversible transform of the
 * UTF-8 bytes: each byte is XORed with a keystream seeded from both the packet id and the key,
 * so decrypt(encrypt(s, id, k), id, k) == s and another id or key gives other bytes back.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

static uint32_t seed_of(jshort id, jchar key) {
    uint32_t s = ((uint32_t)(uint16_t)id << 16) | (uint32_t)key;
    s = (s ^ 0x5bd1e995u) * 0x9e3779b1u;
    s ^= s >> 15;
    return s ? s : 0x2545f491u;
}

static void transform(jbyte *buf, jsize len, jshort id, jchar key) {
    uint32_t x = seed_of(id, key);
    for (jsize i = 0; i < len; i++) {
        x ^= x << 13; x ^= x >> 17; x ^= x << 5;   /* xorshift32 keystream */
        buf[i] = (jbyte)(buf[i] ^ (jbyte)(x >> 24));
    }
}

static jstring utf8(JNIEnv *env) { return (*env)->NewStringUTF(env, "UTF-8"); }

JNIEXPORT jbyteArray JNICALL
Java_com_lorrirex_carit_utils_AppEncryptUtil_encrypt(JNIEnv *env, jclass cls, jstring str, jshort id, jchar key) {
    if (str == NULL) return NULL;
    jclass sc = (*env)->GetObjectClass(env, str);
    jmethodID getBytes = (*env)->GetMethodID(env, sc, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray plain = (jbyteArray)(*env)->CallObjectMethod(env, str, getBytes, utf8(env));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize len = (*env)->GetArrayLength(env, plain);
    jbyte *buf = (*env)->GetByteArrayElements(env, plain, NULL);
    transform(buf, len, id, key);
    (*env)->ReleaseByteArrayElements(env, plain, buf, 0);
    return plain;
}

JNIEXPORT jstring JNICALL
Java_com_lorrirex_carit_utils_AppEncryptUtil_decrypt(JNIEnv *env, jclass cls, jbyteArray data, jshort id, jchar key) {
    if (data == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyteArray copy = (*env)->NewByteArray(env, len);
    jbyte *buf = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, data, 0, len, buf);
    transform(buf, len, id, key);
    (*env)->SetByteArrayRegion(env, copy, 0, len, buf);
    free(buf);
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, sc, "<init>", "([BLjava/lang/String;)V");
    return (jstring)(*env)->NewObject(env, sc, ctor, copy, utf8(env));
}
