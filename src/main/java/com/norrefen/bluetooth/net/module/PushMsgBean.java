package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

/**
 * One push message of the account (user/getPushMsg_list); no caller reads its fields.
 */
public class PushMsgBean implements Serializable {
}
