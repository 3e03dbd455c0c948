/*
 * Describes three survey endpoints for Retrofit to implement: each is a POST to a path relative to
 * the base URL, sends its body argument as JSON through the Gson converter, and returns a Single
 * that emits the parsed response or an error. API supplies these methods with shared or freshly
 * built bodies and hands the Singles to callers.
 */
package edu.ellavo.studentmobile.new_app.remote

import edu.ellavo.studentmobile.new_app.remote.entities.body.COVID19SurveyQuestionsBody
import edu.ellavo.studentmobile.new_app.remote.entities.body.GetCOVID19SurveyResultBody
import edu.ellavo.studentmobile.new_app.remote.entities.body.InsertCOVID19SurveyResultBody
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19QuestionsResponse
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19SurveyResultResponse
import edu.ellavo.studentmobile.new_app.remote.entities.response.InsertCOVID19SurveyResultResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime from the annotations, so a method added here needs
 * an HTTP verb annotation and a return type that the registered call adapters handle, such as
 * Single.
 */
internal interface Service {

    // ------------------------------ GET SURVEY QUESTIONS API ------------------------------

    @Headers("Content-Type: application/json")
    @POST("GetQuestions")
    fun getCOVID19SurveyQuestions(
        @Body param: COVID19SurveyQuestionsBody
    ): Single<GetCOVID19QuestionsResponse>

    // ------------------------------ INSERT SURVEY RESULT API ------------------------------

    @Headers("Content-Type: application/json")
    @POST("InsertSurveyResult")
    fun insertCOVID19SurveyResult(
        @Body param: InsertCOVID19SurveyResultBody
    ): Single<InsertCOVID19SurveyResultResponse>

    // ------------------------------ GET SURVEY RESULT API ------------------------------

    @Headers("Content-Type: application/json")
    @POST("GetSurveyResult")
    fun getCOVID19SurveyResult(
        @Body param: GetCOVID19SurveyResultBody
    ): Single<GetCOVID19SurveyResultResponse>

}
