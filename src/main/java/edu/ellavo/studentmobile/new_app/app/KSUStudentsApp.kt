/*
 * Keeps the running Application in a static field set during onCreate, so APP_INSTANCE throws if
 * read before that.
 */
package edu.ellavo.studentmobile.new_app.app

import android.app.Application

class KSUStudentsApp : Application() {

    companion object {
        val APP_INSTANCE: KSUStudentsApp
            get() = mutableApp!!
        private var mutableApp: KSUStudentsApp? = null
    }

    override fun onCreate() {
        super.onCreate()
        mutableApp = this
    }

}
