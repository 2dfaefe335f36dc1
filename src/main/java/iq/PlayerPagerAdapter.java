/*
 * Pager adapter that gives one centre-cropped artwork ImageView per entry of the shared
 * AppConfig.songList. Picasso loads each image with a placeholder. Every notifyDataSetChanged
 * records the current AppConfig.playlistKey in key and rebuilds all pages.
 */
package iq;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;

import config.AppConfig;
import lantevik.voxradio.activity.NSoftsPlayerActivity;

/**
 * The artwork pages of the playing list. key is the playlistKey of the list the pages were last
 * built from.
 */
public final class PlayerPagerAdapter extends PagerAdapter {

    public final NSoftsPlayerActivity activity;
    /**
     * Comparing key with AppConfig.playlistKey tells whether the pages still belong to the playing
     * list.
     */
    public String key = AppConfig.playlistKey;

    public PlayerPagerAdapter(NSoftsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, so the list must not change without a call
        // to notifyDataSetChanged.
        return AppConfig.songList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = AppConfig.songList.get(position).imageUrl;
        // An empty URL becomes null because Picasso throws on an empty path but shows the
        // placeholder for null.
        Picasso.get().load(url == null || url.isEmpty() ? null : url).placeholder(R.drawable.material_design_default).into(image);
        container.addView(image);
        // The view itself is the page key, which isViewFromObject matches by identity.
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    // Every page is rebuilt when the list changes
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages do not record which song they show, so POSITION_NONE has the pager destroy and
        // recreate all of them.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // key is updated before the pager rebuilds, so it already names the new list while pages
        // are created.
        key = AppConfig.playlistKey;
        super.notifyDataSetChanged();
    }
}
