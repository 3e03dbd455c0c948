package edu.ellavo.studentmobile.new_app.remote

import edu.ellavo.studentmobile.inapp.KsuSharedPreferences
import edu.ellavo.studentmobile.new_app.app.KSUStudentsApp

internal class Repo {

    private val pref = KsuSharedPreferences(KSUStudentsApp.APP_INSTANCE)

    fun getSKey(): String {
        return pref.retrieveFromSharedPreference("sharedPreferenceToken")
    }

}
