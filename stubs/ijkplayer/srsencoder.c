/*
 * Stand-in for the native half of com.cm.gags.util.video.SrsEncoder, which the app finds in the
 * player plugin's libraries (ffmpeg inside ijkplayer); those can't be had here. It encodes
 * nothing: it keeps what a recording is (the output size, the frames' times, the audio bytes)
 * and writes a container-only MP4 (ftyp, moov with mvhd and a video tkhd, mdat) that states the
 * clip's length and size, which the player stand-in reads back. The mdat holds the PCM audio
 * that was fed in, so a longer recording makes a bigger file.
 *
 *   initEncodeContext(path, w, h)  starts a recording into path
 *   NV21ToNV12(frame, ts, ...)     counts a camera frame; ts is ms since the recording started
 *   audioEncode(pcm, n)            keeps the audio bytes
 *   stopEncode()                   writes the file: its length is the later of the last frame's
 *                                  time and the time since initEncodeContext
 *   native_ffmpeg_handle(args)     "ffmpeg -ss S -t T -i IN ... OUT": writes OUT as the part of
 *                                  IN from S s lasting T s (cut to IN's end), with the matching
 *                                  share of IN's mdat
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static char out_path[4096];
static int out_width = 360, out_height = 640;
static long long start_ms, last_frame_ms;
static unsigned char *audio;
static size_t audio_len, audio_cap;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void put32(unsigned char *p, unsigned int v) {
    p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

static unsigned int get32(const unsigned char *p) {
    return (unsigned int) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
}

/* Writes a container-only MP4 of duration_ms, width x height, with data as its mdat. */
static int write_mp4(const char *path, unsigned int duration_ms, int width, int height,
                     const unsigned char *data, size_t len) {
    static const unsigned int matrix[9] = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
    unsigned char head[24 + 8 + 108 + 8 + 92 + 8];
    unsigned char *p = head;
    int i;
    memset(head, 0, sizeof head);
    put32(p, 24); memcpy(p + 4, "ftypisom", 8); put32(p + 12, 0x200); memcpy(p + 16, "isommp41", 8);
    p += 24;
    put32(p, 8 + 108 + 8 + 92); memcpy(p + 4, "moov", 4);
    p += 8;
    put32(p, 108); memcpy(p + 4, "mvhd", 4);
    put32(p + 20, 1000); put32(p + 24, duration_ms); put32(p + 28, 0x10000);
    p[32] = 1; /* volume 1.0 */
    for (i = 0; i < 9; i++) put32(p + 44 + 4 * i, matrix[i]);
    put32(p + 104, 2);
    p += 108;
    put32(p, 8 + 92); memcpy(p + 4, "trak", 4);
    p += 8;
    put32(p, 92); memcpy(p + 4, "tkhd", 4);
    put32(p + 8, 3); /* enabled, in movie */
    put32(p + 20, 1); put32(p + 28, duration_ms);
    for (i = 0; i < 9; i++) put32(p + 48 + 4 * i, matrix[i]);
    put32(p + 84, (unsigned int) width << 16); put32(p + 88, (unsigned int) height << 16);
    p += 92;
    put32(p, (unsigned int) (8 + len)); memcpy(p + 4, "mdat", 4);

    FILE *f = fopen(path, "wb");
    if (f == NULL) return -1;
    int ok = fwrite(head, 1, sizeof head, f) == sizeof head && (len == 0 || fwrite(data, 1, len, f) == len);
    return fclose(f) == 0 && ok ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_cm_gags_util_video_SrsEncoder_setOutputResolution(
        JNIEnv *env, jobject self, jint width, jint height) {
    out_width = width;
    out_height = height;
}

JNIEXPORT jint JNICALL Java_com_cm_gags_util_video_SrsEncoder_initEncodeContext(
        JNIEnv *env, jobject self, jstring path, jint width, jint height) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(out_path, sizeof out_path, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    out_width = width;
    out_height = height;
    start_ms = now_ms();
    last_frame_ms = 0;
    audio_len = 0;
    FILE *f = fopen(out_path, "wb");
    if (f == NULL) return -1;
    fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cm_gags_util_video_SrsEncoder_NV21ToNV12(
        JNIEnv *env, jobject self, jbyteArray frame, jlong timestamp, jint in_width, jint in_height,
        jint crop_x, jint crop_y, jint width, jint height, jboolean portrait, jint orientation) {
    if (timestamp > last_frame_ms) last_frame_ms = timestamp;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cm_gags_util_video_SrsEncoder_NV21ToI420(
        JNIEnv *env, jobject self, jbyteArray frame, jint width, jint height, jboolean front,
        jint orientation) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cm_gags_util_video_SrsEncoder_audioEncode(
        JNIEnv *env, jobject self, jbyteArray pcm, jint samples) {
    jsize n = (*env)->GetArrayLength(env, pcm);
    if (samples < n) n = samples;
    if (n <= 0) return 0;
    if (audio_len + n > audio_cap) {
        size_t cap = (audio_len + n) * 2;
        unsigned char *grown = realloc(audio, cap);
        if (grown == NULL) return -1;
        audio = grown;
        audio_cap = cap;
    }
    (*env)->GetByteArrayRegion(env, pcm, 0, n, (jbyte *) audio + audio_len);
    audio_len += n;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cm_gags_util_video_SrsEncoder_stopEncode(JNIEnv *env, jobject self) {
    long long elapsed = now_ms() - start_ms;
    long long duration = last_frame_ms > elapsed ? last_frame_ms : elapsed;
    return write_mp4(out_path, (unsigned int) duration, out_width, out_height, audio, audio_len);
}

/* Reads a whole file; NULL when it can't. */
static unsigned char *read_file(const char *path, size_t *len) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *b = malloc(n > 0 ? n : 1);
    if (b != NULL && fread(b, 1, n, f) != (size_t) n) { free(b); b = NULL; }
    fclose(f);
    *len = n;
    return b;
}

/* Walks the boxes of b[from, to), descending into moov and trak. */
static void scan(const unsigned char *b, size_t from, size_t to, unsigned int *timescale,
                 unsigned int *duration, int *width, int *height, size_t *mdat, size_t *mdat_len) {
    while (from + 8 <= to) {
        size_t size = get32(b + from);
        if (size < 8 || from + size > to) size = to - from;
        const unsigned char *t = b + from + 4;
        if (!memcmp(t, "moov", 4) || !memcmp(t, "trak", 4)) {
            scan(b, from + 8, from + size, timescale, duration, width, height, mdat, mdat_len);
        } else if (!memcmp(t, "mvhd", 4) && size >= 32 && b[from + 8] == 0) {
            *timescale = get32(b + from + 20);
            *duration = get32(b + from + 24);
        } else if (!memcmp(t, "tkhd", 4) && size >= 92 && b[from + 8] == 0 && *width == 0) {
            *width = get32(b + from + 84) >> 16;
            *height = get32(b + from + 88) >> 16;
        } else if (!memcmp(t, "mdat", 4)) {
            *mdat = from + 8;
            *mdat_len = size - 8;
        }
        from += size;
    }
}

JNIEXPORT jint JNICALL Java_com_cm_gags_util_video_SrsEncoder_native_1ffmpeg_1handle(
        JNIEnv *env, jclass cls, jobjectArray args) {
    jsize argc = (*env)->GetArrayLength(env, args);
    char in[4096] = "", out[4096] = "";
    double ss = 0, t = -1;
    jsize i;
    for (i = 1; i < argc; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, args, i);
        const char *a = (*env)->GetStringUTFChars(env, s, NULL);
        const char *next = NULL;
        jstring ns = NULL;
        if (i + 1 < argc && (!strcmp(a, "-ss") || !strcmp(a, "-t") || !strcmp(a, "-i"))) {
            ns = (*env)->GetObjectArrayElement(env, args, i + 1);
            next = (*env)->GetStringUTFChars(env, ns, NULL);
            if (!strcmp(a, "-ss")) ss = atof(next);
            else if (!strcmp(a, "-t")) t = atof(next);
            else snprintf(in, sizeof in, "%s", next);
        } else if (i == argc - 1) {
            snprintf(out, sizeof out, "%s", a);
        }
        if (next != NULL) {
            (*env)->ReleaseStringUTFChars(env, ns, next);
            i++;
        }
        (*env)->ReleaseStringUTFChars(env, s, a);
    }
    size_t len;
    unsigned char *b = read_file(in, &len);
    if (b == NULL || out[0] == 0) { free(b); return -1; }
    unsigned int timescale = 0, duration = 0;
    int width = 0, height = 0;
    size_t mdat = 0, mdat_len = 0;
    scan(b, 0, len, &timescale, &duration, &width, &height, &mdat, &mdat_len);
    if (timescale == 0) { free(b); return -1; }
    double in_ms = duration * 1000.0 / timescale;
    double from_ms = ss * 1000 < in_ms ? ss * 1000 : in_ms;
    double out_ms = in_ms - from_ms;
    if (t >= 0 && t * 1000 < out_ms) out_ms = t * 1000;
    size_t first = in_ms > 0 ? (size_t) (mdat_len * (from_ms / in_ms)) : 0;
    size_t count = in_ms > 0 ? (size_t) (mdat_len * (out_ms / in_ms)) : 0;
    int r = write_mp4(out, (unsigned int) out_ms, width ? width : out_width, height ? height : out_height,
                      b + mdat + first, count);
    free(b);
    return r;
}
