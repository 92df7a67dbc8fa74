// Stand-in for the florent37 ViewAnimator builder: fade-in, bounce-in and shake played as one AnimatorSet.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public final class AnimationBuilder {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private TimeInterpolator interpolator;

    AnimationBuilder(View... views) {
        this.views = views;
    }

    private AnimationBuilder property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    public AnimationBuilder fadeIn() {
        return property(View.ALPHA, 0f, 1f);
    }

    public AnimationBuilder bounceIn() {
        property(View.ALPHA, 0f, 1f, 1f, 1f);
        property(View.SCALE_X, 0.3f, 1.05f, 0.9f, 1f);
        return property(View.SCALE_Y, 0.3f, 1.05f, 0.9f, 1f);
    }

    public AnimationBuilder shake() {
        return property(View.TRANSLATION_X, 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
    }

    public AnimationBuilder accelerate() {
        interpolator = new AccelerateInterpolator();
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Returns nothing in this stub, unlike the library, whose start gives back the ViewAnimator
     * that a caller can keep to cancel the animation.
     */
    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.start();
    }
}
