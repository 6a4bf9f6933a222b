/*
 * Stand-in for crystal-range-seekbar's listener (served by no registry), written for this project
 * from its callers.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
