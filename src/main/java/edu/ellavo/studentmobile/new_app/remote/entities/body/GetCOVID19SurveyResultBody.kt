/*
 * Gson request body for reading one student's survey results, pairing a key with that student's ID
 * under SKey and StudentId.
 */
package edu.ellavo.studentmobile.new_app.remote.entities.body

import com.google.gson.annotations.SerializedName

import edu.ellavo.studentmobile.new_app.app.KSUStudentsApp
import edu.ellavo.studentmobile.new_app.ext.getStudentId
import edu.ellavo.studentmobile.new_app.remote.Repo

data class GetCOVID19SurveyResultBody(
    @SerializedName("SKey")
    val sKey: String,
    @SerializedName("StudentId")
    val studentId: String
) {
    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        /**
         * Each call constructs a new Repo just to read its sKey, and takes the student ID from
         * KSUStudentsApp.APP_INSTANCE through getStudentId.
         */
        fun newInstance(): GetCOVID19SurveyResultBody {
            return GetCOVID19SurveyResultBody(
                sKey = Repo().sKey,
                studentId = KSUStudentsApp.APP_INSTANCE.getStudentId()
            )
        }
    }
}
