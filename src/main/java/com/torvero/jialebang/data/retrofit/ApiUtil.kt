package com.torvero.jialebang.data.retrofit

import android.content.Context
import com.torvero.jialebang.common.MyApplication
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds ApiService over OkHttp with LogInterceptor. The base URL is the system property
 * "api.base.url", or ApiService.BASE_URL when it is not set.
 */
object ApiUtil {

    private val client = OkHttpClient()

    /** Typed (Gson) replies through the application context. */
    val apiService: ApiService
        @JvmName("apiService") get() = getApiService()

    fun getApiService(): ApiService = getApiService(MyApplication.getApp())

    fun getApiService(context: Context): ApiService = create(context, GsonConverterFactory.create())

    /** Flowable<String> methods get the raw body; typed methods still use Gson. */
    fun getApiService_GetString(context: Context): ApiService =
        create(context, ScalarsConverterFactory.create(), GsonConverterFactory.create())

    private fun create(context: Context, vararg converters: Converter.Factory): ApiService {
        val builder = Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", ApiService.BASE_URL))
            .client(client.newBuilder().addInterceptor(LogInterceptor(context)).build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        converters.forEach { builder.addConverterFactory(it) }
        return builder.build().create(ApiService::class.java)
    }
}
