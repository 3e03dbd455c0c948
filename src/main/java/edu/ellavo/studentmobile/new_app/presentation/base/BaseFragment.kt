/*
 * Gives fragments a Handler tied to the creating thread's looper, whose pending work is dropped
 * once the view is destroyed.
 */
package edu.ellavo.studentmobile.new_app.presentation.base

import android.os.Handler

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    val loadingHandler = Handler()
    var lastLoadingTime = 0L

    override fun onDestroyView() {
        // A null token removes every queued callback and message, so none runs after the view is
        // gone.
        loadingHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}
