package iq;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import lantevik.voxradio.activity.NSoftsPlayerActivity;

/**
 * The player screen's taps by kind: 0 opens the drawer, 1 expands the full player, 2 collapses
 * it, 3 (the loading overlay) takes the tap and does nothing.
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final NSoftsPlayerActivity activity;
    public final int kind;

    public ActivityClickListener(NSoftsPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        } else if (kind == 1 || kind == 2) {
            activity.slidingLayout.setPanelState(kind == 1 ? PanelState.EXPANDED : PanelState.COLLAPSED);
        }
    }
}
