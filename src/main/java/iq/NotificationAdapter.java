package iq;

import config.AppConfig;
import lantevik.voxradio.activity.NSoftsPlayerActivity;

/**
 * The player's recorder control: a RecorderHolder records for it, and stop ends the running
 * recording.
 */
public final class NotificationAdapter {

    static RecorderHolder running;

    public final NSoftsPlayerActivity activity;

    public NotificationAdapter(NSoftsPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the running recording; its file keeps what was written so far.
     */
    public static void stop() {
        RecorderHolder recorder = running;
        running = null;
        AppConfig.isRecording = false;
        if (recorder != null) {
            recorder.stopped = true;
            if (recorder.call != null) recorder.call.cancel();
        }
    }
}
