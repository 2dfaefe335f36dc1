/*
 * Looks up every view of a radio row once, when the holder is created; the ad listeners use
 * adContainer, and the other fields are read by the adapter that binds these rows.
 */
package app.radio.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.nemosofts.view.EqualizerView;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.shiko.LKR.radio.R;

/**
 * A radio row (item_row_radio_vertical).
 */
public final class RadioViewHolder extends RecyclerView.ViewHolder {

    public final View rootView, badgeView, clickView;
    public final TextView titleView, categoryView, listenersView, positionView, ratingView;
    public final ImageView imageView;
    public final RatingBar ratingBar;
    public final LikeButton likeButton;
    public final EqualizerView equalizerView;
    /**
     * AdClickListener kind 4 and WortiseAdListener both put their ad view in here.
     */
    public final ViewGroup adContainer;

    public RadioViewHolder(View view) {
        super(view);
        rootView = view.findViewById(R.id.rl_radio_row);
        imageView = view.findViewById(R.id.iv_radio);
        titleView = view.findViewById(R.id.tv_radio_title);
        categoryView = view.findViewById(R.id.tv_radio_cat);
        listenersView = view.findViewById(R.id.tv_radio_listeners);
        positionView = view.findViewById(R.id.tv_radio_position);
        ratingView = view.findViewById(R.id.tv_radio_rating);
        ratingBar = view.findViewById(R.id.rb_radio);
        badgeView = view.findViewById(R.id.iv_radio_badge);
        likeButton = view.findViewById(R.id.like_button);
        equalizerView = view.findViewById(R.id.equalizer_view);
        clickView = view.findViewById(R.id.iv_radio_more);
        adContainer = view.findViewById(R.id.ll_radio_ad);
    }
}
