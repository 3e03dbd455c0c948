/*
 * Holds the COVID-19 survey question list as Gson reads it, mapping the JSON keys
 * GetQuestionsResult, Qid and Question to readable property names.
 */
package edu.ellavo.studentmobile.new_app.presentation.entities

import com.google.gson.annotations.SerializedName

data class UICOVID19SurveyQuestions(
    @SerializedName("GetQuestionsResult")
    val questionsList: List<Question>
) {
    data class Question(
        @SerializedName("Qid")
        val id: Int,
        @SerializedName("Question")
        val questionTitle: String
    )
}
