/*
 * Keeps the signed-in user and a few player settings in one private preferences file. login writes
 * the isLogged flag and the encrypted user fields in a single edit. logout clears the flag and
 * removes those fields, after which getUid and getEmail fall back to decrypting the empty default.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import crypto.PrefCipher;

/**
 * The logged-in user and the player settings, kept in the "setting_app" preferences. User values
 * are stored encrypted.
 */
public class SessionManager {

    public final SharedPreferences prefs;
    public final PrefCipher cipher;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("setting_app", Context.MODE_PRIVATE);
        cipher = new PrefCipher(context);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("isLogged", false);
    }

    public String getUid() {
        return cipher.decrypt(prefs.getString("uid", ""));
    }

    public String getEmail() {
        return cipher.decrypt(prefs.getString("email", ""));
    }

    public String getThemeName() {
        return prefs.getString("theme", "Classic");
    }

    /**
     * Returns a boxed Boolean that defaults to true when the setting was never saved.
     */
    public Boolean isVolumeControlEnabled() {
        return prefs.getBoolean("volume_control", true);
    }

    public Boolean isSnowFallEnabled() {
        return prefs.getBoolean("snow_fall", false);
    }

    /**
     * Stores the user that the server sent, as after a login or a profile update.
     */
    public void login(JSONObject user) {
        // Fields missing from user are stored as encrypted empty strings, since optString returns
        // "" for them; apply writes to disk later, but reads in this process see the new values at
        // once.
        prefs.edit().putBoolean("isLogged", true)
                .putString("uid", cipher.encrypt(user.optString("id")))
                .putString("name", cipher.encrypt(user.optString("name")))
                .putString("email", cipher.encrypt(user.optString("email")))
                .putString("mobile", cipher.encrypt(user.optString("phone")))
                .putString("profile", cipher.encrypt(user.optString("image")))
                .putString("loginType", cipher.encrypt(user.optString("loginType")))
                .apply();
    }

    public void logout() {
        // Theme and player settings are not removed, so they survive a logout.
        prefs.edit().putBoolean("isLogged", false).remove("uid").remove("name").remove("email")
                .remove("mobile").remove("profile").remove("loginType").apply();
    }
}
