/*
 * Stand-in for org.webrtc.videoengine.CaptureCapabilityAndroid (WebRTC), written from this
 * project's callers: one capture format of a camera. The project only names the type, as the
 * element type of a list that the classroom engine's native side returns.
 */
package org.webrtc.videoengine;

public class CaptureCapabilityAndroid {
}
