/*
 * Bundles a chat message with its sender's account and a flag for messages the local user sent;
 * the constructor fixes all three values.
 */
package io.agora.model;

import io.agora.rtm.RtmMessage;

/**
 * 一条聊天消息：发送方账号、消息内容、是否自己发送
 */
public class MessageBean {
    private String account;
    private RtmMessage message;
    private boolean beSelf;

    public MessageBean(String account, RtmMessage message, boolean beSelf) {
        this.account = account;
        this.message = message;
        this.beSelf = beSelf;
    }
}
