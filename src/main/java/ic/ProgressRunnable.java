package ic;

import lantevik.voxradio.activity.NSoftsPlayerActivity;

/**
 * The player's seek loop: each run updates the progress and plans the next.
 */
public final class ProgressRunnable implements Runnable {

    public final NSoftsPlayerActivity activity;

    public ProgressRunnable(NSoftsPlayerActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSeekProgress();
    }
}
