// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry): a channel, of which the
// app calls only sendMessage; the in-process client opens no channels.
package io.agora.rtm;

public interface RtmChannel {
    void sendMessage(RtmMessage message, ResultCallback<Void> resultCallback);
}
