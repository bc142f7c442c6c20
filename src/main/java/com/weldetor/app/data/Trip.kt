/*
 * Room entity for one trip row; its pay amount, duration and purpose lock are recomputed from
 * stored fields on every read.
 */
package com.weldetor.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.UUID

@Entity(tableName = "trips")
data class Trip(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val tripDateMillis: Long,
    val startTimeMillis: Long,
    var endTimeMillis: Long? = null,
    var fromLocation: String? = null,
    var toLocation: String? = null,
    var purpose: String = "",
    var purposeEdited: Boolean = false,
    var purposeSetAtMillis: Long = System.currentTimeMillis(),
    var client: String? = null,
    var vehicleType: String = "Bike",
    var distanceKm: Double = 0.0,
    var ratePerKm: Double = 3.5,
    var gpsPointsCount: Int = 0,
    var mockGpsDetected: Boolean = false,
    var synced: Boolean = false,
    var completed: Boolean = false
) {
    /**
     * Rounds to two decimals: 12.345 km at 3.5 gives 43.2075, times 100 rounds to 4321, so 43.21.
     */
    val amount: Double
        get() = Math.round((distanceKm * ratePerKm) * 100) / 100.0

    /**
     * Whole minutes, truncated; 0 while the trip has no end time.
     */
    val durationMinutes: Int
        get() = endTimeMillis?.let { ((it - startTimeMillis) / 60000L).toInt() } ?: 0

    /**
     * True once 24 hours have passed since purposeSetAtMillis.
     */
    val purposeLocked: Boolean
        get() = (System.currentTimeMillis() - purposeSetAtMillis) >= (24L * 60 * 60 * 1000)
}
