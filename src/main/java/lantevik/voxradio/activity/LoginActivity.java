/*
 * Sign-in screen. login() checks connectivity and sends "user_login" with the trimmed email and
 * the password as typed. AsyncRequestTask shows a blocking progress dialog in onStart and hands
 * the answer to onLogin. onLogin stores the returned user in SessionManager, sets
 * AppConfig.profileUpdated and closes the screen. On failure it shows the server's message or a
 * server error and stays open.
 */
package lantevik.voxradio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.nemosofts.AppCompatActivity;

import com.shiko.LKR.radio.R;

import org.json.JSONObject;

import config.AppConfig;
import network.ApiClient;
import storage.SessionManager;
import task.AsyncRequestTask;
import utils.ScreenHelper;

/**
 * Signs the user in with email and password ("user_login"); the session keeps the user the server
 * sends back.
 */
public class LoginActivity extends AppCompatActivity {

    public EditText emailEdit;
    public EditText passwordEdit;
    public ProgressDialog progressDialog;

    @Override
    public final int j() {
        return R.layout.activity_login;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.setupWindow(this);
        ScreenHelper.setupSystemBars(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        // Not cancelable, so the user cannot dismiss it while a request runs. onLogin always
        // dismisses it.
        progressDialog = new ProgressDialog(this, R.style.dialogTheme);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        emailEdit = findViewById(R.id.et_login_email);
        passwordEdit = findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    public final void login() {
        ApiClient api = new ApiClient(this);
        // Offline, only a toast shows, and no dialog or request is made.
        if (!api.isOnline()) {
            Toast.makeText(this, R.string.err_internet_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // The email is trimmed but the password is not, so spaces in a password are sent as typed.
        new AsyncRequestTask(new AsyncRequestTask.Listener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(JSONObject result) {
                onLogin(result);
            }
        }, api.buildRequest("user_login", 0, "", "", "", "", "", "",
                emailEdit.getText().toString().trim(), passwordEdit.getText().toString(), "", "", "", "", null)).execute();
    }

    public final void onLogin(JSONObject result) {
        progressDialog.dismiss();
        // A null result or an answer without a user object leads to the failure branch.
        JSONObject user = result == null ? null : result.optJSONObject("user");
        // Success needs both a user object and status "1". A user sent with any other status still
        // fails.
        if (user != null && "1".equals(result.optString("status"))) {
            new SessionManager(this).login(user);
            // A profile screen that opened this login loads the user when it resumes.
            AppConfig.profileUpdated = true;
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A null result shows the generic server error. Otherwise the server's message shows,
            // and the screen stays open for another try.
            Toast.makeText(this, result == null ? getString(R.string.err_server) : result.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }
}
