/*
 * Reads the stored token from shared preferences on every access of sKey, with no caching in
 * between.
 */
package edu.ellavo.studentmobile.new_app.remote

import edu.ellavo.studentmobile.inapp.KsuSharedPreferences
import edu.ellavo.studentmobile.new_app.app.KSUStudentsApp

internal class Repo {

    private val pref = KsuSharedPreferences(KSUStudentsApp.APP_INSTANCE)

    val sKey: String
        get() = pref.retrieveFromSharedPreference("sharedPreferenceToken")

}
