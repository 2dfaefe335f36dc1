/*
 * Shows the signed-in user's profile and a menu of profile actions. onCreate sets up the toolbar,
 * a loading dialog and the views. It then either opens the login screen through ApiClient when
 * there is no session, or calls loadProfile, which sends a "user_profile" request for the stored
 * uid through UserApiTask and passes the reply to a RecorderPresenter. Clicks on the profile
 * header, notifications, policy, terms, trash and logout views go to ProfileActionListener with
 * codes 1 to 6, and the toolbar's navigation uses code 0. onResume reloads the profile once each
 * time the shared AppConfig.profileUpdated flag is set.
 */
package lantevik.voxradio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.ProfileHelper;
import androidx.appcompat.widget.Toolbar;
import androidx.nemosofts.AppCompatActivity;

import okhttp3.RequestBody;

import com.shiko.LKR.radio.R;

import presenter.RecorderPresenter;

import listener.ProfileActionListener;

import task.UserApiTask;

import storage.SessionManager;

import network.ApiClient;

import config.AppConfig;

import utils.ScreenHelper;

public class ProfileActivity extends AppCompatActivity {

    public TextView emailText;
    public TextView nameText;
    public ImageView profileImage;

    public ApiClient api;
    public SessionManager session;
    public ProgressDialog progressDialog;

    @Override
    public final int j() {
        return R.layout.activity_profile;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.setupWindow(this);
        ScreenHelper.setupSystemBars(this);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar); // set a toolbar
        // get the support action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar's navigation click goes to ProfileActionListener code 0, while a home item
        // that reaches onOptionsItemSelected simply finishes.
        mToolbar.setNavigationOnClickListener(new ProfileActionListener(this, 0));

        api = new ApiClient(this);
        session = new SessionManager(this);

        // Not cancelable, so back or an outside tap cannot dismiss it while it is shown.
        progressDialog = new ProgressDialog(this, R.style.dialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        nameText = findViewById(R.id.tv_profile_name);
        emailText = findViewById(R.id.tv_profile_email);
        profileImage = findViewById(R.id.iv_profile);

        // Both a logged-in flag and a non-empty uid are required; if either check fails, the login
        // screen opens and no profile request is sent.
        if (!session.isLoggedIn() || session.getUid().isEmpty()) {
            api.openLogin();
        } else {
            loadProfile();
        }

        findViewById(R.id.rl_profile).setOnClickListener(new ProfileActionListener(this, 1));
        findViewById(R.id.iv_notifications).setOnClickListener(new ProfileActionListener(this, 2));
        findViewById(R.id.ll_policy).setOnClickListener(new ProfileActionListener(this, 3));
        findViewById(R.id.ll_terms).setOnClickListener(new ProfileActionListener(this, 4));
        findViewById(R.id.ll_trash).setOnClickListener(new ProfileActionListener(this, 5));
        findViewById(R.id.ll_logout).setOnClickListener(new ProfileActionListener(this, 6));

        LinearLayout ll_adView = findViewById(R.id.ll_adView);
        api.loadBanner(ll_adView, "");
    }

    @Override
    public final void onResume() {
        // Boolean.TRUE.equals treats a null flag as false. The flag is cleared before reloading,
        // so one update triggers only one reload.
        if (Boolean.TRUE.equals(AppConfig.profileUpdated)){
            AppConfig.profileUpdated = false;
            loadProfile();
        }
        super.onResume();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void loadProfile() {
        if (api.isOnline()) {
            // Only the action name and the session uid carry values; page is 0, and the rest are
            // empty strings with a trailing null.
            RequestBody request = api.buildRequest(
                    "user_profile", 0, "", "",
                    "", "", session.getUid(), "", "",
                    "", "", "", "", "",
                    null);

            // The reply goes to a RecorderPresenter built with this activity and code 11.
            UserApiTask apiTask = new UserApiTask(new RecorderPresenter(this, 11), request, 0);
            apiTask.execute();
        } else {
            // When offline, nothing is sent and only a message is shown.
            ProfileHelper.showMessage(this, getString(R.string.err_internet_not_connected));
        }
    }
}
