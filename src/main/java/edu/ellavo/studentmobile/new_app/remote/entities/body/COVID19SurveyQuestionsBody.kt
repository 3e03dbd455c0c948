/*
 * Gson request body for fetching survey questions; its only field is SKey, which defaults to
 * Constants.S_KEY.
 */
package edu.ellavo.studentmobile.new_app.remote.entities.body

import com.google.gson.annotations.SerializedName

import edu.ellavo.studentmobile.new_app.remote.entities.Constants

data class COVID19SurveyQuestionsBody(
    @SerializedName("SKey")
    val sKey: String = Constants.S_KEY
) {
    /**
     * INSTANCE is built once, when the companion initializes, using the default key.
     */
    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        val INSTANCE = COVID19SurveyQuestionsBody()
    }
}
