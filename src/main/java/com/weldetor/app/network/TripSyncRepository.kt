/*
 * Sends recorded trips and GPS positions to a sync server, but only when sync is configured in
 * preferences. Each call builds an API client from the stored base URL and passes the stored API
 * key. Exceptions and unsuccessful responses are both reported as false. A trip is first converted
 * to a request with formatted date strings, and a successful upload marks it synced in the local
 * database.
 */
package com.weldetor.app.network

import android.content.Context
import android.location.Location
import com.weldetor.app.data.AppDatabase
import com.weldetor.app.data.Trip
import com.weldetor.app.util.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Repository responsable de l'envoi des trajets et des positions vers le serveur de synchronisation.
 */
class TripSyncRepository(private val context: Context) {

    private val prefs = Prefs(context)
    private val db = AppDatabase.getInstance(context)
    /**
     * Both formatters use the device's default time zone, and Locale.US keeps the digits and
     * separators fixed whatever the user's locale.
     */
    private val dateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val dateTimeFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    private fun toRequest(trip: Trip): SyncTripRequest = SyncTripRequest(
        trip_date = dateFmt.format(Date(trip.tripDateMillis)),
        start_time = dateTimeFmt.format(Date(trip.startTimeMillis)),
        end_time = trip.endTimeMillis?.let { dateTimeFmt.format(Date(it)) },
        duration_minutes = trip.durationMinutes,
        from_location = trip.fromLocation,
        to_location = trip.toLocation,
        purpose = trip.purpose,
        purpose_edited = trip.purposeEdited,
        client = trip.client,
        vehicle_type = trip.vehicleType,
        distance_km = trip.distanceKm,
        rate_per_km = trip.ratePerKm,
        gps_points_count = trip.gpsPointsCount,
        mock_gps = trip.mockGpsDetected
    )

    /** Renvoie false sans rien envoyer si la synchro n'est pas configurée. */
    suspend fun syncTrip(trip: Trip): Boolean {
        if (!prefs.isSyncConfigured) return false
        return try {
            val api = ApiClient.get(prefs.syncBaseUrl)
            val apiKey = prefs.syncApiKey
            val response = api.syncTrip(apiKey, toRequest(trip))
            if (response.isSuccessful) {
                // The trip is marked synced only after the server accepts it, so a failed upload
                // leaves it unsynced.
                db.tripDao().markSynced(trip.id)
                true
            } else false
        } catch (e: Exception) {
            false
        }
    }

    /** Renvoie le nombre de trajets réussis. Ignore complètement si la synchro n'est pas configurée. */
    suspend fun syncPendingTrips(): Int {
        if (!prefs.isSyncConfigured) return 0
        var sent = 0
        for (trip in db.tripDao().getUnsyncedTrips()) {
            // Trips are sent one by one, and a failure does not stop the loop. For example, five
            // unsynced trips with two failures returns 3.
            if (syncTrip(trip)) sent++
        }
        return sent
    }

    /** Envoie la position GPS au serveur. Renvoie false en cas d'échec, sans lever d'exception. */
    suspend fun pingLocation(location: Location, tripActive: Boolean): Boolean {
        if (!prefs.isSyncConfigured) return false
        return try {
            val api = ApiClient.get(prefs.syncBaseUrl)
            val apiKey = prefs.syncApiKey
            val request = PingLocationRequest(
                latitude = location.latitude,
                longitude = location.longitude,
                accuracy_m = location.accuracy,
                speed_kmh = location.speed * 3.6f,
                recorded_at = dateTimeFmt.format(Date()),
                trip_active = tripActive
            )
            val response = api.pingLocation(apiKey, request)
            response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }
}
