/*
 * Runs a COVID-19 survey screen whose state is exposed to the UI as LiveData. Construction first
 * fetches the user's previous survey result: if it allows a new survey, the questions are fetched
 * and the first one is shown; otherwise the result is published. Each answer updates the percent
 * progress, adds to a running score and moves to the next question, until the finished flag is
 * set. sendSurveyResult then posts an accepted or not-accepted value derived from that score.
 */
package edu.ellavo.studentmobile.new_app.presentation.covid19Survey

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import edu.ellavo.studentmobile.new_app.mapper.mapToUI
import edu.ellavo.studentmobile.new_app.presentation.base.BaseViewModel
import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyQuestions
import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyResult
import edu.ellavo.studentmobile.new_app.remote.API
import edu.ellavo.studentmobile.new_app.remote.entities.response.InsertCOVID19SurveyResultResponse
import edu.ellavo.studentmobile.new_app.util.Constants.COVID19Survey.ACCEPTED
import edu.ellavo.studentmobile.new_app.util.Constants.COVID19Survey.NOT_ACCEPTED

class COVID19SurveyViewModel(
    app: Application
) : BaseViewModel(app) {

    private val _uiCOVID19SurveyQuestions: MutableLiveData<UICOVID19SurveyQuestions> = MutableLiveData()
    val uiCOVID19SurveyQuestions: LiveData<UICOVID19SurveyQuestions> get() = _uiCOVID19SurveyQuestions
    /**
     * Throws if read before the questions have loaded, so nextQuestion and setProgress must only
     * run after the questions request has succeeded.
     */
    private val uiCOVID19SurveyQuestionsValue get() = _uiCOVID19SurveyQuestions.value!!

    private val _currentUICOVID19SurveyQuestion: MutableLiveData<UICOVID19SurveyQuestions.Question> =
        MutableLiveData()
    val currentUICOVID19SurveyQuestion: LiveData<UICOVID19SurveyQuestions.Question> get() = _currentUICOVID19SurveyQuestion
    private val currentUICOVID19SurveyQuestionValue get() = _currentUICOVID19SurveyQuestion.value!!

    private val _isCOVID19SurveyFinished: MutableLiveData<Boolean> = MutableLiveData(false)
    val isCOVID19SurveyFinished: LiveData<Boolean> get() = _isCOVID19SurveyFinished

    /**
     * Running score where a yes adds one and any other answer subtracts one; it stays null until
     * the first answer.
     */
    private val _covid19SurveyQuestionsResult: MutableLiveData<Int> = MutableLiveData()

    // True only when every question was answered with "no"
    val covid19SurveyQuestionsResult: LiveData<Boolean> =
        Transformations.map(_covid19SurveyQuestionsResult) {
            // Example: with three questions, three "no" answers give -3 == -3, which is true,
            // while one "yes" and two "no" give -1, which is false. The question count is read
            // each time the score changes.
            it == -uiCOVID19SurveyQuestionsValue.questionsList.size
        }

    private val _covid19SurveyProgress: MutableLiveData<Int> = MutableLiveData(0)
    val covid19SurveyProgress: LiveData<Int> get() = _covid19SurveyProgress

    /**
     * Starts as true so the UI shows loading before the first request reports back.
     */
    private val _loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)
    val loading: LiveData<Boolean> get() = _loading

    private val _hasError: MutableLiveData<Boolean> = MutableLiveData(false)
    val hasError: LiveData<Boolean> get() = _hasError

    private val _covid19SurveyResult: MutableLiveData<UICOVID19SurveyResult> = MutableLiveData()
    val covid19SurveyResult: LiveData<UICOVID19SurveyResult> get() = _covid19SurveyResult

    private val _covid19SurveySendResult: MutableLiveData<Boolean> = MutableLiveData()
    val covid19SurveySendResult: LiveData<Boolean> get() = _covid19SurveySendResult

    fun sendSurveyResult() {
        // If no answer was recorded, the mapped value is null, so this sends NOT_ACCEPTED.
        val isAccepted = if (covid19SurveyQuestionsResult.value == true) ACCEPTED else NOT_ACCEPTED
        callAPI(
            request = {
                api.insertCOVID19SurveyResult(isAccepted)
            },
            progressCallback = object : API.ProgressCallback {
                override fun onProgress(isLoading: Boolean) {
                    _loading.value = isLoading
                }

            },
            successCallback = object : API.SuccessCallback<InsertCOVID19SurveyResultResponse> {
                override fun onSuccess(response: InsertCOVID19SurveyResultResponse) {
                    // Only an operation status of 1 counts as sent; any other status publishes
                    // false.
                    _covid19SurveySendResult.value = response.insertCOVID19SurveyResultResult.operationStatus == 1
                }
            },
            failureCallback = object : API.FailureCallback<Throwable> {
                override fun onFailure(it: Throwable) {
                    it.printStackTrace()
                    _hasError.value = true
                }

            }
        )
    }

    /**
     * Defaults to true while nothing is stored, because a result is stored only when the server
     * says the survey cannot be taken.
     */
    fun canTakeSurvey(): Boolean = _covid19SurveyResult.value?.canTakeSurvey ?: true

    private fun getCOVID19SurveyQuestions() {
        _loading.value = true
        callAPI(
            request = {
                api.getCOVID19SurveyResult().map {
                    it.mapToUI()
                }
            },
            successCallback = object : API.SuccessCallback<UICOVID19SurveyResult> {
                override fun onSuccess(result: UICOVID19SurveyResult) {
                    _loading.value = false
                    // The questions are requested only after the previous result allows a new
                    // survey, so the two calls always run in this order.
                    if (result.canTakeSurvey) {

                        callAPI(
                            request = {
                                api.getCOVID19SurveyQuestions().map {
                                    it.mapToUI()
                                }
                            },
                            successCallback = object : API.SuccessCallback<UICOVID19SurveyQuestions> {
                                override fun onSuccess(questions: UICOVID19SurveyQuestions) {
                                    _loading.value = false
                                    _uiCOVID19SurveyQuestions.value = questions
                                    // first() throws if the server returns an empty list of
                                    // questions.
                                    _currentUICOVID19SurveyQuestion.value = questions.questionsList.first()
                                }
                            },
                            failureCallback = object : API.FailureCallback<Throwable> {
                                override fun onFailure(it: Throwable) {
                                    _loading.value = false
                                    _hasError.value = true
                                }
                            }
                        )

                    } else {
                        // Storing this result makes canTakeSurvey() return false.
                        _covid19SurveyResult.value = result
                    }
                }
            },
            failureCallback = object : API.FailureCallback<Throwable> {
                override fun onFailure(it: Throwable) {
                    _loading.value = false
                    _hasError.value = true
                }
            }
        )
    }

    fun nextQuestion(answerId: Int) {
        // Finds the current position by equality, so two equal questions would both map to the
        // first match. Example: with four questions and the current one at index 1, nextIndex is
        // 2.
        val nextIndex = uiCOVID19SurveyQuestionsValue.questionsList.indexOf(currentUICOVID19SurveyQuestionValue) + 1
        // Progress counts the question just answered, so answering the last question gives
        // nextIndex == size and 100 percent.
        setProgress(nextIndex)
        answerQuestion(answerId)
        // When the last question is answered, the current question is left unchanged and only the
        // finished flag changes.
        if (nextIndex > uiCOVID19SurveyQuestionsValue.questionsList.size - 1) {
            _isCOVID19SurveyFinished.value = true
            return
        }
        _currentUICOVID19SurveyQuestion.value = uiCOVID19SurveyQuestionsValue.questionsList[nextIndex]
    }

    private fun answerQuestion(answerId: Int) {
        // Only YES_ANSWER_ID counts as yes; NO_ANSWER_ID and any other id are scored as no.
        when (answerId) {
            YES_ANSWER_ID -> {
                answerWithYes()
            }
            else -> {
                answerWithNo()
            }
        }
    }

    private fun setProgress(nextIndex: Int) {
        // Example: with three questions and nextIndex 2, 200f / 3f is about 66.67, which toInt
        // truncates to 66.
        val progress =
            ((nextIndex * 100f) / uiCOVID19SurveyQuestionsValue.questionsList.size.toFloat()).toInt()
        _covid19SurveyProgress.value = progress
    }

    private fun answerWithYes() {
        _covid19SurveyQuestionsResult.value = (_covid19SurveyQuestionsResult.value ?: 0) + 1
    }

    private fun answerWithNo() {
        _covid19SurveyQuestionsResult.value = (_covid19SurveyQuestionsResult.value ?: 0) - 1
    }

    companion object {
        const val YES_ANSWER_ID: Int = 1
        const val NO_ANSWER_ID: Int = 0
    }

    /**
     * Ignores modelClass and always builds a COVID19SurveyViewModel, so asking it for any other
     * type fails at the unchecked cast.
     */
    class COVID19SurveyViewModelFactory(val app: Application): ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return COVID19SurveyViewModel(app) as T
        }

    }

    /**
     * Placed after every property so that all the LiveData fields are initialised before the first
     * request sets _loading.
     */
    init {
        getCOVID19SurveyQuestions()
    }

}
