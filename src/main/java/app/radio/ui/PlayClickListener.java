/*
 * Starts playback of one recording when its row's play control is tapped. The click first copies
 * the recorder activity's recordings into the shared AppConfig.arrayListRecorder along with the
 * tapped index. It then stops the radio stream through PlayerService if that stream is playing.
 * Finally it loads streamUrl into the static RecorderPlayer.exoPlayer and swaps the row's play
 * icon for the pause icon.
 */
package app.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.shiko.LKR.radio.R;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.AppConfig;
import item.ItemRecorder;
import listener.RecorderListener;
import lantevik.voxradio.activity.PlayerService;
import lantevik.voxradio.activity.RecorderActivity;
import player.RecorderPlayer;
import presenter.RecorderPresenter;


public final class PlayClickListener implements View.OnClickListener {

    public final String streamUrl;
    public final int position;
    public final NotificationAdapter listAdapter;
    public final PlayerRowHolder playerHolder;

    public PlayClickListener(NotificationAdapter listAdapter, ItemRecorder horizontalList, int position, String streamUrl, PlayerRowHolder playerHolder) {
        this.listAdapter = listAdapter;
        this.position = position;
        this.streamUrl = streamUrl;
        this.playerHolder = playerHolder;
    }

    @Override
    public void onClick(View view) {
        RecorderPresenter rvc = (RecorderPresenter) listAdapter.listener;
        ArrayList recorderList = AppConfig.arrayListRecorder;
        // The list is cleared and refilled in place, so anything holding
        // AppConfig.arrayListRecorder sees the new contents without getting a new list object.
        recorderList.clear();
        RecorderListener recorderListener = (RecorderListener) rvc.recorderListener;
        recorderList.addAll(((RecorderActivity) recorderListener.activity).recordings);
        // Stored right after the copied list, so AppConfig.recorderPos indexes arrayListRecorder
        // at the tapped recording.
        AppConfig.recorderPos = position;
        RecorderActivity activity = (RecorderActivity) recorderListener.activity;
        // Rebinds every row of the activity's list once the shared state has changed.
        activity.adapter.notifyDataSetChanged();

        // Stop the radio stream before the recording starts
        ExoPlayer radioPlayer = PlayerService.player;
        // Skipped when PlayerService.player is null. The stop request goes through the service
        // as an intent rather than to the player directly.
        if (radioPlayer != null && radioPlayer.isPlaying()) {
            Context applicationContext = activity.getApplicationContext();
            Intent intent = new Intent(applicationContext, PlayerService.class);
            intent.setAction("action.ACTION_STOP");
            activity.startService(intent);
        }

        Context context = ((RecorderPlayer) listAdapter.player).context;
        // Util.getUserAgent builds the HTTP user agent from the given app name, the app version
        // and the ExoPlayer library version.
        String userAgent = Util.getUserAgent(context, "radioapp_rc");
        // DefaultDataSource reads local file and content URIs itself and hands http and https URIs
        // to the HTTP factory with that user agent, so streamUrl may be a plain file path or a
        // URL.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, new DefaultHttpDataSource.Factory().setUserAgent(userAgent));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl)));

        ExoPlayer player = RecorderPlayer.exoPlayer;
        // Stopping first drops whatever the shared player was playing before the new source
        // replaces its playlist; prepare then starts buffering, and playWhenReady begins playback
        // as soon as enough is buffered.
        player.stop();
        player.setMediaSources(Collections.singletonList(videoSource));
        RecorderPlayer.exoPlayer.prepare();
        RecorderPlayer.exoPlayer.setPlayWhenReady(true);

        // Both icon images are reset as well as their visibility, so after the tap the row shows
        // pause and hides play.
        playerHolder.pauseIcon.setImageResource(R.drawable.ic_pause);
        playerHolder.playIcon.setImageResource(R.drawable.ic_play);
        playerHolder.playIcon.setVisibility(View.GONE);
        playerHolder.pauseIcon.setVisibility(View.VISIBLE);
    }
}
