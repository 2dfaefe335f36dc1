/*
 * Lets a logged-in user send a short text report about an item from the player and shows the
 * server's reply. When nobody is logged in, report only opens the login screen. Otherwise it opens
 * a dialog with one text field, and the confirm button starts an AsyncRequestTask with this object
 * as its listener. That task later calls onEnd, which shows either the server error or the reply's
 * message.
 */
package pk;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.shiko.LKR.radio.R;

import org.json.JSONObject;

import dl.ProgressViewHolder;
import lantevik.voxradio.activity.NSoftsPlayerActivity;
import task.AsyncRequestTask;

/**
 * The player's report dialog: sends the user's text about a broken item and shows the server's
 * answer. An empty text sends nothing.
 */
public final class BugReportDialog implements AsyncRequestTask.Listener {

    public final NSoftsPlayerActivity activity;

    public BugReportDialog(NSoftsPlayerActivity activity) {
        this.activity = activity;
    }

    public void report(String id, String title) {
        if (!activity.userPrefs.isLoggedIn()) {
            activity.apiHelper.openLogin();
            return;
        }
        EditText text = new EditText(activity);
        text.setHint(R.string.report_hint);
        new AlertDialog.Builder(activity).setTitle(title).setView(text)
                .setPositiveButton(R.string.report, (dialog, which) -> {
                    String report = text.getText().toString().trim();
                    // A blank or whitespace-only text is dropped without any message, and the
                    // dialog still closes, as AlertDialog buttons do by default.
                    if (report.isEmpty()) return;
                    if (activity.apiHelper.isOnline()) {
                        new AsyncRequestTask(this, activity.apiHelper.buildRequest("report_post", 0, id, "", "", report,
                                activity.userPrefs.getUid(), "", "", "", "", "", "", "", null)).execute();
                    } else {
                        // When offline, no request is made and only the connection error is shown.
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
        // A null result means the request or the JSON parsing failed in the background task.
        if (result == null) {
            ProgressViewHolder.show(activity, R.string.err_server, activity, 0);
        } else {
            Toast.makeText(activity, result.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }
}
