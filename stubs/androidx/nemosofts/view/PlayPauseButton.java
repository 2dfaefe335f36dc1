// Stand-in for the app maker's UI library (not to be used): a button drawing a play triangle or two pause bars.
package androidx.nemosofts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PlayPauseButton extends View {
    /** true: shows the play triangle; false: shows the pause bars. */
    public boolean isPlay = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void change(boolean isPlay) {
        if (this.isPlay != isPlay) {
            this.isPlay = isPlay;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f, cx = w / 2f, cy = h / 2f, s = r / 2f;
        paint.setColor(0xFFE91E63);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        if (isPlay) {
            path.reset();
            path.moveTo(cx - s * 0.7f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.7f, cy + s);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, paint);
            canvas.drawRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, paint);
        }
    }
}
