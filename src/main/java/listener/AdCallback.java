package listener;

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
        PlayerService.play(activity, activity.items, activity.cacheKey, position, false);
    }
}
