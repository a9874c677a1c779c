package com.fr.android.ui.effects;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The effects a dialog or a panel plays when it shows; each call of getAnimator gives a new one.
 */
public enum Effectstype {
    Fadein, Fliph, Pop2top, RotateLeft, Shake, Slideright, Slidetop;

    public BaseEffects getAnimator() {
        final Effectstype type = this;
        return new BaseEffects() {
            @Override
            protected void setupAnimation(View view) {
                switch (type) {
                    case Fadein:
                        play(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                        break;
                    case Fliph:
                        play(ObjectAnimator.ofFloat(view, "rotationY", 90, 0), ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1));
                        break;
                    case Pop2top:
                        play(ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1), ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1));
                        break;
                    case RotateLeft:
                        play(ObjectAnimator.ofFloat(view, "rotation", -90, 0), ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                        break;
                    case Shake:
                        play(ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
                        break;
                    case Slideright:
                        play(ObjectAnimator.ofFloat(view, "translationX", -300, 0), ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                        break;
                    default:
                        play(ObjectAnimator.ofFloat(view, "translationY", -300, 0), ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                        break;
                }
            }
        };
    }
}
