/*
 * A custom view that draws a grid of dots and records the order in which one touch stroke passes
 * over them. It reports that order as a comma-separated index string. Touch events feed addDot,
 * which hit-tests with dotAt and appends each dot once. onDraw renders the connectors, a trailing
 * line to the finger and the dots, coloured by the DisplayMode the host sets after checking the
 * pattern. Grid geometry is recomputed from the current view size on every use, so nothing has to
 * be cached after layout.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of dots the user connects with one stroke. The pattern is the drawn dots' indexes (row by
 * row from the top left, starting at 0), joined by commas: "0,1,2,5".
 */
public class PatternInputView extends View {

    public interface Listener {
        void onStartedPattern(@NonNull PatternInputView view);

        void onDrawingComplete(@NonNull PatternInputView view, @NonNull Result result);
    }

    public static class Result {
        private final String mPattern;

        Result(String pattern) {
            mPattern = pattern;
        }

        public String getPattern() {
            return mPattern;
        }
    }

    public enum DisplayMode {
        Drawing,
        Correct,
        Wrong
    }

    /**
     * Both counts must be positive. cellWidth and cellHeight divide by them, and dotY uses integer
     * division by the horizontal count.
     */
    private int mDotsHorizontal = 3;
    private int mDotsVertical = 3;
    private float mDotSize = 12;
    private float mDotOnTouchSize = 24;
    private float mDotStrokeWidth = 2;

    private int mDotFillColor = Color.GRAY;
    private int mDotStrokeColor = Color.DKGRAY;
    private int mConnectorColor = Color.BLUE;
    private int mDotFillOnTouchColor = Color.BLUE;
    private int mDotStrokeOnTouchColor = Color.BLUE;
    private int mSuccessColor = Color.GREEN;
    private int mFailColor = Color.RED;

    private Listener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Drawing;
    /**
     * Dot indexes in the order touched; addDot keeps each index at most once.
     */
    private final List<Integer> mPath = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last finger position, used for the trailing line; -1 means no touch is in progress.
     */
    private float mTouchX = -1;
    private float mTouchY = -1;
    /**
     * A single shared Runnable, so removeCallbacks can cancel a delayed reset posted earlier.
     */
    private final Runnable mReset = this::resetPattern;

    public PatternInputView(Context context) {
        super(context);
    }

    public PatternInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotSize(float size) { mDotSize = size; }

    public void setDotOnTouchSize(float size) { mDotOnTouchSize = size; }

    public void setDotStrokeWidth(float width) { mDotStrokeWidth = width; }

    public void setDotsHorizontal(int dots) { mDotsHorizontal = dots; }

    public void setDotsVertical(int dots) { mDotsVertical = dots; }

    public void setListener(Listener listener) { mListener = listener; }

    public int getDotFillColor() { return mDotFillColor; }

    public void setDotFillColor(int color) { mDotFillColor = color; }

    public int getDotStrokeColor() { return mDotStrokeColor; }

    public void setDotStrokeColor(int color) { mDotStrokeColor = color; }

    public int getConnectorColor() { return mConnectorColor; }

    public void setConnectorColor(int color) { mConnectorColor = color; }

    public int getDotFillOnTouchColor() { return mDotFillOnTouchColor; }

    public void setDotFillOnTouchColor(int color) { mDotFillOnTouchColor = color; }

    public int getDotStrokeOnTouchColor() { return mDotStrokeOnTouchColor; }

    public void setDotStrokeOnTouchColor(int color) { mDotStrokeOnTouchColor = color; }

    public int getSuccessColor() { return mSuccessColor; }

    public void setSuccessColor(int color) { mSuccessColor = color; }

    public int getFailColor() { return mFailColor; }

    public void setFailColor(int color) { mFailColor = color; }

    /**
     * Applies the grid settings; call after the setters.
     */
    public void build() {
        // Clears the old path, because its indexes would land on other positions, or outside the
        // grid, once the dot counts change.
        resetPattern();
        requestLayout();
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    /**
     * Also cancels any pending delayed reset and returns to Drawing, which clears a host's Correct
     * or Wrong colouring.
     */
    public void resetPattern() {
        removeCallbacks(mReset);
        mPath.clear();
        mTouchX = mTouchY = -1;
        mDisplayMode = DisplayMode.Drawing;
        invalidate();
    }

    /**
     * Replaces any reset already pending, so only the latest delay counts. This lets a host show a
     * Wrong pattern briefly before it clears.
     */
    public void resetPattern(long delayMs) {
        removeCallbacks(mReset);
        postDelayed(mReset, delayMs);
    }

    private float cellWidth() { return (float) getWidth() / mDotsHorizontal; }

    private float cellHeight() { return (float) getHeight() / mDotsVertical; }

    /**
     * The centre of the dot's cell. With 3 columns on a 300 px wide view, index 4 sits in column
     * 1, so x = 1.5 * 100 = 150.
     */
    private float dotX(int index) { return (index % mDotsHorizontal + 0.5f) * cellWidth(); }

    /**
     * The row is index divided by the column count, so index 4 with 3 columns is row 1.
     */
    private float dotY(int index) { return (index / mDotsHorizontal + 0.5f) * cellHeight(); }

    /**
     * The dot whose touch circle holds the point, or -1.
     */
    private int dotAt(float x, float y) {
        // The cast truncates toward zero, so points just left of or above the view map to column
        // or row 0. They are then accepted only if they fall within the radius.
        int col = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (col < 0 || row < 0 || col >= mDotsHorizontal || row >= mDotsVertical) {
            return -1;
        }
        int index = row * mDotsHorizontal + col;
        // The hit radius is at least mDotOnTouchSize and grows to a third of the smaller cell
        // side. With 100x120 cells and size 24 it is max(24, 33.3) = 33.3 px.
        float radius = Math.max(mDotOnTouchSize, Math.min(cellWidth(), cellHeight()) / 3);
        return Math.hypot(x - dotX(index), y - dotY(index)) <= radius ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new stroke starts a fresh pattern, dropping the previous path and display
                // mode before the listener hears of the start.
                resetPattern();
                if (mListener != null) {
                    mListener.onStartedPattern(this);
                }
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into this MOVE are checked too, so a fast swipe does
                // not skip dots it crossed between events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addDot(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addDot(event.getX(), event.getY());
                // Clearing the finger position hides the trailing line once the finger lifts.
                mTouchX = mTouchY = -1;
                invalidate();
                // A stroke that touched no dot reports nothing. A path of [0, 4, 8] is reported as
                // "0,4,8", with a comma before every index but the first.
                if (!mPath.isEmpty() && mListener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (Integer dot : mPath) {
                        pattern.append(pattern.length() == 0 ? "" : ",").append(dot);
                    }
                    mListener.onDrawingComplete(this, new Result(pattern.toString()));
                }
                return true;
            // A cancelled gesture discards the path without notifying the listener.
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addDot(float x, float y) {
        mTouchX = x;
        mTouchY = y;
        int dot = dotAt(x, y);
        // A dot already in the path is ignored, so crossing it again does not repeat its index.
        if (dot >= 0 && !mPath.contains(dot)) {
            mPath.add(dot);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside Drawing mode, the connectors and the touched dots take the fail or success
        // colour.
        int lineColor = mDisplayMode == DisplayMode.Wrong ? mFailColor
                : mDisplayMode == DisplayMode.Correct ? mSuccessColor : mConnectorColor;
        mPaint.setStyle(Paint.Style.STROKE);
        // Connector lines are twice as wide as the dot outlines.
        mPaint.setStrokeWidth(mDotStrokeWidth * 2);
        mPaint.setColor(lineColor);
        for (int i = 1; i < mPath.size(); i++) {
            canvas.drawLine(dotX(mPath.get(i - 1)), dotY(mPath.get(i - 1)), dotX(mPath.get(i)), dotY(mPath.get(i)), mPaint);
        }
        // mTouchX >= 0 marks a touch in progress, so the trailing line runs from the last dot to
        // the finger only while touching.
        if (!mPath.isEmpty() && mTouchX >= 0) {
            int last = mPath.get(mPath.size() - 1);
            canvas.drawLine(dotX(last), dotY(last), mTouchX, mTouchY, mPaint);
        }
        for (int i = 0; i < mDotsHorizontal * mDotsVertical; i++) {
            boolean touched = mPath.contains(i);
            // Both sizes are diameters, halved here into radii, with the touched size used for
            // dots already in the path.
            float radius = (touched ? mDotOnTouchSize : mDotSize) / 2;
            mPaint.setStyle(Paint.Style.FILL);
            // Touched dots fill with the touch colour while drawing, and with the result colour
            // once the host sets Correct or Wrong.
            mPaint.setColor(touched ? (mDisplayMode == DisplayMode.Drawing ? mDotFillOnTouchColor : lineColor) : mDotFillColor);
            canvas.drawCircle(dotX(i), dotY(i), radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDotStrokeWidth);
            mPaint.setColor(touched ? mDotStrokeOnTouchColor : mDotStrokeColor);
            canvas.drawCircle(dotX(i), dotY(i), radius, mPaint);
        }
    }
}
