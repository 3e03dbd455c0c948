/*
 * Gson response model for a student's stored survey results, where each row holds the result text,
 * a date-time string and the student ID.
 */
package edu.ellavo.studentmobile.new_app.remote.entities.response

import com.google.gson.annotations.SerializedName

/**
 * The declared type allows null, so callers must handle an absent GetSurveyResultResult array.
 */
data class GetCOVID19SurveyResultResponse(
    @SerializedName("GetSurveyResultResult")
    val getCOVID19SurveyResultResult: List<GetCOVID19SurveyResultResult>?
) {

    data class GetCOVID19SurveyResultResult(
        @SerializedName("Result")
        val result: String,
        @SerializedName("Result_date_and_time")
        val resultDateAndTime: String,
        @SerializedName("Student_Id")
        val studentId: String
    )
}
