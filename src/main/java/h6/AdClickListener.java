/*
 * Handles taps in the player's options popup. Only the recordings entry is handled: it opens
 * RecorderActivity and reports the tap as consumed. Any other entry returns false and is left
 * unhandled here.
 */
package h6;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.shiko.LKR.radio.R;

import lantevik.voxradio.activity.NSoftsPlayerActivity;
import lantevik.voxradio.activity.RecorderActivity;

/**
 * Handles the items of the player's options popup.
 */
public final class AdClickListener implements PopupMenu.OnMenuItemClickListener {

    public final NSoftsPlayerActivity activity;

    public AdClickListener(NSoftsPlayerActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.popup_recordings) {
            activity.startActivity(new Intent(activity, RecorderActivity.class));
            return true;
        }
        return false;
    }
}
