/*
 * Animates a scan line sweeping up and down over a centred picture. The highlight image is shown
 * above the line and the base image below it. The constructor reads both images and the colours
 * from XML attributes. startScanning creates a repeating animator whose updates store the line's y
 * in scanLineY and request a redraw. onDraw paints the overlay, the line and the split image from
 * that value. stopScanning detaches and ends the animator, and the scanning flag keeps the two
 * calls from stacking animators.
 */
package com.torsavio.security.antivirus.ui.widgets;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.torsavio.security.antivirus.R;

public class ScanningAnimatorView extends View implements ValueAnimator.AnimatorUpdateListener {

    private int scanLineY;
    ValueAnimator animator;

    private boolean scanning = false;

    private int scanPadding;
    private int overlayColor;
    private int lineColor;

    private Bitmap baseBitmap;
    private Bitmap highlightBitmap;

    private Paint paint;
    private Path clipPath;

    public ScanningAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScanningAnimatorView, 0, 0);
        try {
            Drawable baseDrawable = typedArray.getDrawable(R.styleable.ScanningAnimatorView_animSrc);
            // Only a BitmapDrawable yields a bitmap, and any other drawable leaves the field null.
            // onDraw reads baseBitmap's size on every pass, so animSrc must resolve to a bitmap.
            if (baseDrawable != null && baseDrawable.getCurrent() instanceof BitmapDrawable) {
                baseBitmap = ((BitmapDrawable) baseDrawable.getCurrent()).getBitmap();
            } else {
                baseBitmap = null;
            }

            Drawable highlightDrawable = typedArray.getDrawable(R.styleable.ScanningAnimatorView_animHighlight);
            if (highlightDrawable != null && highlightDrawable.getCurrent() instanceof BitmapDrawable) {
                highlightBitmap = ((BitmapDrawable) highlightDrawable.getCurrent()).getBitmap();
            } else {
                highlightBitmap = null;
            }

            // Falls back to 2 pixels, and the sweep stops half this amount short of each edge.
            scanPadding = typedArray.getDimensionPixelSize(R.styleable.ScanningAnimatorView_animTrackPadding, 2);

            lineColor = typedArray.getColor(R.styleable.ScanningAnimatorView_animStrokeColor, Color.WHITE);

            overlayColor = typedArray.getColor(R.styleable.ScanningAnimatorView_animOverlayColor, Color.argb(31,255,255,255));

        } finally {
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        clipPath = new Path();
    }

    public void startScanning() {
        if (!scanning) {
            final int viewHeight = getHeight();
            // Reads the height at call time, so this must run after layout. With height 400 and
            // padding 2, the line goes from 399 up to 1 and back.
            animator = ValueAnimator.ofObject(new IntEvaluator(), viewHeight - scanPadding / 2, scanPadding / 2);
            // REVERSE with INFINITE repeats bounces the line between the two ends until
            // stopScanning, 1.2 s per pass.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1200L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(this);
            animator.start();

            scanning = true;
        }
    }

    public void stopScanning() {
        if (scanning) {
            // Removing the listener first keeps end() from pushing its final value into scanLineY,
            // so the line freezes where it was.
            animator.removeUpdateListener(this);
            animator.end();
            this.postInvalidate();

            scanning = false;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        scanLineY = (int) animation.getAnimatedValue();
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        int bitmapHeight = baseBitmap.getHeight();
        int bitmapWidth = baseBitmap.getWidth();
        // Centres the base bitmap, and the highlight is drawn at the same spot and clipped to the
        // base bitmap's size.
        int top = (h - bitmapHeight) / 2;
        int left = (w - bitmapWidth) / 2;

        paint.setColor(overlayColor);
        // Tints everything from the line down, across the full width.
        canvas.drawRect(0, scanLineY, w, h, paint);

        paint.setColor(lineColor);
        canvas.drawLine(0, scanLineY, w, scanLineY, paint);

        // Example with h 400 and a 200-pixel bitmap: top is 100 and the bitmap covers 100 to 300.
        // A line at 50 shows only the base and a line at 350 only the highlight. A line at 150
        // shows the highlight for rows 100 to 150 and the base for 150 to 300.
        if (scanLineY < top) {
            // 完全未扫描, 绘制原图
            canvas.drawBitmap(baseBitmap, left, top, null);

        } else if (scanLineY > (h - top)) {
            // 完全扫描完, 绘制高亮图
            canvas.drawBitmap(highlightBitmap, left, top, null);

        } else {
            // 已扫描&未扫描交界

            // 绘制已扫描区域
            canvas.save();
            // Each clip needs its own save and restore, because clipPath only narrows the canvas.
            // Without restore, the base image would be drawn inside the highlight's clip.
            clipPath.reset();
            clipPath.moveTo(left, top);
            clipPath.lineTo(left + bitmapWidth, top);
            clipPath.lineTo(left + bitmapWidth, scanLineY);
            clipPath.lineTo(left, scanLineY);
            clipPath.close();
            canvas.clipPath(clipPath);
            canvas.drawBitmap(highlightBitmap, left, top, null);
            canvas.restore();

            // 绘制未扫描区域
            canvas.save();
            clipPath.reset();
            clipPath.moveTo(left, scanLineY);
            clipPath.lineTo(left + bitmapWidth, scanLineY);
            clipPath.lineTo(left + bitmapWidth, h - top);
            clipPath.lineTo(left, h - top);
            clipPath.close();
            canvas.clipPath(clipPath);
            canvas.drawBitmap(baseBitmap, left, top, null);
            canvas.restore();
        }
    }
}
