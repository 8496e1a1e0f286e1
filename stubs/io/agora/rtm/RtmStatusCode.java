// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry): the status constants
// the app and the in-process RtmClient use.
package io.agora.rtm;

public class RtmStatusCode {
    public static class ConnectionState {
        public static final int CONNECTION_STATE_DISCONNECTED = 1;
        public static final int CONNECTION_STATE_CONNECTED = 3;
        public static final int CONNECTION_STATE_RECONNECTING = 4;
        public static final int CONNECTION_STATE_ABORTED = 5;
    }

    public static class ConnectionChangeReason {
        public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
        public static final int CONNECTION_CHANGE_REASON_LOGOUT = 6;
    }

    public static class LoginError {
        public static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
    }

    public static class PeerMessageError {
        public static final int PEER_MESSAGE_ERR_PEER_UNREACHABLE = 3;
        public static final int PEER_MESSAGE_ERR_NOT_LOGGED_IN = 102;
    }

    public static class MessageType {
        public static final int MESSAGE_TYPE_TEXT = 1;
        public static final int MESSAGE_TYPE_IMAGE = 4;
        public static final int MESSAGE_TYPE_FILE = 5;
    }
}
