/*
 * Runs when the fourth queued clip ends. It stops the player and, if a path remains, plays it with
 * a PlayNextListener4 attached, which takes a further path but does not play it.
 */
package app.util2;

import android.media.MediaPlayer;

class PlayNextListener3 implements VoicePlayer.CompletionListener {
    final PlayNextListener2 playNextListener2;

    PlayNextListener3(PlayNextListener2 playNextListener2) {
        this.playNextListener2=playNextListener2;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            // All shared state is reached through the chain of back-references down to the
            // QueueListener, which holds the player, context and queue.
            VoicePlayer.getInstance(playNextListener2.playNextListener.queueListener.context).stopPlayer();
            if(playNextListener2.playNextListener.queueListener.voices.size()>0){//播放这个文件
                playNextListener2.playNextListener.queueListener.voicePlayer.currentPath = (String) playNextListener2.playNextListener.queueListener.voices.poll();
                playNextListener2.playNextListener.queueListener.voicePlayer.playSingleVoice(playNextListener2.playNextListener.queueListener.context, playNextListener2.playNextListener.queueListener.voicePlayer.currentPath, new PlayNextListener4(this));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
