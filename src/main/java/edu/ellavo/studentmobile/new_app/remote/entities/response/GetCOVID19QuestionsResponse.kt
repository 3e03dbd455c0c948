/*
 * Gson response model for survey questions: the GetQuestionsResult array maps to a list of
 * questions, each with an integer Qid and its text.
 */
package edu.ellavo.studentmobile.new_app.remote.entities.response

import com.google.gson.annotations.SerializedName

data class GetCOVID19QuestionsResponse(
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
