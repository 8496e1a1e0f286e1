/*
 * Completion listener for the first clip of a sequence. It holds the player, context and path
 * queue that every later step reaches through its back-reference. On completion it stops playback,
 * polls the next path and plays it with a PlayNextListener.
 */
package app.util2;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.concurrent.ArrayBlockingQueue;

class QueueListener implements VoicePlayer.CompletionListener {
    final VoicePlayer voicePlayer;
    final Context context;
    /**
     * The queue is raw-typed, so each polled element has to be cast to String.
     */
    final ArrayBlockingQueue voices;

    QueueListener(VoicePlayer voicePlayer, Context context, ArrayBlockingQueue voices) {
        this.voicePlayer=voicePlayer;
        this.context=context;
        this.voices=voices;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            VoicePlayer.getInstance(context).stopPlayer();
            if(voices.size()>0){//播放这个文件
                voicePlayer.currentPath = (String) voices.poll();
                voicePlayer.playSingleVoice(context, voicePlayer.currentPath, new PlayNextListener(this));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
