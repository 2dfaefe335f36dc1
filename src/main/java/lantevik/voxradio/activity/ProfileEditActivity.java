/*
 * Lets the user edit their name, phone, email, password and profile photo. onCreate fills the form
 * from the session's preferences, decrypting each stored value with the session's cipher, and
 * enables the two password fields only for a "Normal" login type. The photo view's click and the
 * update button go to ProfileEditActionListener with codes 1 and 2, and the toolbar's navigation
 * uses code 0. A picked image comes back through onActivityResult, which hands its URI to
 * ProfileHelper.keepPhoto and previews it in the photo view.
 */
package lantevik.voxradio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.EditText;

import utils.ProfileHelper;
import androidx.appcompat.widget.Toolbar;
import androidx.nemosofts.AppCompatActivity;
import androidx.nemosofts.view.ImageHelperView;

import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;

import listener.ProfileEditActionListener;

import java.io.IOException;

import storage.SessionManager;

import network.ApiClient;

import utils.ScreenHelper;

public class ProfileEditActivity extends AppCompatActivity {

    public EditText nameEdit;
    public EditText phoneEdit;
    public EditText emailEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public ImageHelperView profileImageView;


    public ApiClient api;
    public SessionManager session;
    public ProgressDialog progressDialog;

    @Override
    public final int j() {
        return R.layout.activity_profile_edit;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.setupWindow(this);
        ScreenHelper.setupSystemBars(this);
        // Besides the window and system bar setup shared with ProfileActivity, this screen also
        // applies setupEditScreen.
        ScreenHelper.setupEditScreen(this);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar); // set a toolbar
        // get the support action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new ProfileEditActionListener(this, 0));

        progressDialog = new ProgressDialog(this, R.style.dialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        api = new ApiClient(this);
        session = new SessionManager(this);

        nameEdit = findViewById(R.id.editText_profedit_name);
        emailEdit = findViewById(R.id.editText_profedit_email);
        phoneEdit = findViewById(R.id.editText_profedit_phone);
        passwordEdit = findViewById(R.id.editText_profedit_password);
        confirmPasswordEdit = findViewById(R.id.editText_profedit_cpassword);

        // The login type is stored encrypted. Only a decrypted value equal to "Normal" enables the
        // password fields; any other value disables both.
        String loginType = session.prefs.getString("loginType", "");
        if (session.cipher.decrypt(loginType).equals("Normal")){
            confirmPasswordEdit.setEnabled(true);
            passwordEdit.setEnabled(true);
        }else {
            confirmPasswordEdit.setEnabled(false);
            passwordEdit.setEnabled(false);
        }

        profileImageView = findViewById(R.id.iv_profile_edit);
        // Any exception while decrypting the photo address or starting the Picasso load is printed
        // and leaves the view without that image; the rest of the form is still filled.
        try {
            String profile = session.prefs.getString("profile", "");
            // Picasso shows user_photo until the image loads.
            Picasso.get().load(session.cipher.decrypt(profile)).placeholder(R.drawable.user_photo).into(profileImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.rl_profile_edit).setOnClickListener(new ProfileEditActionListener(this, 1));
        findViewById(R.id.ll_update_btn).setOnClickListener(new ProfileEditActionListener(this, 2));

        String name = session.prefs.getString("name", "");
        nameEdit.setText(session.cipher.decrypt(name));
        String mobile = session.prefs.getString("mobile", "");
        phoneEdit.setText(session.cipher.decrypt(mobile));
        // The email comes from session.getEmail rather than being read and decrypted here like the
        // other fields.
        emailEdit.setText(session.getEmail());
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

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 with RESULT_OK and a data URI; a cancelled pick or missing
        // data leaves the photo unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The URI is passed on before decoding, so keepPhoto still receives it even if the
            // decode below fails.
            ProfileHelper.keepPhoto(this, uri);

            try {
                // If decoding fails, the error is printed and the previous image stays.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                profileImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
