// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry): a text message as
// RtmClient.createMessage() makes it.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";

    public int getMessageType() {
        return RtmStatusCode.MessageType.MESSAGE_TYPE_TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
