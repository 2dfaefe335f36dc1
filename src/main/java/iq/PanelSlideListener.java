/*
 * Listens to the sliding panel and ties the mini player's header alpha to how far the full player
 * is open.
 */
package iq;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import lantevik.voxradio.activity.NSoftsPlayerActivity;

/**
 * Fades the mini player's header out as the full player opens.
 */
public final class PanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    public final NSoftsPlayerActivity activity;

    public PanelSlideListener(NSoftsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // slideOffset runs from 0 when collapsed to 1 when expanded, so the header is half faded
        // at 0.5.
        activity.minHeaderLayout.setAlpha(1 - slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // The settled states set an exact alpha in case the last slide callback stopped short of 0
        // or 1. Other states keep the last alpha.
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED || newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            activity.minHeaderLayout.setAlpha(newState == SlidingUpPanelLayout.PanelState.EXPANDED ? 0 : 1);
        }
    }
}
