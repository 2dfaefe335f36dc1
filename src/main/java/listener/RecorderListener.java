package listener;

import com.google.android.exoplayer2.Player;

import lantevik.voxradio.activity.RecorderActivity;
import player.RecorderPlayer;

/**
 * Keeps the recording rows' play and pause icons in step with the recordings player.
 */
public final class RecorderListener implements Player.Listener {

    public final RecorderActivity activity;

    public RecorderListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // A finished recording shows its play icon again.
        if (state == Player.STATE_ENDED) RecorderPlayer.exoPlayer.setPlayWhenReady(false);
    }
}
