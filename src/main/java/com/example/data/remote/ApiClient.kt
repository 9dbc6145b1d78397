package com.example.data.remote

import com.example.BuildConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The one Retrofit client of the app. */
object ApiClient {

    /**
     * The system property "raika.api.url", when set, points the app at another server (e.g. the
     * local store replacement). Always ends with '/', as Retrofit needs.
     */
    val baseUrl: String = (System.getProperty("raika.api.url") ?: BuildConfig.API_BASE_URL)
        .let { if (it.endsWith("/")) it else "$it/" }

    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    val api: RaikaApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        )
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(RaikaApi::class.java)
}
