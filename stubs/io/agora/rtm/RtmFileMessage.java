// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry): a file message. The
// in-process client sends only text, so nothing makes one; the listener signature names it.
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
    @Override
    public int getMessageType() {
        return RtmStatusCode.MessageType.MESSAGE_TYPE_FILE;
    }
}
