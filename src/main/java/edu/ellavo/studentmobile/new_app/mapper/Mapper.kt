/*
 * Turns COVID-19 survey network responses into UI models. The result mapper keeps only the newest
 * entry by parsed date and reformats that date for display. It then chooses a UI state from
 * whether the date is today and from the result value. The questions mapper copies each question's
 * id and title in list order.
 */
package edu.ellavo.studentmobile.new_app.mapper

import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyQuestions
import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyResult
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19QuestionsResponse
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19SurveyResultResponse
import edu.ellavo.studentmobile.new_app.util.Constants.COVID19Survey.ACCEPTED
import edu.ellavo.studentmobile.new_app.util.Constants.COVID19Survey.DATE_AND_TIME_FORMAT
import edu.ellavo.studentmobile.new_app.util.Constants.COVID19Survey.NOT_ACCEPTED
import edu.ellavo.studentmobile.new_app.util.format
import edu.ellavo.studentmobile.new_app.util.isToday
import edu.ellavo.studentmobile.new_app.util.timeToMillis

import java.text.ParseException
import java.util.Locale

@Throws(ParseException::class)
fun GetCOVID19SurveyResultResponse.mapToUI(): UICOVID19SurveyResult = when {
    // A null or empty result list gives NoSet with no date.
    getCOVID19SurveyResultResult.isNullOrEmpty() -> UICOVID19SurveyResult.NoSet
    else -> {
        // The entry with the largest parsed time wins, and because the list is non-empty here the
        // !! always has an entry.
        getCOVID19SurveyResultResult.maxByOrNull {
            it.resultDateAndTime.timeToMillis(DATE_AND_TIME_FORMAT)
        }!!.run {
            resultDateAndTime.format(
                DATE_AND_TIME_FORMAT,
                Locale.US,
                "MM - dd - yyyy    ss : mm : hh a",
                Locale("ar")
            ).let {
                when {
                    // The date is checked before the result, so an accepted entry from an earlier
                    // day is still Expired.
                    !resultDateAndTime.timeToMillis(DATE_AND_TIME_FORMAT).isToday() -> UICOVID19SurveyResult.Expired(it)
                    else -> when (result) {
                        ACCEPTED -> UICOVID19SurveyResult.Accepted(it)
                        NOT_ACCEPTED -> UICOVID19SurveyResult.NotAccepted(it)
                        else -> UICOVID19SurveyResult.NoSet
                    }
                }
            }
        }
    }
}

fun GetCOVID19QuestionsResponse.mapToUI() = UICOVID19SurveyQuestions(
    questionsList = questionsList.map {
        UICOVID19SurveyQuestions.Question(
            id = it.id,
            questionTitle = it.questionTitle
        )
    }
)
