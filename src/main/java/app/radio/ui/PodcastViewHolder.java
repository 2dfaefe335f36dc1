/*
 * Looks up the views of a podcast row once, when the holder is created, so binding needs no
 * further searches.
 */
package app.radio.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

/**
 * A podcast row (item_row_podcasts_vertical).
 */
public final class PodcastViewHolder extends RecyclerView.ViewHolder {

    public final View rowLayout;
    public final TextView title, description;
    public final ImageView imageView, play_btn;
    /**
     * The ad listeners fill this container when an ad loads; it is cleared and made visible only
     * at that point.
     */
    public final ViewGroup adContainer;

    public PodcastViewHolder(View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_podcast_row);
        imageView = view.findViewById(R.id.iv_podcast);
        title = view.findViewById(R.id.tv_podcast_title);
        description = view.findViewById(R.id.tv_podcast_desc);
        // Kept as play_btn, spelled as it stands.
        play_btn = view.findViewById(R.id.iv_podcast_play);
        adContainer = view.findViewById(R.id.ll_podcast_ad);
    }
}
