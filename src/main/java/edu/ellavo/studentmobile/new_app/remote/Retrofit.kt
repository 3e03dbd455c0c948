/*
 * Builds one Retrofit instance with Gson conversion and an RxJava3 call adapter, and exposes the
 * Service proxy that API uses. The adapter is created with the IO scheduler, so every returned
 * Single subscribes there even without its own subscribeOn. The base URL passes through
 * NetworkConnection.serverUrl before use.
 */
package edu.ellavo.studentmobile.new_app.remote

import edu.ellavo.studentmobile.utilities.NetworkConnection

import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

internal object Retrofit {

    private const val BASE_URL = "https://api.university.example/StudentMobile/StudentMobile.svc/"

    private val retrofit: retrofit2.Retrofit =
        retrofit2.Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava3CallAdapterFactory.createWithScheduler(
                    Schedulers.io()
                )
            )
            .baseUrl(NetworkConnection.serverUrl(BASE_URL))
            .build()

    val service: Service = retrofit.create(Service::class.java)

}
