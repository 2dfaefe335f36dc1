// Stand-in for the app maker's UI library (not to be used): reads the dark theme mode setting.
package androidx.nemosofts.theme;

import android.content.Context;

public class ThemeEngine {
    private final Context context;

    public ThemeEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Dark theme mode: boolean "theme_mode" in the app's "setting_app" preferences (default false). */
    public Boolean getIsThemeMode() {
        return context.getSharedPreferences("setting_app", Context.MODE_PRIVATE).getBoolean("theme_mode", false);
    }
}
