package iq;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import lantevik.voxradio.activity.NSoftsPlayerActivity;

/**
 * Flat theme: the artwork goes into the mini player's image (the open-player button); on failure
 * the button keeps its icon.
 */
public final class MiniArtworkTarget implements Target {

    public final NSoftsPlayerActivity activity;

    public MiniArtworkTarget(NSoftsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ((ImageView) activity.findViewById(R.id.iv_open_player)).setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
