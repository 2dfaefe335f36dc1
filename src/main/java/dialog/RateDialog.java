/*
 * Lets a logged-in user rate an item with one to five whole stars and sends the rating to the
 * server. rate() sends logged-out users to login, or else shows a dialog holding a centred
 * five-star bar. On OK it posts "rating_post" through AsyncRequestTask, with this object as the
 * listener. onEnd shows the server's message and copies the returned average into every matching
 * entry of AppConfig.songList. It also updates the player's rating bar when the visible pager page
 * is the rated item.
 */
package dialog;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.shiko.LKR.radio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConfig;
import dl.ProgressViewHolder;
import item.ItemRadio;
import iq.NotificationAdapter;
import lantevik.voxradio.activity.NSoftsPlayerActivity;
import task.AsyncRequestTask;

/**
 * The player's rate dialog: sends the user's rating of an item and shows the server's answer and
 * the new average.
 */
public final class RateDialog implements AsyncRequestTask.Listener {

    public final NSoftsPlayerActivity activity;

    public RateDialog(NSoftsPlayerActivity activity, NotificationAdapter recorder) {
        this.activity = activity;
    }

    public void rate(String id, String categoryId, String categoryName) {
        // A logged-out user gets the login screen instead of the dialog, and nothing is sent.
        if (!activity.userPrefs.isLoggedIn()) {
            activity.apiHelper.openLogin();
            return;
        }
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step of 1 keeps the rating whole, so the (int) cast of getRating() below loses
        // nothing.
        ratingBar.setStepSize(1);
        // A wrapped bar shows five stars; a stretched one would show more.
        LinearLayout box = new LinearLayout(activity);
        box.setGravity(Gravity.CENTER);
        box.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(activity).setTitle(R.string.rate).setMessage(categoryName).setView(box)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Connectivity is checked when OK is pressed, not when the dialog opens.
                    if (activity.apiHelper.isOnline()) {
                        // The stars go out as a whole-number string: three stars becomes "3". The
                        // uid comes from the stored login.
                        new AsyncRequestTask(this, activity.apiHelper.buildRequest("rating_post", 0, id, "",
                                String.valueOf((int) ratingBar.getRating()), "", activity.userPrefs.getUid(),
                                "", "", "", "", "", "", "", null)).execute();
                    } else {
                        ProgressViewHolder.show(activity, R.string.err_internet_not_connected, activity, 0);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEnd(JSONObject result) {
        // A null result is reported as a server error, and no list or bar is changed.
        if (result == null) {
            ProgressViewHolder.show(activity, R.string.err_server, activity, 0);
            return;
        }
        Toast.makeText(activity, result.optString("message"), Toast.LENGTH_SHORT).show();
        JSONArray items = result.optJSONArray("items");
        // With no items in the answer only the toast shows, and every list keeps its old average.
        if (items == null || items.length() == 0) return;
        ItemRadio rated = ItemRadio.from(items.optJSONObject(0));
        // Every entry with the rated id is updated, so duplicates of one item show the same
        // average.
        for (ItemRadio song : AppConfig.songList) {
            if (song.id.equals(rated.id)) song.averageRating = rated.averageRating;
        }
        int current = activity.songViewPager.getCurrentItem();
        // The size check keeps a pager position past the list's end from indexing out of range.
        // ItemRadio.from gives "0" for a missing averageRating, so parseFloat then gets a number.
        if (current < AppConfig.songList.size() && AppConfig.songList.get(current).id.equals(rated.id)) {
            activity.musicRatingBar.setRating(Float.parseFloat(rated.averageRating));
        }
    }
}
