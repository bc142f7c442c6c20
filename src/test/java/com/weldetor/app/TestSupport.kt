package com.weldetor.app

import android.os.Looper
import com.weldetor.app.data.AppDatabase
import com.weldetor.app.data.Trip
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
