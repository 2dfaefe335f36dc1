package v9;

import java.util.Locale;

/**
 * Times of the seek bar, whose scale is 0-100.
 */
public final class TimeUtils {

    /** "mm:ss", or "h:mm:ss" when the duration reaches an hour. */
    public static String formatTime(long position, long duration) {
        long s = Math.max(0, position) / 1000;
        return duration >= 3600000
                ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static long calculateSeekPosition(int progress, long duration) {
        return duration <= 0 ? 0 : duration * progress / 100;
    }

    public static int toProgress(long position, long duration) {
        return duration <= 0 ? 0 : (int) Math.max(0, Math.min(100, position * 100 / duration));
    }
}
