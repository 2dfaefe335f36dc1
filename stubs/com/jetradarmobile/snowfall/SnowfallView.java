// Stand-in for the android-snowfall library (not served by Maven Central): only the members this app calls.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {
    /** The flakes. */
    public Snowflake[] snowflakes = new Snowflake[40];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SnowfallView(Context context) {
        this(context, null);
    }

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        Random random = new Random();
        for (int k = 0; k < snowflakes.length; k++) snowflakes[k] = new Snowflake(random);
    }

    /** Stops the falling: flakes no longer go back to the top, so the snow runs out. */
    public void stopFalling() {
        for (Snowflake flake : snowflakes) flake.shouldRecycleFalling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) return;
        boolean falling = false;
        for (Snowflake flake : snowflakes) {
            if (flake.update(getWidth(), getHeight())) {
                flake.draw(canvas, paint);
                falling = true;
            }
        }
        if (falling && getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
