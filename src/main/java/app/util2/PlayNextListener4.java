/*
 * Last step of the completion chain, attached to the fifth clip. It stops the player and, if
 * anything is still queued, moves the next path into currentPath without starting playback or
 * attaching another listener.
 */
package app.util2;

import android.media.MediaPlayer;

class PlayNextListener4 implements VoicePlayer.CompletionListener {
    final PlayNextListener3 playNextListener3;

    PlayNextListener4(PlayNextListener3 playNextListener3) {
        this.playNextListener3=playNextListener3;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            VoicePlayer.getInstance(playNextListener3.playNextListener2.playNextListener.queueListener.context).stopPlayer();
            if(playNextListener3.playNextListener2.playNextListener.queueListener.voices.size()>0){//取出下一个文件
                playNextListener3.playNextListener2.playNextListener.queueListener.voicePlayer.currentPath = (String) playNextListener3.playNextListener2.playNextListener.queueListener.voices.poll();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
