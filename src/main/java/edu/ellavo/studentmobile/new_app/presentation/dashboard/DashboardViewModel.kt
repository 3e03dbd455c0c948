/*
 * Holds the dashboard's COVID-19 survey result as observable state. It starts at NoSet, requests
 * the result from the API as soon as the view model is created, and replaces the value once the
 * mapped result arrives. The nested factory builds the view model with an Application.
 */
package edu.ellavo.studentmobile.new_app.presentation.dashboard

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import edu.ellavo.studentmobile.new_app.mapper.mapToUI
import edu.ellavo.studentmobile.new_app.presentation.base.BaseViewModel
import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyResult
import edu.ellavo.studentmobile.new_app.remote.API

class DashboardViewModel(app: Application) : BaseViewModel(app) {

    private val _covid19SurveyResult: MutableLiveData<UICOVID19SurveyResult> =
        MutableLiveData(UICOVID19SurveyResult.NoSet)
    val covid19SurveyResult: LiveData<UICOVID19SurveyResult> = _covid19SurveyResult

    init {
        getCOVID19SurveyResult()
    }

    /**
     * The !! cannot fail here, because the LiveData starts at NoSet and only non-null results are
     * ever stored.
     */
    fun getLastCOVID19SurveyResult() = covid19SurveyResult.value!!

    fun getCOVID19SurveyResult() {
        callAPI(
            { api.getCOVID19SurveyResult().map { it.mapToUI() } },
            successCallback = object : API.SuccessCallback<UICOVID19SurveyResult> {
                override fun onSuccess(result: UICOVID19SurveyResult) {
                    _covid19SurveyResult.value = result
                }
            }
        )
    }

    class DashboardViewModelFactory(val app: Application) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any modelClass gets a DashboardViewModel, so the cast assumes that is the type that
            // was requested.
            return DashboardViewModel(app) as T
        }
    }
}
