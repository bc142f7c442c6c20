/*
 * Feeds hand-made fixes to a started LocationTrackingService and reads the state it exposes on its
 * class: accepted points, distance, the mock flag and the stationary flag. One test walks the
 * filters that decide whether a fix counts and whether it adds distance. The other moves
 * Robolectric's clock three minutes so that zero-speed fixes make the trip stationary, and checks
 * that the tracking screen follows.
 */
package com.weldetor.app.service

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import com.weldetor.app.R
import com.weldetor.app.deliver
import com.weldetor.app.fix
import com.weldetor.app.freshDatabase
import com.weldetor.app.ui.TrackingActivity
import com.weldetor.app.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class LocationTrackingServiceTest {
    /**
     * Runs for each test instance, so each test's service writes to a new, empty database.
     */
    init { freshDatabase() }

    private fun startService() = Robolectric.buildService(LocationTrackingService::class.java,
        Intent().setAction(LocationTrackingService.ACTION_START)).create().startCommand(0, 1).get()

    @Test
    fun fixesAreFilteredBeforeTheyAddDistance() {
        val service = startService()
        fun points() = LocationTrackingService.pointsAccepted
        val km = { LocationTrackingService.distanceKm }

        deliver(service, fix(0.0, 0))                                  // the baseline
        assertEquals(1, points())
        deliver(service, fix(100.0, 3_000, accuracyM = 30f, mock = true)) // over 25 m: rejected,
        assertEquals(1, points())                                      // but a mock fix marks the trip
        assertTrue(LocationTrackingService.mockGpsDetected)
        deliver(service, fix(200.0, 4_000))                            // 720 km/h: a jump, ignored
        assertEquals(1, points())
        deliver(service, fix(4.0, 6_000))                              // under 5 m: jitter, no distance
        assertEquals(2, points())
        assertEquals(0.0, km(), 0.0)
        // Each step is 50 m in 3 s, from the 4 m point to 54 m and then to 104 m. The total of 0.1
        // km shows distance is measured from the last kept fix; measuring from the baseline would
        // give 0.104.
        deliver(service, fix(54.0, 9_000), fix(104.0, 12_000))         // 60 km/h: both count
        assertEquals(4, points())
        assertEquals(0.1, km(), 0.0005)

        val shown = shadowOf(service.getSystemService(NotificationManager::class.java))
            .getNotification(LocationTrackingService.NOTIF_ID)
        // The notification rounds the distance to one decimal.
        assertEquals("Tracking distance: 0.1 km", shown.extras.getString(Notification.EXTRA_TEXT))
    }

    /** Instrumenting the service lets Robolectric's clock stand in for its System.currentTimeMillis. */
    @Test
    @Config(instrumentedPackages = ["com.weldetor.app.service"])
    fun threeSlowMinutesMarkTheTripStationaryOnTheScreen() {
        // With the permission granted the screen goes on instead of asking and closing, as
        // deniedLocationClosesTheScreen shows it does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = Robolectric.buildActivity(TrackingActivity::class.java).setup().get()
        val label = screen.findViewById<View>(R.id.txtStationary)!!
        val service = startService()

        // Two zero-speed fixes 3 s apart are too short a spell to count as stationary.
        deliver(service, fix(0.0, 0, speedMps = 0f), fix(0.0, 3_000, speedMps = 0f))
        assertFalse(LocationTrackingService.isStationary)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3))
        // After three minutes on the shadow clock the next zero-speed fix sets the flag. The
        // screen learns of it through the main looper, hence waitUntil.
        deliver(service, fix(0.0, 183_000, speedMps = 0f))
        assertTrue(LocationTrackingService.isStationary)
        waitUntil { label.visibility == View.VISIBLE }
        assertEquals(0.0, LocationTrackingService.distanceKm, 0.0)

        deliver(service, fix(30.0, 186_000, speedMps = 10f))           // moving again
        assertFalse(LocationTrackingService.isStationary)
        waitUntil { label.visibility == View.GONE }
        // The 30 m step clears the flag and adds 0.03 km to the zero distance.
        assertEquals(0.03, LocationTrackingService.distanceKm, 0.0005)
    }
}
