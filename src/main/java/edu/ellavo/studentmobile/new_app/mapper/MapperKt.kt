package edu.ellavo.studentmobile.new_app.mapper

import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyQuestions
import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyResult
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19QuestionsResponse
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19SurveyResultResponse
import edu.ellavo.studentmobile.new_app.util.format
import edu.ellavo.studentmobile.new_app.util.isToday
import edu.ellavo.studentmobile.new_app.util.timeToMillis

import java.text.ParseException
import java.util.Locale

@Throws(ParseException::class)
fun GetCOVID19SurveyResultResponse.mapToUI(): UICOVID19SurveyResult = when {
    getCOVID19SurveyResultResult.isNullOrEmpty() -> UICOVID19SurveyResult.NoSet
    else -> {
        getCOVID19SurveyResultResult.maxByOrNull {
            it.resultDateAndTime.timeToMillis("M/d/yyyy h:m:ss a")
        }!!.run {
            resultDateAndTime.format(
                "M/d/yyyy h:m:ss a",
                Locale.US,
                "MM - dd - yyyy    ss : mm : hh a",
                Locale("ar")
            ).let {
                when {
                    !resultDateAndTime.timeToMillis("M/d/yyyy h:m:ss a").isToday() -> UICOVID19SurveyResult.Expired(it)
                    else -> when (result) {
                        "accepted" -> UICOVID19SurveyResult.Accepted(it)
                        "not_accepted" -> UICOVID19SurveyResult.NotAccepted(it)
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
