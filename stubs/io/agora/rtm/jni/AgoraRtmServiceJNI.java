// Stand-in for the Agora RTM SDK's native bridge (io.agora.rtm.jni, not served by any registry), for
// the member the SWIG enum UPLOAD_MEDIA_ERR_CODE calls: an unknown native value maps to the given
// fallback constant.
package io.agora.rtm.jni;

public class AgoraRtmServiceJNI {
    public static <T> T swigToEnumOnError(int swigValue, T fallback) {
        return fallback;
    }
}
