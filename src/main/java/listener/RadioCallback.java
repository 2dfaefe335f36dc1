package listener;

import lantevik.voxradio.activity.RadioByActivity;

/**
 * Plays the radio at the given index of the radio list once the ad step is done.
 */
public final class RadioCallback implements callback.AdCallback {

    public final RadioByActivity activity;

    public RadioCallback(RadioByActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        activity.playRadio(position);
    }
}
