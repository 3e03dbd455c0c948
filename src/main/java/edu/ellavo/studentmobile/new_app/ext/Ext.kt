/*
 * Helpers shared by fragments: they read the stored student id, set views in the HomeActivity
 * toolbar, and show or hide a loading overlay. showLoading saves its start time in lastLoadingTime
 * and adds a LoadingFragment tagged "loadingFragment". hideLoading reads that time and later
 * removes the fragment by the same tag.
 */
package edu.ellavo.studentmobile.new_app.ext

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import edu.ellavo.studentmobile.R
import edu.ellavo.studentmobile.activity.entrypoint.HomeActivity
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences
import edu.ellavo.studentmobile.new_app.presentation.base.BaseFragment
import edu.ellavo.studentmobile.new_app.presentation.base.LoadingFragment

fun Context.getStudentId(): String {
    return KsuSharedPreferences(this).retrieveFromSharedPreference("sharedPreferenceStdId")
}

/**
 * Requires the host activity to be a HomeActivity, otherwise the cast throws ClassCastException.
 */
fun Fragment.setHomeActivityToolbarTitle(title: String) {
    (requireActivity() as HomeActivity).findViewById<TextView>(R.id.toolbar_tv_title).text = title
}

fun Fragment.showHomeButton() {
    (requireActivity() as HomeActivity).findViewById<ImageButton>(R.id.ib_home_icon).visibility =
        View.VISIBLE
}

fun BaseFragment.showLoading() {
    lastLoadingTime = System.currentTimeMillis()
    childFragmentManager.beginTransaction().add(LoadingFragment(), "loadingFragment").commit()
}

// Keeps the loader visible for at least 1300 ms before removing it
fun BaseFragment.hideLoading() {
    // Example: if hideLoading runs 500 ms after showLoading, removal is posted 800 ms later, and
    // after 2000 ms it is posted with 0 delay.
    loadingHandler.postDelayed(
        {
            childFragmentManager.beginTransaction().also {
                (childFragmentManager.findFragmentByTag("loadingFragment"))?.let { fragment ->
                    it.remove(fragment).commit()
                }
            }
        },
        if (System.currentTimeMillis() - lastLoadingTime < 1300L)
            1300L - (System.currentTimeMillis() - lastLoadingTime)
        else 0L
    )
}

fun BaseFragment.handleLoading(isLoading: Boolean) {
    if (isLoading) showLoading() else hideLoading()
}
