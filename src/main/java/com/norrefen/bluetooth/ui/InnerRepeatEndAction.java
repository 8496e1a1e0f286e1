/*
 * Final step of the chain: resends the first byte array, reaching the activity and data through
 * the previous step's sender.
 */
package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

class InnerRepeatEndAction implements Action1<Long> {
    final InnerRepeatAction outer;
    InnerRepeatEndAction(InnerRepeatAction parent) {
        this.outer = parent;
    }

    @Override
    public void call(Long time) {
        outer.sender.activity.sendBytes(outer.sender.firstBytes);
    }
}
