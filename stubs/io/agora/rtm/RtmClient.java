// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry; the Agora cloud is a
// server that can't be had). Clients of the same app id that log in within this process reach each
// other: a peer message is handed to the listener of the client logged in under the peer id, on the
// sender's thread, before the sender's callback runs. A message to a peer that is not logged in
// fails as unreachable, or is kept for its next login when offline messaging is enabled.
package io.agora.rtm;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    /** Logged-in clients, by app id and user id. */
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();
    /** Messages kept for peers that were offline, by app id and user id: {sender id, message}. */
    private static final Map<String, List<Object[]>> OFFLINE = new HashMap<>();

    private final String appId;
    private final RtmClientListener listener;
    private String userId;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtmClient(appId, listener);
    }

    private static String key(String appId, String userId) {
        return appId + "/" + userId;
    }

    public void login(String token, String userId, ResultCallback<Void> resultCallback) {
        if (userId == null || userId.trim().isEmpty()) {
            if (resultCallback != null) {
                resultCallback.onFailure(new ErrorInfo(RtmStatusCode.LoginError.LOGIN_ERR_INVALID_ARGUMENT, "invalid user id"));
            }
            return;
        }
        List<Object[]> kept;
        synchronized (ONLINE) {
            if (this.userId != null) {
                ONLINE.remove(key(appId, this.userId));
            }
            this.userId = userId;
            ONLINE.put(key(appId, userId), this);
            kept = OFFLINE.remove(key(appId, userId));
        }
        if (resultCallback != null) {
            resultCallback.onSuccess(null);
        }
        if (listener != null) {
            listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
            if (kept != null) {
                for (Object[] m : kept) {
                    try {
                        listener.onMessageReceived((RtmMessage) m[1], (String) m[0]);
                    } catch (RuntimeException e) {
                        Log.e("RtmClient", "failed to handle a kept message", e);
                    }
                }
            }
        }
    }

    public void logout(ResultCallback<Void> resultCallback) {
        boolean wasOnline;
        synchronized (ONLINE) {
            wasOnline = userId != null && ONLINE.get(key(appId, userId)) == this;
            if (wasOnline) {
                ONLINE.remove(key(appId, userId));
            }
            userId = null;
        }
        if (resultCallback != null) {
            resultCallback.onSuccess(null);
        }
        if (wasOnline && listener != null) {
            listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> resultCallback) {
        RtmClient peer;
        String from;
        synchronized (ONLINE) {
            from = userId;
            if (from == null) {
                peer = null;
            } else {
                peer = ONLINE.get(key(appId, peerId));
                if (peer == null && options != null && options.enableOfflineMessaging) {
                    List<Object[]> kept = OFFLINE.get(key(appId, peerId));
                    if (kept == null) {
                        kept = new ArrayList<>();
                        OFFLINE.put(key(appId, peerId), kept);
                    }
                    kept.add(new Object[]{from, copy(message)});
                    if (resultCallback != null) {
                        resultCallback.onSuccess(null);
                    }
                    return;
                }
            }
        }
        if (from == null) {
            if (resultCallback != null) {
                resultCallback.onFailure(new ErrorInfo(RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_NOT_LOGGED_IN, "not logged in"));
            }
            return;
        }
        if (peer == null) {
            if (resultCallback != null) {
                resultCallback.onFailure(new ErrorInfo(RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer " + peerId + " is offline"));
            }
            return;
        }
        if (peer.listener != null) {
            // The peer is another device: what its handler throws stays on its side.
            try {
                peer.listener.onMessageReceived(copy(message), from);
            } catch (RuntimeException e) {
                Log.e("RtmClient", "peer " + peerId + " failed to handle a message", e);
            }
        }
        if (resultCallback != null) {
            resultCallback.onSuccess(null);
        }
    }

    private static RtmMessage copy(RtmMessage message) {
        RtmMessage m = new RtmMessage();
        m.setText(message.getText());
        return m;
    }
}
