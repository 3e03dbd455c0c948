/*
 * Fades views in and out with the view's property animator. animateShow makes the view visible
 * before raising alpha so the fade can be seen; animateHide applies the requested visibility only
 * once alpha reaches zero.
 */
package edu.ellavo.studentmobile.new_app.presentation.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

private const val DEFAULT_ANIMATION_DURATION = 450L

internal fun <T : View> T.animateShow(
    duration: Long = DEFAULT_ANIMATION_DURATION,
    onEnd: () -> Unit = {}
) {
    visibility = View.VISIBLE
    animate().alpha(1f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        .start()
}

internal fun <T : View> T.animateHide(
    visibility: Int = View.INVISIBLE,
    duration: Long = DEFAULT_ANIMATION_DURATION,
    onEnd: () -> Unit = {}
) {
    animate().alpha(0f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The parameter shadows the visibility property, so the setter is called
                // explicitly to apply it.
                setVisibility(visibility)
                onEnd()
            }
        })
        .start()
}
