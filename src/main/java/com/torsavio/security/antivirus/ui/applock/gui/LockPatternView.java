/*
 * Draws a square 3x3 grid and turns a touch gesture into an ordered list of cells. ACTION_DOWN
 * clears the previous pattern and starts a new one, each down or move point that lands near an
 * unused cell's centre adds that cell, and ACTION_UP or ACTION_CANCEL hands a copy of the list to
 * the listener. pattern and selected are changed only together, in addCellAt and clearPattern, so
 * they always hold the same cells. What is drawn depends on them, on inProgress, on the display
 * mode and on the last touch point.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of cells joined by a finger into a pattern. Each cell is drawn with one of four
 * images: normal or selected, each in a correct and a wrong form. The path between the selected
 * cells shows while drawing, and afterwards too when forced not to hide.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public static final class Cell {
        /**
         * Cell does not override equals, so building exactly one instance per position is what
         * lets two patterns' lists compare equal cell by cell.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * A row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternProgress(List<Cell> pattern);

        void onPatternComplete(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Indexed [row][column]; a cell marked here is not added again, so a pattern visits each cell
     * at most once.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable itemInside;
    private Drawable itemInsideWrong;
    private Drawable itemSelected;
    private Drawable itemSelectedWrong;
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean inputEnabled = true;
    private boolean inProgress;
    private boolean forceNotHide;
    private boolean tactileFeedback;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Six density-independent pixels, for example 18 px at density 3.
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setGesturePatternItemInside(int resId) {
        itemInside = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setGesturePatternItemInsideWrong(int resId) {
        itemInsideWrong = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setGesturePatternSelected(int resId) {
        itemSelected = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setGesturePatternSelectedWrong(int resId) {
        itemSelectedWrong = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setForceNotHide(boolean forceNotHide) {
        this.forceNotHide = forceNotHide;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Also runs at the start of every gesture, so onPatternCleared fires on each ACTION_DOWN as
     * well as on direct calls, and the mode returns to Correct.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller side so the view is square; centerOf uses the width for rows too and
        // relies on width equalling height.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float centerOf(int index) {
        // Cell centres fall at 1/6, 3/6 and 5/6 of the width: at 300 px, index 0, 1 and 2 give 50,
        // 150 and 250.
        return (index + 0.5f) * getWidth() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = displayMode == DisplayMode.Wrong;
        // Once the finger lifts, the path is hidden unless forceNotHide is set; the cells are
        // drawn either way.
        if ((inProgress || forceNotHide) && !pattern.isEmpty()) {
            // Red in Wrong mode, green in Correct mode.
            pathPaint.setColor(wrong ? Color.rgb(229, 57, 53) : Color.rgb(67, 160, 71));
            for (int i = 1; i < pattern.size(); i++) {
                Cell from = pattern.get(i - 1);
                Cell to = pattern.get(i);
                canvas.drawLine(centerOf(from.column), centerOf(from.row),
                        centerOf(to.column), centerOf(to.row), pathPaint);
            }
            // While drawing, a trailing segment runs from the last cell to the latest touch point.
            if (inProgress) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerOf(last.column), centerOf(last.row), touchX, touchY, pathPaint);
            }
        }
        // Each image reaches 0.3 of a cell's width on either side of the centre: a 300 px view has
        // 100 px cells, radius 30, so a 60 px square.
        int radius = (int) (getWidth() / 3f * 0.3f);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                Drawable drawable = selected[row][column]
                        ? (wrong ? itemSelectedWrong : itemSelected)
                        : (wrong ? itemInsideWrong : itemInside);
                // A state whose image was never set is skipped and leaves that cell blank.
                if (drawable != null) {
                    int x = (int) centerOf(column);
                    int y = (int) centerOf(row);
                    drawable.setBounds(x - radius, y - radius, x + radius, y + radius);
                    drawable.draw(canvas);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so other views can handle it.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        // getActionMasked strips the pointer index, so a second finger's ACTION_POINTER_DOWN falls
        // to default and is ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                // A gesture that touched no cell ends without a callback; the listener gets a
                // copy, so a later clearPattern does not empty the list it holds.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternComplete(new ArrayList<>(pattern));
                }
                break;
            default:
                // Returns before invalidate, so unhandled actions cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        float cellSize = getWidth() / 3f;
        // Dividing by a third of the width finds the cell under the point: at width 300, x 160 and
        // y 40 give column 1 and row 0. A point at x -20 also truncates to column 0, but the
        // distance check below rejects it.
        int column = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        // The point must also lie within 0.35 of a cell width of the centre, 35 px at width 300:
        // (160, 40) is 14.1 px from (150, 50) and counts, while (190, 40) is 41.2 px away and does
        // not.
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]
                || Math.hypot(x - centerOf(column), y - centerOf(row)) > cellSize * 0.35f) {
            return;
        }
        selected[row][column] = true;
        pattern.add(Cell.of(row, column));
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // The live list is passed, not a copy, so the listener sees later additions through
            // it.
            listener.onPatternProgress(pattern);
        }
    }
}
