/*
 * Models the four possible states of a COVID-19 survey result. For each state it derives whether a
 * new survey may be taken, which drawable to show and which localized message to display.
 */
package edu.ellavo.studentmobile.new_app.presentation.entities

import android.content.Context

import edu.ellavo.studentmobile.R

sealed class UICOVID19SurveyResult {
    object NoSet : UICOVID19SurveyResult()
    data class Expired(val date: String) : UICOVID19SurveyResult()
    data class Accepted(val date: String) : UICOVID19SurveyResult()
    data class NotAccepted(val date: String) : UICOVID19SurveyResult()

    /**
     * Only a missing or expired result lets the user take the survey again, while Accepted and
     * NotAccepted block it.
     */
    val canTakeSurvey
        get() = when (this) {
            is NoSet, is Expired -> true
            else -> false
        }

    /**
     * NoSet shares the expired icon, since both states allow a new survey.
     */
    val icon
        get() = when (this) {
            is Accepted -> R.drawable.checked_covid19
            is Expired, is NoSet -> R.drawable.expired_covid19
            is NotAccepted -> R.drawable.cancel_covid19
        }

    fun getMessage(context: Context) = when (this) {
        is Accepted -> context.getString(R.string.covid19_survey_accepted)
        is Expired -> context.getString(R.string.covid19_survey_exipred)
        is NoSet -> context.getString(R.string.covid19_survey_not_set)
        is NotAccepted -> context.getString(R.string.covid19_survey_not_accepted)
    }
}
