/*
 * Animates the map into auto-follow in two phases of PointFAnimator.ANIMATION_INTERVAL each. First
 * it pans the map center from the current center to the target point, then it rotates the map from
 * one angle to another. The pan's end callback starts the rotation, and only the rotation's end
 * clears the running flag, so hasFinished() is false from construction until both phases complete
 * or are cancelled. animate() starts the sequence.
 */
package com.syrivel.android.map.renderer.items;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

public class EnteringAutoFollowAnimator {
    private PointFAnimator autoFollowCenterAtAnimator;
    private ValueAnimator autoFollowRotateAnimator;
    /**
     * Starts true, so hasFinished() reports false even before animate() is called.
     */
    private boolean running = true;
    private final PointF from;
    private final PointF to;

    public EnteringAutoFollowAnimator(FloorMesh floorMesh, PointF currentCenter, PointF mapPoint, float fromAngle, float toAngle){
        // The PointF references are stored, not copied, so changing those objects before animate()
        // changes the pan's endpoints.
        from = currentCenter;
        to = mapPoint;

        autoFollowCenterAtAnimator = new PointFAnimator(new PointFAnimator.PointFAnimatorListener() {
            @Override
            public void onAnimate(PointF pointF) {
                floorMesh.centerMapAt(pointF.x, pointF.y, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining from the pan's end makes the rotation strictly follow the pan.
                autoFollowRotateAnimator.start();
            }
        }, PointFAnimator.ANIMATION_INTERVAL);
        autoFollowRotateAnimator = ValueAnimator.ofFloat(0,1).setDuration(PointFAnimator.ANIMATION_INTERVAL);
        autoFollowRotateAnimator.addUpdateListener(animation -> floorMesh.setRotationAngle(GeometryUtils.lerp(fromAngle, toAngle,
                autoFollowRotateAnimator.getAnimatedFraction())));
        autoFollowRotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void animate(){
        autoFollowCenterAtAnimator.animate(from, to);
    }

    public boolean hasFinished(){
        return !running;
    }

    /**
     * The order matters: cancelling the pan still ends it, which starts the rotation, and the next
     * step then cancels that rotation, whose end handler sets running to false.
     */
    public void cancel(){
        if(autoFollowCenterAtAnimator != null){
            autoFollowCenterAtAnimator.cancel();
        }

        if(autoFollowRotateAnimator != null){
            autoFollowRotateAnimator.cancel();
        }
    }
}
