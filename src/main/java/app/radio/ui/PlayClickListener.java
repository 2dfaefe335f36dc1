package app.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.shiko.LKR.radio.R;

import g6.b1_2;
import g6.d1;
import g6.t0_2;
import g6.u0_2;
import g6.v0_2;
import g6.w0_2;
import g6.x0_2;
import g6.y0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.Callback;
import item.ItemRecorder;
import listener.RecorderListener;
import lantevik.voxradio.activity.PlayerService;
import lantevik.voxradio.activity.RecorderActivity;
import player.RecorderPlayer;
import presenter.RecorderPresenter;

import o9.z0_2;

/**
 * Plays a recording row. It copies the recordings into the shared recorder list, stores the
 * position, stops the radio if it is playing, and then starts RecorderPlayer.exoPlayer on
 * streamUrl.
 */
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
        ArrayList recorderList = Callback.arrayListRecorder;
        // The list is cleared and refilled in place, so anything holding
        // Callback.arrayListRecorder sees the new contents without getting a new list object.
        recorderList.clear();
        RecorderListener recorderListener = (RecorderListener) rvc.recorderListener;
        recorderList.addAll(((RecorderActivity) recorderListener.activity).recordings);
        Callback.recorderPos = position;
        RecorderActivity activity = (RecorderActivity) recorderListener.activity;
        // Rows rebind against the new recorderPos.
        activity.adapter.notifyDataSetChanged();

        // Stop the radio stream before the recording starts
        g6.c0_2 radioPlayer = PlayerService.exoPlayer;
        // Skipped when PlayerService.exoPlayer is null. The stop request goes through the service
        // as an intent rather than to the player directly.
        if (radioPlayer != null && radioPlayer.X0()) {
            Context applicationContext = activity.getApplicationContext();
            Intent intent = new Intent(applicationContext, PlayerService.class);
            intent.setAction("action.ACTION_STOP");
            activity.startService(intent);
        }

        Context context = ((RecorderPlayer) listAdapter.player).context;
        String cacheFolder = d8.a0_2.B(context, "radioapp_rc");
        p3.s_2 httpDataSourceFactory = new p3.s_2(context, cacheFolder);
        n6.k_2 defaultExtractors = new n6.k_2();
        h6.c_2 listenerCallBack = new h6.c_2(defaultExtractors, 17);
        Object lock = new Object();
        c9.e_2 extractorsFactory = new c9.e_2(7);

        // Media item for the recording's uri
        Uri uri = Uri.parse(streamUrl);
        b1_2 emptyItem = b1_2.i;
        g6.r0_2 clippingBuilder = new g6.r0_2();
        u0_2 drmBuilder = new u0_2();
        drmBuilder.c = z0_2.i;
        o9.f0_2 emptyEntries = o9.h0_2.c;
        o9.u0_2 emptyImmutableList = o9.u0_2.g;
        drmBuilder.g = emptyImmutableList;
        List streamKeys = Collections.emptyList();
        y0_2 requestMetadata = y0_2.d;
        d8.a_2.i(drmBuilder.b == null || drmBuilder.a != null);
        com.google.android.exoplayer2.drm.b_2 drmSessionManager = null;
        x0_2 localConfiguration;
        // Uri.parse throws on a null string, so streamUrl must be non-null.
        if (uri != null) {
            localConfiguration = new x0_2(uri, null, drmBuilder.a != null ? new v0_2(drmBuilder) : null, null, streamKeys, null, emptyImmutableList);
        } else {
            localConfiguration = null;
        }
        t0_2 clipping = new t0_2(clippingBuilder);
        w0_2 liveConfiguration = new w0_2(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -3.4028235E38F,
                -3.4028235E38F);
        d1 mediaMetadata = d1.K;
        b1_2 mediaSource = new b1_2("", clipping, localConfiguration, liveConfiguration, mediaMetadata, requestMetadata);
        v0_2 drmConfiguration = mediaSource.c.d;
        l6.l_2 drmManager;
        if (drmConfiguration != null && d8.a0_2.a >= 18) {
            synchronized (lock) {
                if (!drmConfiguration.equals(null)) {
                    drmSessionManager = xa.e_2.e(drmConfiguration);
                }
                drmSessionManager.getClass();
                drmManager = drmSessionManager;
            }
        } else {
            drmManager = l6.l_2.n8;
        }
        l7.e0_2 videoSource = new l7.e0_2(
                mediaSource, httpDataSourceFactory, listenerCallBack, drmManager, extractorsFactory
        );

        g6.c0_2 player = RecorderPlayer.exoPlayer;
        player.t1();
        player.j1(Collections.singletonList(videoSource));
        RecorderPlayer.exoPlayer.d1();
        RecorderPlayer.exoPlayer.k1(true);

        // Pause is shown and play hidden, since playback has been requested. Both icons are set
        // every time because the holder may be reused.
        playerHolder.pauseIcon.setImageResource(R.drawable.ic_pause);
        playerHolder.playIcon.setImageResource(R.drawable.ic_play);
        playerHolder.playIcon.setVisibility(View.GONE);
        playerHolder.pauseIcon.setVisibility(View.VISIBLE);
    }
}
