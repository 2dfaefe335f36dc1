// Stand-in for the app maker's UI library (not to be used): a few bars that rise and fall while animating.
package androidx.nemosofts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {
    private static final int BARS = 3, FRAME_MS = 80;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int frame;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE91E63);
    }

    public void animateBars() {
        if (animating) return;
        animating = true;
        if (isAttachedToWindow()) postDelayed(tick, FRAME_MS);
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(tick);
        frame = 0;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) postDelayed(tick, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (BARS * 2f - 1), h = getHeight();
        for (int i = 0; i < BARS; i++) {
            // Each bar swings between 20% and 100% of the height, out of step with the others.
            float level = animating ? 0.6f + 0.4f * (float) Math.sin(frame * 0.7 + i * 2.1) : 0.2f;
            float x = i * 2 * w;
            canvas.drawRect(x, h * (1 - level), x + w, h, paint);
        }
    }
}
