// Stand-in for the LikeButton library (not served by Maven Central): only the members this app calls.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A heart, filled when liked. With a like listener set a click toggles it and tells the listener;
 *  a click listener set with setOnClickListener runs as on any View. */
public class LikeButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setColor(0xFFE53935);
        paint.setStrokeWidth(3f);
    }

    public void setLiked(Boolean liked) {
        this.liked = Boolean.TRUE.equals(liked);
        invalidate();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            setLiked(!liked);
            if (liked) listener.liked(this);
            else listener.unLiked(this);
        }
        return super.performClick() || listener != null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        heart.reset();
        heart.moveTo(w * 0.5f, h * 0.9f);
        heart.cubicTo(w * 0.05f, h * 0.6f, 0, h * 0.25f, w * 0.28f, h * 0.15f);
        heart.cubicTo(w * 0.4f, h * 0.12f, w * 0.5f, h * 0.25f, w * 0.5f, h * 0.3f);
        heart.cubicTo(w * 0.5f, h * 0.25f, w * 0.6f, h * 0.12f, w * 0.72f, h * 0.15f);
        heart.cubicTo(w, h * 0.25f, w * 0.95f, h * 0.6f, w * 0.5f, h * 0.9f);
        heart.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawPath(heart, paint);
    }
}
