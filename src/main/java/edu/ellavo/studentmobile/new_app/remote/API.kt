/*
 * Builds the Singles for the three survey requests by pairing each Service method with its request
 * body, and runs any such Single through callAPI. callAPI subscribes the Single on the IO
 * scheduler and delivers results on the Android main thread, reporting loading state, success and
 * failure through the three callback interfaces. The subscription is added to the caller's
 * CompositeDisposable, so clearing it cancels the request.
 */
package edu.ellavo.studentmobile.new_app.remote

import edu.ellavo.studentmobile.new_app.remote.entities.body.COVID19SurveyQuestionsBody
import edu.ellavo.studentmobile.new_app.remote.entities.body.GetCOVID19SurveyResultBody
import edu.ellavo.studentmobile.new_app.remote.entities.body.InsertCOVID19SurveyResultBody
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19QuestionsResponse
import edu.ellavo.studentmobile.new_app.remote.entities.response.GetCOVID19SurveyResultResponse
import edu.ellavo.studentmobile.new_app.remote.entities.response.InsertCOVID19SurveyResultResponse

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

internal object API {

    /**
     * Taken from the Retrofit object when API is first used, so every call here shares that one
     * Service proxy.
     */
    private val service = Retrofit.service

    fun getCOVID19SurveyQuestions(
    ): Single<GetCOVID19QuestionsResponse> {
        return service.getCOVID19SurveyQuestions(COVID19SurveyQuestionsBody.INSTANCE)
    }

    fun insertCOVID19SurveyResult(
        result: String
    ): Single<InsertCOVID19SurveyResultResponse> {
        return service.insertCOVID19SurveyResult(InsertCOVID19SurveyResultBody.newInstance(result))
    }

    fun getCOVID19SurveyResult(
    ): Single<GetCOVID19SurveyResultResponse> {
        return service.getCOVID19SurveyResult(GetCOVID19SurveyResultBody.newInstance())
    }

    /**
     * @param compositeDisposable collects the subscription so the api call can be disposed
     * @param apiToCall the API call that the function supposed to handle
     */
    fun <T> callAPI(
        compositeDisposable: CompositeDisposable,
        apiToCall: () -> Single<T>,
        onProgressCallback: ProgressCallback = object : ProgressCallback {
            override fun onProgress(isLoading: Boolean) {}
        },
        onSuccessCallback: SuccessCallback<T> = object : SuccessCallback<T> {
            override fun onSuccess(d: T) {}
        },
        onFailureCallback: FailureCallback<Throwable> = object : FailureCallback<Throwable> {
            override fun onFailure(e: Throwable) {}
        }
    ): Single<T> {
        // Progress is set true on subscribe, on the subscribing thread, and set false before the
        // success or failure handler runs, so the handler sees the loading state already cleared.
        val o = object : SingleObserver<T> {
            override fun onSubscribe(d: Disposable) {
                // add to compositeDisposable so the api call can be disposed
                compositeDisposable.add(d)
                onProgressCallback.onProgress(true)
            }

            override fun onSuccess(t: T) {
                onProgressCallback.onProgress(false)
                onSuccessCallback.onSuccess(t)
            }

            override fun onError(e: Throwable) {
                onProgressCallback.onProgress(false)
                onFailureCallback.onFailure(e)
            }
        }

        // apiToCall is invoked once here; the Single it returns is both subscribed and returned.
        val single = apiToCall()

        single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o)

        // The returned Single carries neither the schedulers nor the observer, so subscribing to
        // it again sends a fresh request whose result bypasses these callbacks.
        return single
    }

    // Interfaces for callbacks.
    internal fun interface SuccessCallback<T> {
        fun onSuccess(d: T)
    }

    internal fun interface FailureCallback<E> {
        fun onFailure(e: E)
    }

    internal fun interface ProgressCallback {
        fun onProgress(isLoading: Boolean)
    }

}
