/*
 * Stand-in for the classroom video engine's native side (libnordarexRenderer, with librtsp,
 * libanyvcore, libavengine and libanyvua), written from this project's callers of
 * com.ralberex.engine.AnyvEngine (school.yunclassroom: EngineAgent, LoginHelper,
 * InteractiveClassroomActivity): no media. SetServerAddr keeps the front server's "ip:port";
 * Login opens a TCP connection to it and succeeds (0) when the server accepts; LoginRoom succeeds
 * (0) for a logged-in user and a room with a positive roomID, else returns an error code;
 * Logout/LogoutRoom drop that state. Return codes: 0 ok, 1 no server address, 2 server unreachable,
 * 3 not logged in, 4 bad room.
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>
#include <fcntl.h>
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <sys/socket.h>

#define CONNECT_TIMEOUT_MS 3000

static char g_server[256];
static char g_user[128];
static int g_sock = -1;
static int g_started = 0;
static int g_room = 0;

static int connect_to(const char *addr) {
    char host[256], port[16];
    const char *colon = strrchr(addr, ':');
    if (!colon || colon == addr || (size_t) (colon - addr) >= sizeof host || strlen(colon + 1) >= sizeof port) return -1;
    memcpy(host, addr, colon - addr);
    host[colon - addr] = 0;
    strcpy(port, colon + 1);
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

JNIEXPORT jint JNICALL Java_com_ralberex_engine_AnyvEngine_Start(JNIEnv *env, jobject thiz, jobject context, jboolean debug) {
    if (!context) return 1;
    g_started = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralberex_engine_AnyvEngine_Terminate(JNIEnv *env, jobject thiz) {
    g_started = 0;
}

JNIEXPORT void JNICALL Java_com_ralberex_engine_AnyvEngine_SetServerAddr(JNIEnv *env, jobject thiz, jstring addr) {
    g_server[0] = 0;
    if (!addr) return;
    const char *s = (*env)->GetStringUTFChars(env, addr, NULL);
    snprintf(g_server, sizeof g_server, "%s", s);
    (*env)->ReleaseStringUTFChars(env, addr, s);
}

JNIEXPORT jint JNICALL Java_com_ralberex_engine_AnyvEngine_Login(JNIEnv *env, jobject thiz, jstring user, jstring pass) {
    if (!g_started || !g_server[0]) return 1;
    if (!user || !pass) return 3;
    if (g_sock >= 0) { close(g_sock); g_sock = -1; }
    g_sock = connect_to(g_server);
    if (g_sock < 0) return 2;
    const char *u = (*env)->GetStringUTFChars(env, user, NULL);
    snprintf(g_user, sizeof g_user, "%s", u);
    (*env)->ReleaseStringUTFChars(env, user, u);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralberex_engine_AnyvEngine_Logout(JNIEnv *env, jobject thiz) {
    if (g_sock >= 0) { close(g_sock); g_sock = -1; }
    g_user[0] = 0;
    g_room = 0;
}

JNIEXPORT jint JNICALL Java_com_ralberex_engine_AnyvEngine_LoginRoom(JNIEnv *env, jobject thiz, jobject roominfo) {
    if (g_sock < 0) return 3;
    if (!roominfo) return 4;
    jclass cls = (*env)->GetObjectClass(env, roominfo);
    jfieldID fid = (*env)->GetFieldID(env, cls, "roomID", "I");
    if (!fid) return 4;
    int room = (*env)->GetIntField(env, roominfo, fid);
    if (room <= 0) return 4;
    g_room = room;
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralberex_engine_AnyvEngine_LogoutRoom(JNIEnv *env, jobject thiz) {
    g_room = 0;
}

JNIEXPORT jstring JNICALL Java_com_ralberex_engine_AnyvEngine_GetUserName(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, g_user);
}
