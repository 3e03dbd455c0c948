/*
 * Turns a failed call's throwable into a user-facing message: an unresolvable host gives the
 * no-connection string, anything else the generic error.
 */
package edu.ellavo.studentmobile.new_app.remote

import android.content.Context

import edu.ellavo.studentmobile.R

import java.net.UnknownHostException

internal fun Throwable.toLocalizedAPIError(context: Context): String {
    return when (this) {
        is UnknownHostException -> context.getString(R.string.no_connection)
        else -> context.getString(R.string.error_occurred)
    }
}
