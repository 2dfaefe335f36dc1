// Stand-in for the android-snowfall library (not served by Maven Central): one flake of SnowfallView.
package com.jetradarmobile.snowfall;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Snowflake {
    /** Whether the flake goes back to the top once it has fallen out of the view. */
    public boolean shouldRecycleFalling = true;
    private final Random random;
    private float x, y, speed, radius;
    private boolean placed;

    public Snowflake(Random random) {
        this.random = random;
    }

    private void reset(int w, int h, boolean anywhere) {
        radius = 2 + random.nextFloat() * 4;
        speed = 1 + random.nextFloat() * 3;
        x = random.nextFloat() * w;
        y = anywhere ? random.nextFloat() * h : -radius;
        placed = true;
    }

    /** Moves the flake one step; false once it has left the view for good. */
    public boolean update(int w, int h) {
        if (!placed) reset(w, h, true);
        y += speed;
        if (y - radius > h) {
            if (!shouldRecycleFalling) return false;
            reset(w, h, false);
        }
        return true;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
