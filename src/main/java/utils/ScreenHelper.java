package utils;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.shiko.LKR.radio.R;

/**
 * Window setup shared by the profile screens.
 */
public final class ScreenHelper {

    /** Keeps the content below the status bar and above the navigation bar. */
    public static void setupWindow(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), true);
    }

    public static void setupSystemBars(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /** The soft keyboard resizes the form instead of covering its lower fields. */
    public static void setupEditScreen(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
