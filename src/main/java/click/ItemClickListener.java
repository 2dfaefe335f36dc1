package click;

import android.view.View;

import com.shiko.LKR.radio.R;

import lantevik.voxradio.activity.RadioByActivity;

/**
 * The retry of the radio list's empty row reloads from the first page; for favourites
 * while logged out it opens the login instead.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int kind;
    public final RadioByActivity activity;

    public ItemClickListener(int kind, RadioByActivity activity, View row) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.type.equals(activity.getString(R.string.favourite)) && !activity.userPrefs.isLoggedIn()) {
            activity.apiHelper.openLogin();
            return;
        }
        activity.page = 1;
        activity.isLoaded = false;
        activity.emptyLayout.setVisibility(View.GONE);
        activity.loadRadios();
    }
}
