/*
 * Stand-in for the native library "videoutils" that com.cm.gags.ProtocolUtil and
 * com.cm.EncryptionUtil load. The real library can't be had; this one gives the methods the app
 * calls a plain reversible encoding, which stubs/server/StubServer.java reverses:
 *
 *   encode(bytes) = base64url, no padding, of (each byte XOR 0x5A)
 *
 * It is no protection at all, only a stand-in so that the app's encrypted POSTs, its encrypted
 * replies (X-Video-Crypt: 1) and its signed video-source queries run end to end.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define KEY 0x5A

static const char ALPHABET[] =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

/* Encodes len bytes into a new NUL-terminated string; the caller frees it. */
static char *encode(const unsigned char *in, size_t len) {
    char *out = malloc((len + 2) / 3 * 4 + 1);
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        unsigned int b0 = in[i] ^ KEY;
        unsigned int b1 = i + 1 < len ? in[i + 1] ^ KEY : 0;
        unsigned int b2 = i + 2 < len ? in[i + 2] ^ KEY : 0;
        unsigned int v = b0 << 16 | b1 << 8 | b2;
        out[o++] = ALPHABET[v >> 18 & 63];
        out[o++] = ALPHABET[v >> 12 & 63];
        if (i + 1 < len) out[o++] = ALPHABET[v >> 6 & 63];
        if (i + 2 < len) out[o++] = ALPHABET[v & 63];
    }
    out[o] = 0;
    return out;
}

static int value_of(char c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '-' || c == '+') return 62;
    if (c == '_' || c == '/') return 63;
    return -1;
}

/* Decodes text into out (at most size bytes); characters outside the alphabet are skipped. */
static int decode(const char *in, unsigned char *out, int size) {
    unsigned int acc = 0;
    int bits = 0, n = 0;
    for (; *in; in++) {
        int v = value_of(*in);
        if (v < 0) continue;
        acc = acc << 6 | v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            if (n >= size) return n;
            out[n++] = (unsigned char) ((acc >> bits & 0xFF) ^ KEY);
        }
    }
    return n;
}

static jstring encode_to_jstring(JNIEnv *env, const unsigned char *in, size_t len) {
    char *text = encode(in, len);
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_cm_gags_ProtocolUtil_getPostData_1Buf(JNIEnv *env, jobject self, jbyteArray input) {
    if (input == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, input);
    jbyte *bytes = (*env)->GetByteArrayElements(env, input, NULL);
    jstring result = encode_to_jstring(env, (const unsigned char *) bytes, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_cm_gags_ProtocolUtil_getRawResponseDataWithoutCharCorrect(JNIEnv *env, jobject self,
        jstring input, jbyteArray outBuffer, jint size) {
    if (input == NULL || outBuffer == NULL) return 0;
    jsize cap = (*env)->GetArrayLength(env, outBuffer);
    if (size > cap) size = cap;
    const char *text = (*env)->GetStringUTFChars(env, input, NULL);
    unsigned char *buf = malloc(size > 0 ? (size_t) size : 1);
    int n = decode(text, buf, size);
    (*env)->ReleaseStringUTFChars(env, input, text);
    (*env)->SetByteArrayRegion(env, outBuffer, 0, n, (const jbyte *) buf);
    free(buf);
    return n;
}

JNIEXPORT jstring JNICALL
Java_com_cm_EncryptionUtil_getEncryptionVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "1");
}

JNIEXPORT jstring JNICALL
Java_com_cm_EncryptionUtil_getEncryptionChannel(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stub");
}

/* The sign of a query string: its encoding, which the server decodes and compares. */
JNIEXPORT jstring JNICALL
Java_com_cm_EncryptionUtil_encryptParams(JNIEnv *env, jobject self, jstring input) {
    if (input == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, input, NULL);
    jstring result = encode_to_jstring(env, (const unsigned char *) text, strlen(text));
    (*env)->ReleaseStringUTFChars(env, input, text);
    return result;
}
