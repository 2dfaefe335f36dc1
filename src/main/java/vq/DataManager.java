package vq;

import android.content.Context;

/**
 * Holds the player screen's context.
 */
public final class DataManager {

    public final Context context;

    public DataManager(Context context) {
        this.context = context;
    }
}
