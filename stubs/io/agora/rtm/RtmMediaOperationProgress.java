// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by any registry): media upload or
// download progress, named by the listener signature; the in-process client moves no media.
package io.agora.rtm;

public class RtmMediaOperationProgress {
    public long totalSize;
    public long currentSize;
}
