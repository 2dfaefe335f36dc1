/*
 * Handles the profile edit screen's buttons, one listener per button, with the kind fixed at
 * construction. Kind 1 opens an image picker. Kind 2 runs update, which checks the fields and
 * sends "profile_update" with this object as the task listener. On success, onEnd stores the
 * returned user in the session and sets AppConfig.profileUpdated before closing the screen.
 */
package listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.shiko.LKR.radio.R;

import org.json.JSONObject;

import java.io.File;

import config.AppConfig;
import lantevik.voxradio.activity.ProfileEditActivity;
import task.AsyncRequestTask;

/**
 * The edit screen's actions by kind: 0 back, 1 pick a photo (request code 1), 2 send the update.
 * Kind 2 also handles the server's answer.
 */
public final class ProfileEditActionListener implements View.OnClickListener, AsyncRequestTask.Listener {

    public final ProfileEditActivity activity;
    public final int kind;

    public ProfileEditActionListener(ProfileEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.finish();
        } else if (kind == 1) {
            // Any app that offers images can answer; request code 1 identifies this pick in the
            // activity's result.
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        } else {
            update();
        }
    }

    /**
     * Sends nothing while the name or email is empty or the passwords differ. An empty password
     * keeps the old one.
     */
    public void update() {
        ProfileEditActivity a = activity;
        // Name and email are trimmed, so "   " counts as empty; the passwords are compared as
        // typed, spaces included.
        String name = a.nameEdit.getText().toString().trim();
        String email = a.emailEdit.getText().toString().trim();
        String password = a.passwordEdit.getText().toString();
        if (name.isEmpty() || email.isEmpty()) {
            show(a.getString(R.string.err_name_email));
        } else if (!password.equals(a.confirmPasswordEdit.getText().toString())) {
            show(a.getString(R.string.err_password_match));
        } else if (!a.api.isOnline()) {
            show(a.getString(R.string.err_internet_not_connected));
        } else {
            // The photo path comes from the screen's "photo" extra; without it, no image part is
            // sent.
            String photo = a.getIntent().getStringExtra("photo");
            new AsyncRequestTask(this, a.api.buildRequest("profile_update", 0, "", "", "", "", a.session.getUid(),
                    name, email, password, a.phoneEdit.getText().toString().trim(), "", "", "",
                    photo == null ? null : new File(photo))).execute();
        }
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }

    @Override
    public void onEnd(JSONObject result) {
        activity.progressDialog.dismiss();
        JSONObject user = result == null ? null : result.optJSONObject("user");
        // Success needs both status "1" and a "user" object; a "1" without a user is treated as
        // failure.
        if (user != null && "1".equals(result.optString("status"))) {
            activity.session.login(user);
            // The flag is left set for other screens to read after this one closes.
            AppConfig.profileUpdated = true;
            show(activity.getString(R.string.profile_updated));
            activity.finish();
        } else {
            // A null result shows the generic server error, otherwise the server's message, or ""
            // when it has none.
            show(result == null ? activity.getString(R.string.err_server) : result.optString("message"));
        }
    }

    private void show(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
