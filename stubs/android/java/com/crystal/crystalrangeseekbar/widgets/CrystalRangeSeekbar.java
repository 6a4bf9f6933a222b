/*
 * Stand-in for crystal-range-seekbar's CrystalRangeSeekbar (served by no registry), written for
 * this project from its callers: a bar with two thumbs over the range min_value..max_value set in
 * the layout. A finger moves the nearer thumb, and each move reports valueChanged(min, max) in
 * whole numbers; nothing is reported before the user moves a thumb.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.R;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    final float minValue, maxValue;
    float selectedMin, selectedMax;
    boolean movingMin;
    OnRangeSeekbarChangeListener listener;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CrystalRangeSeekbar);
        minValue = selectedMin = a.getFloat(R.styleable.CrystalRangeSeekbar_min_value, 0);
        maxValue = selectedMax = a.getFloat(R.styleable.CrystalRangeSeekbar_max_value, 100);
        a.recycle();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        // Setting a listener reports nothing in this stub. The library's seek bar, unlike this,
        // calls valueChanged at once with the current selection.
        this.listener = listener;
    }

    float radius() {
        return getHeight() / 3f;
    }

    float toX(float value) {
        return radius() + (value - minValue) / (maxValue - minValue) * (getWidth() - 2 * radius());
    }

    float toValue(float x) {
        float value = minValue + (x - radius()) / (getWidth() - 2 * radius()) * (maxValue - minValue);
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(0xFFBBBBBB);
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, paint);
        paint.setColor(0xFF71B60E);
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, radius(), paint);
        canvas.drawCircle(toX(selectedMax), y, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            movingMin = Math.abs(x - toX(selectedMin)) < Math.abs(x - toX(selectedMax))
                    || (selectedMin == selectedMax && x < toX(selectedMin));
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (movingMin) {
            selectedMin = Math.min(toValue(x), selectedMax);
        } else {
            selectedMax = Math.max(toValue(x), selectedMin);
        }
        invalidate();
        if (listener != null) {
            listener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
        return true;
    }
}
