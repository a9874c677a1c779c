package com.fr.android.ui.effects;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * One effect played on a view: the animators that setupAnimation gives, together.
 */
public abstract class BaseEffects {

    private static final int DEFAULT_DURATION = 700;

    private final AnimatorSet animatorSet = new AnimatorSet();

    private long duration = DEFAULT_DURATION;

    protected abstract void setupAnimation(View view);

    protected void play(Animator... animators) {
        animatorSet.playTogether(animators);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(View view) {
        setupAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
