/*
 * Shared view model base that exposes a global loading flag as LiveData, reads the stored student
 * id, and sends requests through API.callAPI with one CompositeDisposable per view model, so
 * subscriptions added there are disposed in onCleared.
 */
package edu.ellavo.studentmobile.new_app.presentation.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import edu.ellavo.studentmobile.inapp.KsuSharedPreferences
import edu.ellavo.studentmobile.new_app.remote.API

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class BaseViewModel(val app: Application) : AndroidViewModel(app) {

    private val preference = KsuSharedPreferences(app)
    private val _globalLoading = MutableLiveData<Boolean>()
    val globalLoading = _globalLoading as LiveData<Boolean>
    internal val api = API
    val compositeDisposable = CompositeDisposable()

    fun setGlobalLoading(isLoading: Boolean) {
        // Posts only on change to avoid redundant observer updates; postValue also accepts calls
        // from background threads.
        if (_globalLoading.value != isLoading)
            _globalLoading.postValue(isLoading)
    }

    fun getStudentId(): String = preference.retrieveFromSharedPreference("sharedPreferenceStdId")

    /**
     * Each callback defaults to a no-op, so callers pass only the ones they need.
     */
    internal fun <T> callAPI(
        request: () -> Single<T>,
        progressCallback: API.ProgressCallback = API.ProgressCallback {},
        successCallback: API.SuccessCallback<T> = API.SuccessCallback {},
        failureCallback: API.FailureCallback<Throwable> = API.FailureCallback {}
    ): Single<T> =
        api.callAPI(compositeDisposable, request, progressCallback, successCallback, failureCallback)

    override fun onCleared() {
        compositeDisposable.dispose()
    }

}
