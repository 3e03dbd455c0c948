/*
 * Fixed COVID-19 survey strings: two status values and one date-time pattern.
 */
package edu.ellavo.studentmobile.new_app.util

object Constants {
    object COVID19Survey {
        const val ACCEPTED = "accepted"
        const val NOT_ACCEPTED = "not_accepted"
        const val DATE_AND_TIME_FORMAT = "M/d/yyyy h:m:ss a"
    }
}
