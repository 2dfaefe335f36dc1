/*
 * Resolves the app's fixed colour resources for rows and controls through ContextCompat, so each
 * call returns a colour int for the given context rather than a resource id.
 */
package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.shiko.LKR.radio.R;

/**
 * The theme's colours for rows and controls.
 */
public final class ThemeUtils {

    public static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }

    public static int getSelectedBackground(Context context) {
        return ContextCompat.getColor(context, R.color.selected_bg);
    }

    public static int getSelectedTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.selected_text);
    }

    public static int getDefaultTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.text_default);
    }
}
