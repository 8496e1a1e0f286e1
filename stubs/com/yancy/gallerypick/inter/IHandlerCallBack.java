package com.yancy.gallerypick.inter;

import java.util.List;

/**
 * Stand-in for gallerypick's IHandlerCallBack (com.yancy.gallerypick, not served): how a pick
 * went, with the chosen files' paths on success.
 */
public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
