/*
 * Stand-in for the native libraries that the live push and the classroom engine load beside their
 * main one (libFraunhoferAAC, librtmp; librtsp, libanyvcore, libavengine, libanyvua): they only
 * have to load, their functions live in libvideoLive and libnordarexRenderer (see camera_push.c,
 * anyv_engine.c).
 */
int stand_in_empty_library;
