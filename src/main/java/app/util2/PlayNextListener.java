/*
 * Runs when the second queued clip ends. It stops the player, takes the next path from the shared
 * queue, and plays it with a PlayNextListener2 attached.
 */
package app.util2;

import android.media.MediaPlayer;

class PlayNextListener implements VoicePlayer.CompletionListener {
    final QueueListener queueListener;

    PlayNextListener(QueueListener queueListener) {
        this.queueListener=queueListener;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            VoicePlayer.getInstance(queueListener.context).stopPlayer();
            // An empty queue ends the sequence here, because no further clip or listener is
            // started.
            if(queueListener.voices.size()>0){//播放这个文件
                queueListener.voicePlayer.currentPath = (String) queueListener.voices.poll();
                queueListener.voicePlayer.playSingleVoice(queueListener.context, queueListener.voicePlayer.currentPath, new PlayNextListener2(this));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
