package com.norrefen.bluetooth.ui;

import q7.OO_2;

/**
 * Last step. It resends the first frame and queues nothing more.
 */
class InnerRepeatEndAction implements OO_2<Long> {
    final InnerRepeatAction outer;
    InnerRepeatEndAction(InnerRepeatAction parent) {
        this.outer = parent;
    }

    @Override
    public void call(Long time) {
        outer.sender.activity.sendBytes(outer.sender.firstBytes);
    }
}
