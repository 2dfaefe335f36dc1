/*
 * Builds one ExoPlayer on the application context and shares it through the static field with
 * every later RecorderPlayer, which reuses it.
 */
package player;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The recordings' own player, apart from the radio's.
 */
public final class RecorderPlayer {

    public static ExoPlayer exoPlayer;

    public final Context context;

    public RecorderPlayer(Context context) {
        this.context = context;
        if (exoPlayer == null) exoPlayer = new ExoPlayer.Builder(context.getApplicationContext()).build();
    }
}
