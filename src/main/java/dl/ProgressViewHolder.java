package dl;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message to the user.
 */
public final class ProgressViewHolder {

    public static void show(Context context, int message, Context host, int duration) {
        Toast.makeText(host, context.getString(message), duration).show();
    }
}
