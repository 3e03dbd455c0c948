/*
 * Lets layouts bind a visibility value through the visibilityAnimated attribute, animating the
 * view in or out.
 */
package edu.ellavo.studentmobile.new_app.presentation.dataBinding

import android.view.View

import androidx.databinding.BindingAdapter

import edu.ellavo.studentmobile.new_app.presentation.view.animateHide
import edu.ellavo.studentmobile.new_app.presentation.view.animateShow

@BindingAdapter("visibilityAnimated")
fun View.setVisibilityAnimated(visibility: Int) {
    when (visibility) {
        // The target state is passed on so the hide ends at INVISIBLE or GONE as requested.
        View.INVISIBLE, View.GONE -> animateHide(visibility) {}
        else -> animateShow { }
    }
}
