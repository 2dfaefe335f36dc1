/*
 * Handles the profile screen's buttons, one listener per button, with the kind fixed at
 * construction. Kinds 0 to 4 only navigate or open a web page built from the server address. Kind
 * 5 asks for confirmation and then calls deleteAccount. deleteAccount sends "account_delete" with
 * this object as the task listener, so onStart and onEnd drive the screen's progress dialog and
 * handle the answer. Every kind outside 0 to 5 logs out.
 */
package listener;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import utils.ProfileHelper;

import com.shiko.LKR.radio.R;

import org.json.JSONObject;

import lantevik.voxradio.activity.NotificationActivity;
import lantevik.voxradio.activity.ProfileActivity;
import lantevik.voxradio.activity.ProfileEditActivity;
import network.ApiClient;
import task.AsyncRequestTask;

/**
 * The profile screen's actions by kind: 0 back, 1 edit, 2 notifications, 3 privacy policy, 4 terms,
 * 5 delete the account (after a confirm), 6 logout. Kind 5 also handles the server's answer.
 */
public final class ProfileActionListener implements View.OnClickListener, AsyncRequestTask.Listener {

    public final ProfileActivity activity;
    /**
     * Any value other than 0 to 5 falls through to the logout branch.
     */
    public final int kind;

    public ProfileActionListener(ProfileActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        ProfileActivity a = activity;
        switch (kind) {
            case 0:
                a.finish();
                break;
            case 1:
                a.startActivity(new Intent(a, ProfileEditActivity.class));
                break;
            case 2:
                a.startActivity(new Intent(a, NotificationActivity.class));
                break;
            case 3:
            case 4:
                // The page URL is the server_url string plus "privacy" or "terms", opened by
                // whatever app handles ACTION_VIEW.
                a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.url(a, kind == 3 ? "privacy" : "terms"))));
                break;
            case 5:
                // Only the positive button deletes; cancel has no listener and just closes the
                // dialog.
                new AlertDialog.Builder(a, R.style.dialogTheme)
                        .setMessage(R.string.delete_account_confirm)
                        .setPositiveButton(R.string.delete, (dialog, which) -> deleteAccount())
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            default:
                // Logout closes the profile; the caller shows the logged-out state.
                a.session.logout();
                a.finish();
        }
    }

    public void deleteAccount() {
        // Offline shows the message and sends nothing, so the progress dialog never opens.
        if (!activity.api.isOnline()) {
            ProfileHelper.showMessage(activity, activity.getString(R.string.err_internet_not_connected));
            return;
        }
        // Page 0 and the user id are the only fields that carry data; the rest go as empty
        // strings.
        new AsyncRequestTask(this, activity.api.buildRequest("account_delete", 0, "", "", "", "",
                activity.session.getUid(), "", "", "", "", "", "", "", null)).execute();
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }

    @Override
    public void onEnd(JSONObject result) {
        activity.progressDialog.dismiss();
        // Success needs status "1"; optString also gives "1" for a numeric 1 and "" for a missing
        // status, which counts as failure.
        if (result != null && "1".equals(result.optString("status"))) {
            // The session is cleared before the screen closes.
            activity.session.logout();
            ProfileHelper.showMessage(activity, activity.getString(R.string.account_deleted));
            activity.finish();
        } else {
            // A missing "message" shows as an empty toast.
            ProfileHelper.showMessage(activity, result == null ? activity.getString(R.string.err_server) : result.optString("message"));
        }
    }
}
