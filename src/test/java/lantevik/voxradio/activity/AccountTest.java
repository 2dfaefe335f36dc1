/*
 * Drives the account screens under Robolectric against a local server reached through ApiClient,
 * checking both each screen's state and what the server stores. Helpers build screens, fill and
 * click them, and use waitFor to let the async requests finish. The server is also asked directly
 * with a fresh OkHttpClient, so each test can confirm the real server state after an action
 * instead of trusting only the screen.
 */
package lantevik.voxradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.shiko.LKR.radio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.radio.ui.NotificationViewHolder;
import config.AppConfig;
import network.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import storage.SessionManager;
import support.AppTest;

/** Login, profile, profile edit, notifications, logout and account delete against the stand-in server. */
public class AccountTest extends AppTest {

    /**
     * The server's reply text for a failed login, which the login screen shows as a toast.
     */
    private static final String INVALID = "Invalid email or password";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new SessionManager reads the preferences as they are now, the same way the app's screens
     * do.
     */
    private static SessionManager session() {
        return new SessionManager(app());
    }

    /** The user as the server has it now. */
    private static JSONObject user(String uid) throws Exception {
        return api("user_profile", uid).getJSONObject("user");
    }

    /** Asks the server directly, as a second client would. */
    private static JSONObject api(String action, String uid) throws Exception {
        // Uses the app's own request builder, so the body has the format the server expects from
        // the app.
        Request request = new Request.Builder().url(ApiClient.url(app(), "api")).post(new ApiClient(app())
                .buildRequest(action, 1, "", "", "", "", uid, "", "", "", "", "", "", "", null)).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginActivity signIn(String email, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.emailEdit.setText(email);
        a.passwordEdit.setText(password);
        // The click only starts the request; callers then wait for a toast or for the screen to
        // finish.
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    private static ProfileActivity profile() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void logsInWithTheServersUser() {
        // A wrong password must leave the session logged out before the correct one is tried.
        signIn("mara@example.com", "wrong");
        waitForToast(INVALID);
        assertFalse(session().isLoggedIn());
        LoginActivity a = signIn("mara@example.com", "secret");
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // Both values are read back through decryption, so this also checks that login stored them
        // in a form getUid and getEmail can reverse.
        assertEquals("1", session().getUid());
        assertEquals("mara@example.com", session().getEmail());
    }

    @Test
    public void profileOpensLoginThenShowsTheServersUser() throws Exception {
        // Without a session, the profile screen starts the login screen at once.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = signIn("mara@example.com", "secret");
        waitFor(login::isFinishing);
        JSONObject user = user("1");
        // Pausing and resuming the same profile screen, now that a user is stored, is expected to
        // make it fetch and show that user.
        c.pause().resume();
        waitFor(() -> c.get().nameText.getText().toString().equals(user.optString("name")));
        assertEquals(user.getString("email"), c.get().emailText.getText().toString());
    }

    @Test
    public void editSendsNothingUntilValidThenUpdatesServerAndProfile() throws Exception {
        login();
        String name = user("1").getString("name");
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileEditActivity e = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        click(e, R.id.rl_profile_edit);
        // The photo picker is started for a result with request code 1, the same code passed back
        // to onActivityResult below.
        assertEquals(1, shadowOf(e).getNextStartedActivityForResult().requestCode);

        // A blank name must be rejected on the screen, and the mismatched passwords that follow
        // must also leave the server's name unchanged.
        e.nameEdit.setText(" ");
        click(e, R.id.ll_update_btn);
        assertEquals(e.getString(R.string.err_name_email), ShadowToast.getTextOfLatestToast());
        e.nameEdit.setText("Mara Quinn");
        e.passwordEdit.setText("secret");
        e.confirmPasswordEdit.setText("other");
        click(e, R.id.ll_update_btn);
        assertEquals(e.getString(R.string.err_password_match), ShadowToast.getTextOfLatestToast());
        assertEquals(name, user("1").getString("name"));

        File pick = new File(e.getCacheDir(), "pick.png");
        Files.write(pick.toPath(), new byte[] {1, 2, 3});
        // A three-byte file is returned with request code 1, so the next valid update sends a
        // photo along with the form.
        e.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
        e.confirmPasswordEdit.setText("secret");
        click(e, R.id.ll_update_btn);
        waitFor(e::isFinishing);
        assertTrue(AppConfig.profileUpdated);
        JSONObject user = user("1");
        assertEquals("Mara Quinn", user.getString("name"));
        // The server stores the uploaded image under a name built from the user id.
        assertTrue(user.getString("image").endsWith("/image/u1.png"));
        profile.pause().resume();
        waitFor(() -> profile.get().nameText.getText().toString().equals("Mara Quinn"));
    }

    @Test
    public void listsAndRemovesNotifications() throws Exception {
        login();
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor(() -> a.adapter != null);
        // The server holds three notifications for user 1 before any is removed.
        assertEquals(3, a.items.size());
        // Measuring and laying out the list creates the row views, so the first row's holder can
        // be fetched.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 480, 800);
        NotificationViewHolder row = (NotificationViewHolder) a.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Tales Ep. 6", row.titleView.getText().toString());
        row.closeView.performClick();
        waitFor(() -> a.items.size() == 2);
        assertEquals("New station", a.items.get(0).title);
        row.closeView.performClick(); // the removed row has no position any more
        waitFor(() -> true);
        // The server check confirms the repeated click deleted nothing more: two notifications are
        // left, and the first one has id 2.
        JSONArray left = api("get_notification", "1").getJSONArray("items");
        assertEquals(2, left.length());
        assertEquals("2", left.getJSONObject(0).getString("id"));
        // With two rows left, the empty view stays hidden.
        assertEquals(View.GONE, a.emptyView.getVisibility());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        login();
        ProfileActivity a = profile();
        click(a, R.id.ll_logout);
        assertTrue(a.isFinishing());
        assertFalse(session().isLoggedIn());
        // After logout the stored uid is gone, so getUid returns an empty string.
        assertEquals("", session().getUid());
    }

    @Test
    public void deletesTheAccountAfterTheConfirm() throws Exception {
        // Storing only the id is enough for the profile screen to load user 2 from the server.
        session().login(new JSONObject().put("id", "2"));
        ProfileActivity a = profile();
        waitFor(() -> a.nameText.getText().toString().equals("Ole Brandt"));
        click(a, R.id.ll_trash);
        // The trash click only opens the confirm dialog, so the server still reports user 2 with
        // status 1 until the positive button is pressed.
        assertEquals("1", api("user_profile", "2").getString("status"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(session().isLoggedIn());
        assertEquals("User not found", api("user_profile", "2").getString("message"));
        // The deleted account's credentials must no longer log in.
        signIn("ole@example.com", "letmein");
        waitForToast(INVALID);
    }
}
