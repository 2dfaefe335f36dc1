package utils;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lantevik.voxradio.activity.ProfileActivity;
import lantevik.voxradio.activity.ProfileEditActivity;

/**
 * Helpers of the profile screens: a short message, and the photo picked for the profile update.
 */
public final class ProfileHelper {

    public static void showMessage(ProfileActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the picked photo into the cache and keeps its path in the screen's intent ("photo"),
     * where the update finds it. A failed copy is only logged, and the update goes without a photo.
     */
    public static void keepPhoto(ProfileEditActivity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), "profile_photo");
        activity.getIntent().removeExtra("photo");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            activity.getIntent().putExtra("photo", file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
