/*
 * Builds a Retrofit implementation of WeldeTorApi with 15-second connect and read timeouts and
 * Gson conversion, then keeps the last one built for reuse.
 */
package com.weldetor.app.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private var cachedBaseUrl: String? = null
    private var cachedApi: WeldeTorApi? = null

    fun get(baseUrl: String): WeldeTorApi {
        // Reuse happens only when the URL equals the previous call's exactly; any other URL builds
        // a new client that replaces the cached one.
        if (cachedApi != null && cachedBaseUrl == baseUrl) return cachedApi!!

        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        // Retrofit requires the base URL to end with a slash
        val normalized = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

        val api = Retrofit.Builder()
            .baseUrl(normalized)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WeldeTorApi::class.java)

        cachedBaseUrl = baseUrl
        cachedApi = api
        return api
    }
}
