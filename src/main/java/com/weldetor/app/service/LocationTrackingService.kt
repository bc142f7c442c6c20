/*
 * Runs a foreground service that receives fused location fixes every two to three seconds, filters
 * them and sums the distance travelled in kilometres. START and STOP intents drive it: START
 * resets the shared counters, posts the ongoing notification and subscribes the callback, while
 * STOP unsubscribes and ends the service. Each fix goes through onLocation, which flags mock
 * fixes, drops inaccurate or impossibly fast ones, detects standing still and skips small jitter
 * before adding distance, refreshing the notification and pinging TripSyncRepository on the IO
 * dispatcher. The companion fields are read by other code, and onUpdate fires after every point
 * that is counted.
 */
package com.weldetor.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.weldetor.app.network.TripSyncRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationTrackingService : Service() {

    companion object {
        const val CHANNEL_ID = "weldetor_tracking"
        const val NOTIF_ID = 1001
        const val ACTION_START = "START"
        const val ACTION_STOP = "STOP"

        // GPS quality thresholds
        private const val MIN_ACCURACY_M = 25.0       // reject fixes worse than 25 m
        /**
         * A step shorter than this moves the baseline to the new fix but adds no distance.
         */
        private const val MIN_JUMP_M = 5.0             // don't accumulate jumps < 5 m
        /**
         * Speed is taken between the previous kept fix and the new one, e.g. 100 m in 2 s is 50
         * m/s, or 180 km/h, so that fix is dropped.
         */
        private const val MAX_SPEED_KMH = 150.0        // mock-GPS speed jump guard
        /**
         * Measured by wall clock from the first slow fix, not from fix timestamps.
         */
        private const val STATIONARY_WINDOW_MS = 180_000L // 3 minutes
        private const val STATIONARY_SPEED_KMH = 1.0

        // State shared via companion object (simple approach)
        var distanceKm: Double = 0.0
        var isStationary: Boolean = false
        var mockGpsDetected: Boolean = false
        var pointsAccepted: Int = 0

        // Listener invoked on every accepted location update
        var onUpdate: (() -> Unit)? = null
    }

    private lateinit var fusedClient: FusedLocationProviderClient
    private var tripActive = false
    private var lastAccepted: Location? = null
    private var stationarySince: Long? = null
    private lateinit var syncRepo: TripSyncRepository

    /**
     * Only the newest fix of each batch is processed.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let { onLocation(it) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        fusedClient = LocationServices.getFusedLocationProviderClient(this)
        syncRepo = TripSyncRepository(applicationContext)
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> startTracking()
            ACTION_STOP  -> stopTracking()
        }
        // If the system recreates the service, it passes a null intent, which matches neither
        // action, so nothing restarts until a new START arrives.
        return START_STICKY
    }

    private fun startTracking() {
        // Reset state
        distanceKm = 0.0; pointsAccepted = 0; mockGpsDetected = false
        isStationary = false; lastAccepted = null; stationarySince = null
        tripActive = true

        // Posted before requesting updates so the service runs in the foreground while it tracks
        // location.
        startForeground(NOTIF_ID, buildNotification())

        val request = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY, 3000L
        ).setMinUpdateIntervalMillis(2000L).build()

        try {
            fusedClient.requestLocationUpdates(request, locationCallback, mainLooper)
        } catch (e: SecurityException) {
            // Thrown when location permission is not granted, so the service ends instead of
            // running without updates.
            stopSelf()
        }
    }

    private fun stopTracking() {
        tripActive = false
        fusedClient.removeLocationUpdates(locationCallback)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun onLocation(loc: Location) {
        // 1. Mock GPS detection
        if (loc.isFromMockProvider) mockGpsDetected = true

        // 2. Accuracy gate
        if (loc.accuracy > MIN_ACCURACY_M) return

        val prev = lastAccepted
        // The first fix that passes the accuracy gate only sets the baseline and adds no distance.
        if (prev == null) {
            lastAccepted = loc
            pointsAccepted++
            notifyUpdate()
            return
        }

        val distM  = prev.distanceTo(loc).toDouble()
        val dtSec  = (loc.time - prev.time) / 1000.0
        // Fix times are in milliseconds; a zero or negative gap gives speed 0, which counts as
        // slow.
        val speedKmh = if (dtSec > 0) (distM / dtSec) * 3.6 else 0.0

        // 3. Mock-GPS speed jump guard
        if (speedKmh > MAX_SPEED_KMH) return

        // 4. Stationary detection
        val speedNow = if (loc.hasSpeed()) loc.speed * 3.6 else speedKmh
        if (speedNow < STATIONARY_SPEED_KMH) {
            if (stationarySince == null) stationarySince = System.currentTimeMillis()
            val elapsed = System.currentTimeMillis() - stationarySince!!
            // After three slow minutes every later slow fix replaces the baseline and returns
            // here, so nothing accumulates until a fix at 1 km/h or more clears the state.
            if (elapsed >= STATIONARY_WINDOW_MS) {
                isStationary = true
                lastAccepted = loc
                pointsAccepted++
                notifyUpdate()
                return  // hard-stop distance accumulation
            }
        } else {
            isStationary = false
            stationarySince = null
        }

        // 5. Jitter filter
        if (distM < MIN_JUMP_M) {
            lastAccepted = loc; pointsAccepted++; notifyUpdate(); return
        }

        // 6. Accumulate
        distanceKm += distM / 1000.0
        lastAccepted = loc
        pointsAccepted++
        notifyUpdate()
        updateNotification()
        // 7. Ping location to backend (high frequency)
        CoroutineScope(Dispatchers.IO).launch {
            // tripActive is read when the coroutine runs, not when the fix arrived.
            syncRepo.pingLocation(loc, tripActive = tripActive)
        }
    }

    private fun notifyUpdate() { onUpdate?.invoke() }

    private fun buildNotification(): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("WeldeTor — Trip in progress")
            .setContentText("Tracking distance: ${"%.1f".format(distanceKm)} km")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setOngoing(true)
            .build()

    private fun updateNotification() {
        val mgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        mgr.notify(NOTIF_ID, buildNotification())
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the ongoing notification silent; the channel is only needed
            // from Android O on.
            val ch = NotificationChannel(CHANNEL_ID, "Trip Tracking",
                NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(ch)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
