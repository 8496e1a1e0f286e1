// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry): the result callback
// of the asynchronous RtmClient and RtmChannel calls.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
