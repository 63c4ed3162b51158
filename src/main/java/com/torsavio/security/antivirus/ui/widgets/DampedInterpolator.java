/*
 * Eases animations with 1 − e^(−x/decay)·cos(frequency·x), which starts at 0 and swings around 1
 * with shrinking swings.
 */
package com.torsavio.security.antivirus.ui.widgets;

import android.view.animation.Interpolator;

public class DampedInterpolator implements Interpolator {
    double decay = 1.0d, frequency = 10.0d;

    public DampedInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float x) {
        return ((float) (1.0d + ((-1.0d * Math.pow(Math.E, (-x / decay))) * Math.cos(frequency * x))));
    }

}
