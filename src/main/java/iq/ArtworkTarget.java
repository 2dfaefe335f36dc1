/*
 * Picasso target for the full player's background artwork. A loaded bitmap fills the image and
 * shows the blur layer. A failure puts in a fixed drawable and hides the blur layer, and the
 * placeholder shows while loading. Picasso holds targets only weakly, so the caller must keep this
 * object reachable until the load ends.
 */
package iq;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import lantevik.voxradio.activity.NSoftsPlayerActivity;

/**
 * Theme 4: the artwork becomes the full player's background; on failure a fixed background shows
 * and the blur layer is hidden.
 */
public final class ArtworkTarget implements Target {

    public final NSoftsPlayerActivity activity;
    public final ImageView imageView;

    public ArtworkTarget(NSoftsPlayerActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The blur layer is shown only after a real bitmap has arrived.
        imageView.setImageBitmap(bitmap);
        activity.findViewById(R.id.iv_bg_blur).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        imageView.setImageResource(R.drawable.shadow_up_now_play);
        // INVISIBLE, not GONE, keeps the blur view's space in the layout.
        activity.findViewById(R.id.iv_bg_blur).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(placeHolderDrawable);
    }
}
