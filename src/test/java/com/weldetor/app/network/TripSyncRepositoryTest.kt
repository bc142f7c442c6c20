/*
 * Runs TripSyncRepository against a local MockWebServer and checks what it posts, what it counts
 * as success and when it sends nothing. Each test inserts trips through the DAO and queues server
 * replies. It then triggers a sync or a ping directly, through the tracking service or through the
 * home and settings screens. Finally it reads the recorded requests and the DAO's unsynced list.
 * JUnit builds a new instance per test, so the fields give each test its own empty database,
 * running server and sync settings.
 */
package com.weldetor.app.network

import android.content.Intent
import android.view.View
import com.google.gson.JsonParser
import com.weldetor.app.R
import com.weldetor.app.T0
import com.weldetor.app.completedTrip
import com.weldetor.app.deliver
import com.weldetor.app.fix
import com.weldetor.app.freshDatabase
import com.weldetor.app.service.LocationTrackingService
import com.weldetor.app.ui.MainActivity
import com.weldetor.app.ui.SettingsActivity
import com.weldetor.app.util.Prefs
import com.weldetor.app.waitUntil
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** MockWebServer, on loopback, plays the sync server; Prefs point the app at it. */
@RunWith(RobolectricTestRunner::class)
class TripSyncRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = freshDatabase().tripDao()
    private val server = MockWebServer().apply { start() }
    private val prefs = Prefs(app).apply {
        syncBaseUrl = server.url("/").toString()
        syncApiKey = "key-1"
        syncEnabled = true
    }
    /**
     * Built after prefs. nothingIsSentUnlessSyncIsConfigured changes prefs after this point and
     * expects the change to count, so the tests rely on the settings being read at call time.
     */
    private val repo = TripSyncRepository(app)

    @After
    fun stopServer() = server.shutdown()

    private fun unsynced() = runBlocking { dao.getUnsyncedTrips() }.size

    @Test
    fun completedTripIsPostedAndMarkedSynced() {
        // Pins the default zone so T0 formats to fixed date and time strings in the body below.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val trip = completedTrip("Site Visit", T0, 12.5).apply {
            fromLocation = "Office"; toLocation = "Plant"; gpsPointsCount = 40
        }
        runBlocking { dao.insert(trip) }
        server.enqueue(MockResponse().setBody("""{"success":true,"trip_id":7}"""))

        assertEquals(1, runBlocking { repo.syncPendingTrips() })
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/api/sync_trip.php", request.path)
        assertEquals("key-1", request.getHeader("X-Api-Key"))
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        // Each value is compared as its JSON text, so strings keep their quotes. end_time is start
        // plus 30 minutes, hence duration_minutes 30. vehicle_type, purpose_edited and mock_gps
        // come from values completedTrip leaves unset.
        assertEquals(mapOf(
            "trip_date" to "\"2023-11-14\"", "start_time" to "\"2023-11-14 22:13:20\"",
            "end_time" to "\"2023-11-14 22:43:20\"", "duration_minutes" to "30",
            "from_location" to "\"Office\"", "to_location" to "\"Plant\"", "purpose" to "\"Site Visit\"",
            "purpose_edited" to "false", "client" to "\"Acme\"", "vehicle_type" to "\"Bike\"",
            "distance_km" to "12.5", "rate_per_km" to "3.5", "gps_points_count" to "40", "mock_gps" to "false"
        ), body.entrySet().associate { it.key to it.value.toString() })
        assertEquals(0, unsynced())
    }

    @Test
    fun failedTripStaysForTheNextTry() {
        runBlocking { dao.insert(completedTrip("Site Visit", T0, 1.0)) }
        // A 500 reply is a failure: 0 is returned and the trip stays unsynced.
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(0, runBlocking { repo.syncPendingTrips() })
        assertEquals(1, unsynced())

        // A bare {} body counts as success, so neither success nor trip_id is required.
        server.enqueue(MockResponse().setBody("{}"))
        assertEquals(1, runBlocking { repo.syncPendingTrips() })
        // Two requests in all: the trip that failed was sent again, not dropped.
        assertEquals(2, server.requestCount)
        assertEquals(0, unsynced())

        runBlocking { dao.insert(completedTrip("Bank Work", T0 + 1, 1.0)) }
        server.shutdown()                                   // unreachable
        // With nothing listening the connection fails, yet the call returns 0 instead of throwing,
        // and the new trip waits.
        assertEquals(0, runBlocking { repo.syncPendingTrips() })
        assertEquals(1, unsynced())
    }

    @Test
    fun nothingIsSentUnlessSyncIsConfigured() {
        runBlocking { dao.insert(completedTrip("Site Visit", T0, 1.0)) }
        // Each lambda leaves exactly one condition unmet: first sync switched off, then sync on
        // with a key of only whitespace, which must count as no key.
        for (unset in listOf({ prefs.syncEnabled = false }, { prefs.syncEnabled = true; prefs.syncApiKey = " " })) {
            unset()
            assertEquals(0, runBlocking { repo.syncPendingTrips() })
            assertFalse(runBlocking { repo.pingLocation(fix(0.0, 0), true) })
        }
        assertEquals(0, server.requestCount)
        assertEquals(1, unsynced())
    }

    @Test
    fun eachFixThatAddsDistanceIsPinged() {
        val service = Robolectric.buildService(LocationTrackingService::class.java,
            Intent().setAction(LocationTrackingService.ACTION_START)).create().startCommand(0, 1).get()
        server.enqueue(MockResponse().setBody("""{"success":true}"""))
        // The 50 m fix is 48 m past the 2 m one in 3 s, so it passes the filters and adds
        // distance.
        deliver(service, fix(0.0, 0), fix(2.0, 1_000), fix(50.0, 4_000, speedMps = 10f))

        // The ping is sent off the test thread, so this waits up to 5 s; a timeout returns null
        // and fails at !!.
        val ping = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/api/ping_location.php", ping.path)
        assertEquals("key-1", ping.getHeader("X-Api-Key"))
        val body = JsonParser.parseString(ping.body.readUtf8()).asJsonObject
        assertEquals(setOf("latitude", "longitude", "accuracy_m", "speed_kmh", "recorded_at", "trip_active"), body.keySet())
        // The fix's 10 m/s times 3.6.
        assertEquals(36.0, body["speed_kmh"].asDouble, 0.001)
        assertEquals(true, body["trip_active"].asBoolean)
        assertEquals(1, server.requestCount)               // the baseline and the jitter fix send none
    }

    @Test
    fun homeLaunchAndSyncNowSendPendingTrips() {
        runBlocking { dao.insert(completedTrip("Site Visit", T0, 1.0)) }
        server.enqueue(MockResponse().setBody("{}"))
        // Opening the home screen syncs pending trips by itself; waitUntil pumps the main looper
        // until none are left.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { unsynced() == 0 }

        runBlocking { dao.insert(completedTrip("Bank Work", T0 + 1, 1.0)) }
        server.enqueue(MockResponse().setBody("{}"))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btnSyncNow)!!.performClick()
        // The toast says 1 because the first trip was already sent on launch; the two requests are
        // one per sync.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Synced 1 trip(s)" }
        assertEquals(0, unsynced())
        assertEquals(2, server.requestCount)
    }
}
