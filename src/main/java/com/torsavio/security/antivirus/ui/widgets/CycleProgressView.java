/*
 * Draws a round progress gauge: a filled disc, a faint full ring, a coloured arc for the progress
 * share, and the number in the middle. setProgress turns the value into an arc angle and schedules
 * a redraw. onDraw rebuilds the geometry from the view size, radius and stroke width on every
 * pass. It reuses one Paint, setting its style and colour again before each shape.
 */
package com.torsavio.security.antivirus.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.utils.Logger;

public class CycleProgressView extends AppCompatImageView {

    /**
     * Black at alpha 25 of 255, about 10% opacity, used for the empty track.
     */
    private static final int faintColor = Color.argb(25, 0, 0, 0);
    private static final int warnColor = Color.parseColor("#ff9736");

    private Paint paint;

    private RectF arcBounds;
    private RectF bounds;
    private Path path;

    private int startAngle;
    private int sweepAngle;

    private float strokeWidth = 6f;
    private float radius = 50f;

    private int fillColor;
    private int ringColor;
    private int backgroundColor;
    private PaintFlagsDrawFilter drawFilter;

    private int maxProgress = 100;
    private int progress = 46;

    public CycleProgressView(Context context) {
        super(context);
        ringColor = faintColor;
        backgroundColor = Color.TRANSPARENT;
        // 270 degrees is the top of the circle on an Android canvas, so the arc grows clockwise
        // from 12 o'clock.
        startAngle = 270;
        sweepAngle = 180;
        initPaint();
    }

    private void initPaint() {
        fillColor = getResources().getColor(R.color.ed);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        arcBounds = new RectF();
        path = new Path();
        bounds = new RectF();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view using the larger side, so a 100×60 measure becomes 100×100.
        int length = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(length, length);
    }

    public void setProgress(int progress) {
        // Out-of-range values are ignored and leave the previous progress and angle in place.
        if (progress < 0 || progress > maxProgress) {
            return;
        }

        if (progress != this.progress) {
            this.progress = progress;
        }

        // Maps progress to degrees out of 360, truncated: 46 of 100 gives 165.6, which is stored
        // as 165.
        sweepAngle = (int) (this.progress * 360.0F / maxProgress);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.log("CycleProgressView", "startAngle:" + startAngle + ", sweepAngle:" + sweepAngle);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        float offset = strokeWidth / 2f;
        // Pulls the ring and arc in by half the stroke so the stroke stays inside radius: 50 − 3 =
        // 47, so the stroke spans 44 to 50.
        float arcRadius = radius - offset;
        float left = cx - arcRadius, top = cy - arcRadius;
        float right = cx + arcRadius, bottom = arcRadius + cy;

        arcBounds.left = left;
        arcBounds.right = right;
        arcBounds.top = top;
        arcBounds.bottom = bottom;

        // 绘制填充背景
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The number step at the end of the previous pass leaves the width at 3, and the ring
        // below draws with this paint.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, radius, paint);

        // 绘制圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        canvas.drawCircle(cx, cy, radius - offset, paint);

        int color = fillColor;
        // Thresholds are checked from high to low: 85 gives red, 65 gives the warning colour, and
        // 40 keeps fillColor.
        if (progress >= 80) {
            color = Color.RED;
        } else if (progress >= 60) {
            color = warnColor;
        }

        paint.setColor(color);
        // 绘制进度指示环弧
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

        // 绘制进度数字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(3);
        // The fixed −12 and +10 offsets place 24-pixel text near the centre. They do not follow
        // the measured width of the text.
        canvas.drawText(String.valueOf(progress), cx - 12, cy + 10, paint);
    }

    public void setFillColor(int color) {
        fillColor = color;
        postInvalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        postInvalidate();
    }
}
