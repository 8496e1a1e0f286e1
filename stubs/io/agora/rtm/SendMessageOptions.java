// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry): options of
// RtmClient.sendMessageToPeer.
package io.agora.rtm;

public class SendMessageOptions {
    /** When set, a message to a peer that is not logged in is kept and delivered at its login. */
    public boolean enableOfflineMessaging;
}
