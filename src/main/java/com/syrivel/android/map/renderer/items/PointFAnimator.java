/*
 * Moves a point linearly from one PointF to another over a fixed number of milliseconds, reporting
 * each frame and the end to a listener. A single ValueAnimator is created on the first animate()
 * and reused afterwards. Each call cancels the previous run and removes its listeners before
 * attaching new ones that capture the new endpoints.
 */
package com.syrivel.android.map.renderer.items;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

public class PointFAnimator {

    /**
     * Default duration in milliseconds, also used by EnteringAutoFollowAnimator for both of its
     * phases.
     */
    public static final int ANIMATION_INTERVAL = 450;

    public interface PointFAnimatorListener {
        void onAnimate(PointF current);
        void onAnimationEnd(Animator animation);
    }

    private final PointFAnimatorListener listener;
    /**
     * The same instance is passed to onAnimate on every frame, so a listener that keeps it will
     * see later values.
     */
    private final PointF current = new PointF();
    private final int interval;
    private ValueAnimator valueAnimator;

    public PointFAnimator(PointFAnimatorListener listener, int interval){
        this.listener = listener;
        this.interval = interval;
    }

    public PointFAnimator animate(final PointF from, final PointF to){
        if(valueAnimator == null ){
            valueAnimator = ValueAnimator.ofFloat(0,1).setDuration(interval);
        } else {
            // The cancel happens before the old listeners are removed, so restarting a running
            // animation first fires the old run's end callback.
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
        }

        valueAnimator.addUpdateListener(animation -> {
           current.set(GeometryUtils.lerp(from.x, to.x, valueAnimator.getAnimatedFraction()),
                    GeometryUtils.lerp(from.y, to.y, valueAnimator.getAnimatedFraction()));
           listener.onAnimate(current);
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.start();

        return this;
    }

    /**
     * Does nothing before the first animate(). Otherwise the attached end callback still fires,
     * because cancelling a running ValueAnimator ends it.
     */
    public void cancel(){
        if(valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
