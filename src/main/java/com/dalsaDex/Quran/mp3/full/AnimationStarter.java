package com.dalsaDex.Quran.mp3.full;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Runnable that starts an animation on a view.
 */
final class AnimationStarter implements Runnable {
    /**
     * A weak reference, so a pending task does not keep the view alive.
     */
    private final WeakReference viewRef;
    private final Animation animation;

    /**
     * Construct a new task.
     *
     * @param view      the view the animation runs on
     * @param animation the animation to start
     */
    public AnimationStarter(View view, Animation animation) {
        viewRef = new WeakReference(view);
        this.animation = animation;
    }

    public void run() {
        View view = (View) viewRef.get();
        Animation animation = this.animation;

        // Make sure the view is still showing
        if (!(view == null || animation == null || view.getVisibility() == 8)) {
            view.startAnimation(animation);
        }
    }
}
