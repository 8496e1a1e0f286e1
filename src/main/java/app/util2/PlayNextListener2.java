/*
 * Runs when the third queued clip ends. It stops the player, polls the next path from the queue
 * held by the QueueListener reached through playNextListener, and plays it with a
 * PlayNextListener3 attached.
 */
package app.util2;

import android.media.MediaPlayer;

class PlayNextListener2 implements VoicePlayer.CompletionListener {
    final PlayNextListener playNextListener;

    PlayNextListener2(PlayNextListener playNextListener) {
        this.playNextListener=playNextListener;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            VoicePlayer.getInstance(playNextListener.queueListener.context).stopPlayer();
            // currentPath lives on the shared VoicePlayer, so each step of the chain overwrites
            // the same field.
            if(playNextListener.queueListener.voices.size()>0){//播放这个文件
                playNextListener.queueListener.voicePlayer.currentPath = (String) playNextListener.queueListener.voices.poll();
                playNextListener.queueListener.voicePlayer.playSingleVoice(playNextListener.queueListener.context, playNextListener.queueListener.voicePlayer.currentPath, new PlayNextListener3(this));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
