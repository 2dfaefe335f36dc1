package listener;

import android.content.Intent;

import config.AppConfig;
import lantevik.voxradio.activity.PlayerService;
import lantevik.voxradio.activity.PodcastsByActivity;

/**
 * Plays the podcast at the given index of the podcast list once the ad step is done, as an
 * on-demand item.
 */
public final class AdCallback implements callback.AdCallback {

    public final PodcastsByActivity activity;

    public AdCallback(PodcastsByActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        // A copy, so that other lists refilling the playing list leave this screen's rows alone;
        // taken again when paging has added rows since.
        if (!AppConfig.playlistKey.equals(activity.cacheKey) || AppConfig.songList.size() != activity.items.size()) {
            AppConfig.songList.clear();
            AppConfig.songList.addAll(activity.items);
            AppConfig.playlistKey = activity.cacheKey;
        }
        AppConfig.isStreamReady = false;
        AppConfig.currentIndex = position;
        Intent intent = new Intent(activity, PlayerService.class);
        intent.setAction("action.ACTION_PLAY");
        activity.startService(intent);
    }
}
