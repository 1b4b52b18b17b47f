/*
 * Stand-in for the live push library's native side (libvideoLive, with libFraunhoferAAC and librtmp),
 * written from this project's callers in nativeInterface.CameraPreviewInterface: no encoding and
 * no RTMP. It keeps the stream settings it is given, opens the camera through
 * org.webrtc.VideoCapturerAndroid.create(deviceName), and on nativeStart(url, orientation) opens a
 * TCP connection to the url's host and port (1935 when the url names none) and sends the url as one
 * line (the stream's name, for the media server stand-in in the backend's LiveApi): it reports
 * NOTIFY_CONNECT_OK (1) through JNI_Callback when the server accepts, NOTIFY_CONNECT_TIMEOUT (2)
 * when it doesn't.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <stdio.h>
#include <unistd.h>
#include <fcntl.h>
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <sys/socket.h>

#define CONNECT_TIMEOUT_MS 3000

static jobject g_capturer = NULL;   /* global ref to the VideoCapturerAndroid */
static int g_sock = -1;             /* connection to the push server while pushing */
static int g_instance = 0;
static int g_video[4];              /* width, height, fps, kbps */
static int g_audio[3];              /* sample rate, channels, bitrate */
static int g_mute = 0;

/* Splits "rtmp://host[:port]/app/stream" into host and port. Returns 0 on success. */
static int parse_url(const char *url, char *host, size_t hostlen, char *port, size_t portlen) {
    const char *p = strstr(url, "://");
    p = p ? p + 3 : url;
    size_t n = strcspn(p, ":/");
    if (n == 0 || n >= hostlen) return -1;
    memcpy(host, p, n);
    host[n] = 0;
    if (p[n] == ':') {
        const char *q = p + n + 1;
        size_t m = strcspn(q, "/");
        if (m == 0 || m >= portlen) return -1;
        memcpy(port, q, m);
        port[m] = 0;
    } else {
        snprintf(port, portlen, "1935");
    }
    return 0;
}

/* Connects to host:port within CONNECT_TIMEOUT_MS; returns the socket or -1. */
static int connect_to(const char *host, const char *port) {
    struct addrinfo hints, *res, *ai;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    int fd = -1;
    for (ai = res; ai; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) continue;
        int flags = fcntl(fd, F_GETFL, 0);
        fcntl(fd, F_SETFL, flags | O_NONBLOCK);
        int rc = connect(fd, ai->ai_addr, ai->ai_addrlen);
        if (rc != 0 && errno == EINPROGRESS) {
            struct pollfd pfd = { fd, POLLOUT, 0 };
            int err = 0;
            socklen_t len = sizeof err;
            if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) == 1
                    && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0) {
                rc = 0;
            }
        }
        if (rc == 0) {
            fcntl(fd, F_SETFL, flags);
            break;
        }
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static void callback(JNIEnv *env, jobject thiz, int code) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "JNI_Callback", "(I)V");
    if (mid) (*env)->CallVoidMethod(env, thiz, mid, code);
}

static void release_capturer(JNIEnv *env) {
    if (!g_capturer) return;
    jclass cls = (*env)->GetObjectClass(env, g_capturer);
    jmethodID dispose = (*env)->GetMethodID(env, cls, "dispose", "()V");
    if (dispose) (*env)->CallVoidMethod(env, g_capturer, dispose);
    (*env)->DeleteGlobalRef(env, g_capturer);
    g_capturer = NULL;
}

JNIEXPORT jboolean JNICALL Java_nativeInterface_CameraPreviewInterface_initializeAndroidGlobals(JNIEnv *env, jclass cls, jobject context) {
    return context != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_nativeInterface_CameraPreviewInterface_nativeCreateInstance(JNIEnv *env, jobject thiz) {
    return ++g_instance;
}

JNIEXPORT void JNICALL Java_nativeInterface_CameraPreviewInterface_nativeReleaseInstance(JNIEnv *env, jobject thiz) {
    release_capturer(env);
}

JNIEXPORT jint JNICALL Java_nativeInterface_CameraPreviewInterface_nativeCreateVideoStream(JNIEnv *env, jobject thiz, jint w, jint h, jint a, jint b) {
    if (w <= 0 || h <= 0) return -1;
    g_video[0] = w; g_video[1] = h; g_video[2] = a; g_video[3] = b;
    return 0;
}

JNIEXPORT jint JNICALL Java_nativeInterface_CameraPreviewInterface_nativeCreateAudioStream(JNIEnv *env, jobject thiz, jint rate, jint channels, jint bitrate) {
    if (rate <= 0 || channels <= 0) return -1;
    g_audio[0] = rate; g_audio[1] = channels; g_audio[2] = bitrate;
    return 0;
}

/* camParams is the camera's device name; the capturer for it is kept for nativeGetCaptureObject. */
JNIEXPORT void JNICALL Java_nativeInterface_CameraPreviewInterface_nativeSetup(JNIEnv *env, jobject thiz, jstring camParams) {
    release_capturer(env);
    jclass cls = (*env)->FindClass(env, "org/webrtc/VideoCapturerAndroid");
    if (!cls) return;
    jmethodID create = (*env)->GetStaticMethodID(env, cls, "create", "(Ljava/lang/String;)Lorg/webrtc/VideoCapturerAndroid;");
    if (!create) return;
    jobject cap = (*env)->CallStaticObjectMethod(env, cls, create, camParams);
    if (cap) g_capturer = (*env)->NewGlobalRef(env, cap);
}

JNIEXPORT jobject JNICALL Java_nativeInterface_CameraPreviewInterface_nativeGetCaptureObject(JNIEnv *env, jobject thiz) {
    return g_capturer ? (*env)->NewLocalRef(env, g_capturer) : NULL;
}

JNIEXPORT void JNICALL Java_nativeInterface_CameraPreviewInterface_nativeStart(JNIEnv *env, jobject thiz, jstring liveURL, jint orientation) {
    char host[256], port[16];
    int ok = 0;
    if (g_sock >= 0) { close(g_sock); g_sock = -1; }
    if (liveURL) {
        const char *url = (*env)->GetStringUTFChars(env, liveURL, NULL);
        if (parse_url(url, host, sizeof host, port, sizeof port) == 0) {
            g_sock = connect_to(host, port);
            ok = g_sock >= 0;
            /* names the stream to the server stand-in: the push url, one line */
            if (ok && (write(g_sock, url, strlen(url)) < 0 || write(g_sock, "\n", 1) < 0)) ok = 0;
        }
        (*env)->ReleaseStringUTFChars(env, liveURL, url);
    }
    callback(env, thiz, ok ? 1 : 2);
}

JNIEXPORT void JNICALL Java_nativeInterface_CameraPreviewInterface_nativeStop(JNIEnv *env, jobject thiz) {
    if (g_sock >= 0) { close(g_sock); g_sock = -1; }
}

JNIEXPORT jint JNICALL Java_nativeInterface_CameraPreviewInterface_nativeGetUploadSpeed(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL Java_nativeInterface_CameraPreviewInterface_nativeReleaseStream(JNIEnv *env, jobject thiz) {
    if (g_sock >= 0) { close(g_sock); g_sock = -1; }
    release_capturer(env);
}

JNIEXPORT void JNICALL Java_nativeInterface_CameraPreviewInterface_nativeSetAudioMute(JNIEnv *env, jobject thiz, jint isMute) {
    g_mute = isMute;
}
