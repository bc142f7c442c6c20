/*
 * Declares two POST endpoints resolved against ApiClient's base URL, each taking an X-Api-Key
 * header and a JSON body.
 */
package com.weldetor.app.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface WeldeTorApi {

    /**
     * Returns Response, so callers check the HTTP status before reading the body.
     */
    @POST("api/sync_trip.php")
    suspend fun syncTrip(
        @Header("X-Api-Key") apiKey: String,
        @Body body: SyncTripRequest
    ): Response<SyncTripResponse>

    @POST("api/ping_location.php")
    suspend fun pingLocation(
        @Header("X-Api-Key") apiKey: String,
        @Body body: PingLocationRequest
    ): Response<PingLocationResponse>
}
