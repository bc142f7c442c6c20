/*
 * Runs the tracking screen through its life: the permission request, starting an incomplete trip
 * and the service, following the service's fixes, stopping, and saving through the purpose dialog.
 * Robolectric only records the START and STOP intents the screen sends. The test hands them to a
 * service it builds itself and feeds with deliver. The dialog is looked up by fragment tag after
 * idling the main looper. The last test checks that the dialog survives a rotation without a
 * second trip being opened.
 */
package com.weldetor.app.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.weldetor.app.R
import com.weldetor.app.deliver
import com.weldetor.app.fix
import com.weldetor.app.freshDatabase
import com.weldetor.app.service.LocationTrackingService
import com.weldetor.app.util.Prefs
import com.weldetor.app.waitUntil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets a new, empty database; db is kept for the purpose DAO as well as the
     * trip DAO.
     */
    private val db = freshDatabase()
    private val dao = db.tripDao()

    @Test
    fun deniedLocationClosesTheScreen() {
        val activity = Robolectric.buildActivity(TrackingActivity::class.java).setup().get()
        // Without the permission the screen asks for it at once; the shadow records that request.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])

        // Denying closes the screen before any service has been started.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun tripIsStartedMeasuredStoppedAndSavedWithItsPurpose() {
        val server = MockWebServer().apply { start() }         // the sync server, answering 200
        // A dispatcher answers every request with {} because pings and the trip sync both arrive,
        // in an order the test does not script.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{}")
        }
        // A Bike rate of 4.0 lets the test see the stored rate copied onto the new trip.
        Prefs(app).apply { setRate("Bike", 4.0); syncBaseUrl = server.url("/").toString(); syncApiKey = "k"; syncEnabled = true }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(TrackingActivity::class.java).setup().get()

        // Start: an incomplete trip with the default vehicle and its rate; the service gets START.
        waitUntil { runBlocking { dao.getIncompleteTrip() } != null }
        val started = runBlocking { dao.getIncompleteTrip() }!!
        assertEquals("Bike", started.vehicleType)
        assertEquals(4.0, started.ratePerKm, 0.0)
        val start = shadowOf(app).nextStartedService
        assertEquals(LocationTrackingService::class.java.name, start.component!!.className)
        assertEquals("START", start.action)
        // The recorded START intent is not run by Robolectric, so a service is built from it here.
        val service = Robolectric.buildService(LocationTrackingService::class.java, start)
            .create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        // Measure: the screen follows the service's fixes.
        deliver(service, fix(0.0, 0), fix(50.0, 3_000))
        // The screen shows two decimals, so the 50 m between the two fixes reads 0.05 km.
        waitUntil { activity.findViewById<TextView>(R.id.txtDistance)!!.text == "0.05 km" }

        // Stop: the service stops, the trip keeps its numbers, the purpose dialog opens.
        activity.findViewById<View>(R.id.btnStop)!!.performClick()
        val stop = shadowOf(app).nextStartedService
        assertEquals("STOP", stop.action)
        // STOP is handed over by hand, for the same reason START was.
        service.onStartCommand(stop, 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)

        val dialog = purposeDialog(activity)
        dialog.findViewById<EditText>(R.id.inputPurpose)!!.setText("Client Meeting")
        dialog.findViewById<EditText>(R.id.inputClient)!!.setText(" Acme ")
        dialog.findViewById<View>(R.id.btnSaveTrip)!!.performClick()
        waitUntil { activity.isFinishing }

        val saved = runBlocking { dao.getCompletedTrips() }.single()
        // The same id shows that stopping completes the row made at start instead of adding one.
        // The 2 points are the baseline and the 50 m fix, and the client's spaces were trimmed.
        assertEquals(started.id, saved.id)
        assertEquals("Client Meeting", saved.purpose)
        assertEquals("Acme", saved.client)
        assertEquals(0.05, saved.distanceKm, 0.0005)
        assertEquals(2, saved.gpsPointsCount)
        assertTrue(saved.endTimeMillis!! >= saved.startTimeMillis)
        // Set because the {} reply counts as a successful sync.
        assertTrue(saved.synced)
        server.shutdown()
    }

    @Test
    fun purposeDialogOffersChipsAndSpeechRefusesJunkAndOutlivesRotation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildActivity(TrackingActivity::class.java).setup()
        val activity = controller.get()
        // The trip's insert creates the database, which seeds the purposes on its own thread.
        waitUntil { runBlocking { db.purposeDao().getActive() }.size == 8 }
        activity.findViewById<View>(R.id.btnStop)!!.performClick()
        val dialog = purposeDialog(activity)
        val purpose = dialog.findViewById<EditText>(R.id.inputPurpose)!!

        // The eight purposes seeded with the database, as chips; a tap fills the field.
        val chips = dialog.findViewById<ChipGroup>(R.id.chipGroupPurposes)!!
        waitUntil { chips.childCount == 8 }
        assertEquals("Site Visit", (chips.getChildAt(0) as TextView).text)
        chips.getChildAt(4).performClick()
        assertEquals("Government Office", purpose.text.toString())

        // The mic asks for speech recognition; its first result fills the field.
        dialog.findViewById<View>(R.id.btnMic)!!.performClick()
        val speech = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.action)
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Bank work", "Bank walk")))
        assertEquals("Bank work", purpose.text.toString())

        // A purpose the validator refuses shows its message, and the dialog stays.
        purpose.setText("12345")
        dialog.findViewById<View>(R.id.btnSaveTrip)!!.performClick()
        // The error goes on the layout and nothing is saved: the dialog stays and the activity
        // keeps running.
        assertEquals("Purpose cannot be only numbers", dialog.findViewById<TextInputLayout>(R.id.purposeLayout)!!.error)
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)

        // Rotated: no new trip starts, and the popup, shown anew, still saves the open trip.
        val started = runBlocking { dao.getIncompleteTrip() }!!
        // Cleared so that any service start caused by recreate would show up below.
        shadowOf(app).clearStartedServices()
        val rotated = controller.recreate().get()
        assertNull(shadowOf(app).nextStartedService)
        // Shown anew, the popup starts from the trip's purpose, not the restored "12345".
        waitUntil { purposeDialog(rotated).findViewById<EditText>(R.id.inputPurpose)!!.text.isEmpty() }
        val popup = purposeDialog(rotated)
        popup.findViewById<EditText>(R.id.inputPurpose)!!.setText("Bank Work")
        popup.findViewById<View>(R.id.btnSaveTrip)!!.performClick()
        waitUntil { rotated.isFinishing }
        // The same id, and no incomplete trip left, show that the rotated screen completed the
        // trip started before rotation.
        assertEquals(started.id, runBlocking { dao.getCompletedTrips() }.single().id)
        assertNull(runBlocking { dao.getIncompleteTrip() })
    }

    /**
     * Idles the main looper first so that pending fragment transactions have run. dialog stays
     * null until the fragment has been shown, which fails at !!.
     */
    private fun purposeDialog(activity: TrackingActivity): Dialog {
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("purpose_popup") as DialogFragment).dialog!!
    }
}
