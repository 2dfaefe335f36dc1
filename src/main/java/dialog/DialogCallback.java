/*
 * Shows a progress dialog while the remove request runs and hides it when the request ends. On a
 * status of "1" it drops the row at position and asks the activity to check whether the list is
 * empty. Either way it shows a toast with the server's message, or the server error text when
 * there is no result.
 */
package dialog;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.shiko.LKR.radio.R;

import org.json.JSONObject;

import app.radio.ui.NotificationAdapter;
import lantevik.voxradio.activity.NotificationActivity;
import task.AsyncRequestTask;

/**
 * Handles the answer to "remove_notification": on success the row at position goes from the list.
 */
public final class DialogCallback implements AsyncRequestTask.Listener {

    public final NotificationAdapter adapter;
    public final ProgressDialog dialog;
    public final int position;

    public DialogCallback(NotificationAdapter adapter, ProgressDialog dialog, int position) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onStart() {
        dialog.show();
    }

    @Override
    public void onEnd(JSONObject result) {
        dialog.dismiss();
        // optString returns the numeric status 1 as "1" as well, so both forms count as success.
        if (result != null && "1".equals(result.optString("status"))) {
            // The item is removed from the list before notifyItemRemoved, so the adapter's count
            // already matches when the view updates.
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            ((NotificationActivity) adapter.activity).checkEmpty();
        }
        // A toast appears whether or not the removal succeeded.
        Toast.makeText(adapter.context, result == null ? adapter.context.getString(R.string.err_server)
                : result.optString("message"), Toast.LENGTH_SHORT).show();
    }
}
