package com.weldetor.app

import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.weldetor.app.data.AppDatabase
import com.weldetor.app.data.Trip
import com.weldetor.app.service.LocationTrackingService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 2023-11-14 22:13:20 UTC: the tests run in UTC, so the app's date formats are fixed. */
const val T0 = 1_700_000_000_000L

/** AppDatabase keeps its instance across tests: each test starts on a new, empty database. */
fun freshDatabase(): AppDatabase {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    return AppDatabase.getInstance(RuntimeEnvironment.getApplication())
}

/** Room works on its own threads and hands results to the main looper: run both until [done]. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun completedTrip(purpose: String, start: Long, km: Double, rate: Double = 3.5) = Trip(
    tripDateMillis = start, startTimeMillis = start, endTimeMillis = start + 30 * 60_000L,
    purpose = purpose, client = "Acme", distanceKm = km, ratePerKm = rate, completed = true
)

/** A fix [northM] metres north of 0,0 (on the equator), taken [atMs] after the first. */
fun fix(northM: Double, atMs: Long, accuracyM: Float = 5f, speedMps: Float? = null, mock: Boolean = false) =
    Location("fused").apply {
        latitude = northM / 110_574.0
        time = T0 + atMs
        accuracy = accuracyM
        speedMps?.let { speed = it }
        isMock = mock
    }

/** Play services delivers fixes to the service's own callback; here the tests do. */
fun deliver(service: LocationTrackingService, vararg fixes: Location) {
    val field = LocationTrackingService::class.java.getDeclaredField("locationCallback")
    val callback = field.apply { isAccessible = true }.get(service) as LocationCallback
    fixes.forEach { callback.onLocationResult(LocationResult.create(listOf(it))) }
}
