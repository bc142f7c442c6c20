/*
 * Runs one trip from start to stop on screen. It checks location permission, stores a new
 * incomplete Trip, starts LocationTrackingService in the foreground, and copies the service's
 * static distance and stationary fields into the layout on each onUpdate. Stopping sends
 * ACTION_STOP, copies the service totals into activeTrip, saves it and asks for purpose and
 * client. Saving that dialog marks the trip completed, updates it, syncs it through
 * TripSyncRepository and closes the screen. A recreated screen reloads activeTrip from the
 * database instead of starting a new trip.
 */
package com.weldetor.app.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.weldetor.app.data.AppDatabase
import com.weldetor.app.data.Trip
import com.weldetor.app.databinding.ActivityTrackingBinding
import com.weldetor.app.network.TripSyncRepository
import com.weldetor.app.service.LocationTrackingService
import com.weldetor.app.util.Prefs
import kotlinx.coroutines.launch

class TrackingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTrackingBinding
    private var activeTrip: Trip? = null
    /**
     * Service callbacks are posted here so updateUi always runs on the main thread, whatever
     * thread the service calls from.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private val PERMISSION_REQUEST_CODE = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrackingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // UI Update listener from service
        LocationTrackingService.onUpdate = {
            uiHandler.post { updateUi() }
        }

        binding.btnStop.setOnClickListener { stopTrip() }

        // Permission check before starting; a recreated screen carries on with its open trip
        if (savedInstanceState == null) requestPermissionsAndStart() else lifecycleScope.launch {
            // If no incomplete trip is found, activeTrip stays null and stopTrip then only stops
            // the service.
            val trip = AppDatabase.getInstance(applicationContext).tripDao().getIncompleteTrip()
            activeTrip = trip
            // A restored purpose popup has lost its save callback, so it is shown anew for the trip
            val popup = supportFragmentManager.findFragmentByTag("purpose_popup") as? PurposeDialogFragment
            if (popup != null && trip != null) { popup.dismiss(); showPurposePopup(trip) }
        }
    }

    private fun requestPermissionsAndStart() {
        val fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        
        // Only fine location decides; coarse is requested alongside it.
        if (fine != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                PERMISSION_REQUEST_CODE
            )
        } else {
            startTrip()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, fine location, is checked; a denial or an empty result, as
            // from a cancelled request, closes the screen.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startTrip()
            } else {
                finish()
            }
        }
    }

    private fun startTrip() {
        val prefs = Prefs(applicationContext)
        
        // Date, start and end come from separate clock reads, so they can differ by a few
        // milliseconds; end is overwritten in stopTrip. The rate is fixed from the default vehicle
        // at start.
        val trip = Trip(
            tripDateMillis = System.currentTimeMillis(),
            startTimeMillis = System.currentTimeMillis(),
            endTimeMillis = System.currentTimeMillis(),
            vehicleType = prefs.defaultVehicle,
            ratePerKm = prefs.getRate(prefs.defaultVehicle),
            completed = false
        )
        // This object is set before the insert coroutine runs, so stopTrip can use it even before
        // the row is written.
        activeTrip = trip

        // Create the database entry
        lifecycleScope.launch {
            AppDatabase.getInstance(applicationContext).tripDao().insert(trip)
        }

        val startIntent = Intent(this, LocationTrackingService::class.java).apply {
            action = LocationTrackingService.ACTION_START
        }
        ContextCompat.startForegroundService(this, startIntent)
    }

    private fun updateUi() {
        // With a service distance of 3.456 this shows "3.46 km"; the default locale sets the
        // decimal separator.
        binding.txtDistance.text = String.format("%.2f km", LocationTrackingService.distanceKm)
        binding.txtStationary.visibility = if (LocationTrackingService.isStationary) View.VISIBLE else View.GONE
    }

    private fun stopTrip() {
        // Stop service
        val stopIntent = Intent(this, LocationTrackingService::class.java).apply {
            action = LocationTrackingService.ACTION_STOP
        }
        // Sent before the null check, so the service stops even when no trip is held.
        startService(stopIntent)

        val trip = activeTrip ?: return
        // The trip is changed in place, so the popup callback's later update carries these totals
        // too.
        trip.endTimeMillis = System.currentTimeMillis()
        trip.distanceKm = LocationTrackingService.distanceKm
        trip.gpsPointsCount = LocationTrackingService.pointsAccepted
        trip.mockGpsDetected = LocationTrackingService.mockGpsDetected

        // Save progress into db
        lifecycleScope.launch {
            val db = AppDatabase.getInstance(applicationContext)
            db.tripDao().update(trip)
        }

        // Always show purpose popup after the trip
        showPurposePopup(trip)
    }

    private fun showPurposePopup(trip: Trip) {
        // The dialog is prefilled with the trip's current purpose and client, and the callback
        // runs only when the user saves.
        val dialog = PurposeDialogFragment(trip.purpose, trip.client) { purpose, client ->
            trip.purpose = purpose
            trip.client = client
            trip.completed = true

            // Update trip and trigger sync
            lifecycleScope.launch {
                val db = AppDatabase.getInstance(applicationContext)
                db.tripDao().update(trip)

                val syncRepo = TripSyncRepository(applicationContext)
                syncRepo.syncTrip(trip)
                // finish runs only after the update and syncTrip return, in order, inside this
                // coroutine.
                finish()
            }
        }
        dialog.show(supportFragmentManager, "purpose_popup")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static callback keeps the service from holding this destroyed activity.
        LocationTrackingService.onUpdate = null
    }
}
