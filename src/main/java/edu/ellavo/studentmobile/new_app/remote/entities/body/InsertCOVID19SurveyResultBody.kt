/*
 * Gson request body for submitting a survey answer, sending the result string with the key and
 * student ID under Result, SKey and StudentId.
 */
package edu.ellavo.studentmobile.new_app.remote.entities.body

import com.google.gson.annotations.SerializedName

import edu.ellavo.studentmobile.new_app.app.KSUStudentsApp
import edu.ellavo.studentmobile.new_app.ext.getStudentId
import edu.ellavo.studentmobile.new_app.remote.Repo

data class InsertCOVID19SurveyResultBody(
    @SerializedName("Result")
    val result: String,
    @SerializedName("SKey")
    val sKey: String,
    @SerializedName("StudentId")
    val studentId: String
) {
    companion object {
        /**
         * The result is passed through unchanged, while the key and student ID come from a new
         * Repo and the app singleton, as in GetCOVID19SurveyResultBody.newInstance.
         */
        fun newInstance(result: String): InsertCOVID19SurveyResultBody {
            return InsertCOVID19SurveyResultBody(
                result = result,
                sKey = Repo().sKey,
                studentId = KSUStudentsApp.APP_INSTANCE.getStudentId()
            )
        }
    }
}
