/*
 * Gson response model for a result insert, wrapping InsertSurveyResultResult, which carries a
 * server message and an integer OperationStatus.
 */
package edu.ellavo.studentmobile.new_app.remote.entities.response

import com.google.gson.annotations.SerializedName

data class InsertCOVID19SurveyResultResponse(
    @SerializedName("InsertSurveyResultResult")
    val insertCOVID19SurveyResultResult: InsertCOVID19SurveyResultResult
) {

    data class InsertCOVID19SurveyResultResult(
        @SerializedName("Message")
        val message: String,
        @SerializedName("OperationStatus")
        val operationStatus: Int
    )
}
