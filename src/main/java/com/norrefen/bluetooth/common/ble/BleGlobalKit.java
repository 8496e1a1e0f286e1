/*
 * Lazily created singleton between BleConnectionManager and the current BLECallBackDelegate:
 * setBLECallBack makes the kit the manager's data callback and, once, subscribes it to
 * connection-state events on the app bus. Both paths read the delegate at the moment of delivery,
 * so a later setBLECallBack redirects frames and state changes without subscribing again.
 */
package com.norrefen.bluetooth.common.ble;

import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.service.BLECallBackDelegate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The older screens' way into the BLE link: hands their frames to BleConnectionManager and gives
 * the one registered BLECallBackDelegate each received frame and every connection change.
 */
public class BleGlobalKit implements DataCallback {
    private static BleGlobalKit instance;

    private BLECallBackDelegate delegate;

    private Disposable stateDisposable;

    public static synchronized BleGlobalKit getInstance() {
        if (instance == null) {
            instance = new BleGlobalKit();
        }
        return instance;
    }

    public void setBLECallBack(BLECallBackDelegate callBack) {
        this.delegate = callBack;
        BleConnectionManager.getInstance().setCallback(this);
        // Subscribes only once; if BaseApp has no instance yet, no subscription is made and the
        // next call tries again.
        if (stateDisposable == null && BaseApp.getInstance() != null) {
            stateDisposable = BaseApp.getInstance().busx().ofType(Events.ConnecteStateEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Events.ConnecteStateEvent>() {
                        @Override
                        public void accept(Events.ConnecteStateEvent event) {
                            // Copied to a local so that a delegate swapped or cleared between the
                            // check and the call cannot lead to a call on null.
                            BLECallBackDelegate d = delegate;
                            if (d == null) {
                                return;
                            }
                            if (event.isSuccess()) {
                                d.connected();
                            } else {
                                d.disconnected();
                            }
                        }
                    });
        }
    }

    public void sendMsgWithBytes(byte[] data) {
        BleConnectionManager.getInstance().sendBytes(data);
    }

    @Override
    public void onData(String data) {
        // Frames that arrive while no delegate is set are dropped.
        BLECallBackDelegate d = delegate;
        if (d != null) {
            d.receivedMsg(data);
        }
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }
}
