/*
 * Draws a progress ring as a square view: a full background circle, and over it a foreground arc
 * whose sweep is progress divided by maxProgress times 360 degrees. Callers must set both paints
 * through setBackgroundPaint and setForegroundPaint before the first draw, because onDraw uses
 * them. onMeasure fits arcBounds to the view, and onDraw draws into those bounds. The animate
 * methods drive the @Keep setters by property name through ObjectAnimator, and each setter
 * invalidates the view so the next frame redraws.
 */
package camera.blocker.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;

public class CircularProgressBar extends View {

    /**
     * Both paints stay null until their setter runs.
     */
    private Paint fgPaint;
    private Paint bgPaint;
    private RectF arcBounds = new RectF();
    private float progress;
    private int maxProgress = 100;
    private float startAngle;
    private float angleBegin;
    private boolean clockwise;
    private float strokeWidth;

    /**
     * These colours are only stored and returned by their accessors; drawing uses the colours
     * given to the paint setters.
     */
    private int bgColor;
    private int color;

    public CircularProgressBar(Context context) {
        super(context);
    }

    /**
     * Both animators start together with the same duration and slow down toward the end;
     * angleBegin animates toward startAngle.
     */
    public void animateProgress(float progress, int duration) {
        ObjectAnimator pgAnim = ObjectAnimator.ofFloat(this, "progress", progress);
        pgAnim.setDuration(duration);
        pgAnim.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator angAnim = ObjectAnimator.ofFloat(this, "angleBegin", startAngle);
        angAnim.setDuration(duration);
        angAnim.setInterpolator(new DecelerateInterpolator());
        pgAnim.start();
        angAnim.start();
    }

    public void animateStrokeWidth(float strokeWidth, int duration) {
        ObjectAnimator pgAnim = ObjectAnimator.ofFloat(this, "strokeWidth", strokeWidth);
        pgAnim.setDuration(duration);
        pgAnim.setInterpolator(new DecelerateInterpolator());
        pgAnim.start();
    }

    public float getAngleBegin() {
        return angleBegin;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getColor() {
        return color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(arcBounds, bgPaint);

        // For example, progress 25 of maxProgress 100 gives a 90 degree sweep.
        float swipeAngle = 360f * progress / maxProgress;
        // drawArc measures angles clockwise from the positive x-axis; with clockwise set, progress
        // 50 gives a sweep of 180 and angleBegin 90.
        if (clockwise){
            angleBegin = swipeAngle - 90f;
            canvas.drawArc(arcBounds, angleBegin, swipeAngle, false, fgPaint);
        } else {
            angleBegin = startAngle;
            canvas.drawArc(arcBounds, angleBegin, swipeAngle, false, fgPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is a square sized to the smaller measured side.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        // The oval is inset by half the stroke, so the stroke drawn on its edge stays inside the
        // view: with min 200 and stroke 20 it spans 10 to 190.
        arcBounds.set(0f + strokeWidth/2, 0f + strokeWidth/2, min - strokeWidth/2, min - strokeWidth/2);
    }

    @Keep
    public void setAngleBegin(float angle){
        angleBegin = angle;
        invalidate();
    }

    public void setBackgroundPaint(int bgColor) {
        if (bgPaint == null) {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        // The paint keeps the stroke width in effect at this call.
        bgPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setForegroundPaint(int fgColor) {
        if (fgPaint == null) {
            fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        fgPaint.setColor(fgColor);
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // The animation runs for 1500 ms.
        animateProgress(progress, 1500);
    }

    @Keep
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // requestLayout makes onMeasure run again, so arcBounds is recomputed with the new inset.
        requestLayout();
        invalidate();
    }

    public void setThicknessWithAnimation(float strokeWidth) {
        // Stroke width animates over 300 ms.
        animateStrokeWidth(strokeWidth, 300);
    }
}
