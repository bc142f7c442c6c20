/*
 * Room data access for the trips table: writes replace or update whole rows, and ordered reads
 * return the newest trips first.
 */
package com.weldetor.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

@Dao
interface TripDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(trip: Trip)

    @Update
    suspend fun update(trip: Trip)

    @Query("SELECT * FROM trips ORDER BY startTimeMillis DESC")
    fun getAllTrips(): Flow<List<Trip>>

    @Query("SELECT * FROM trips WHERE completed = 1 ORDER BY startTimeMillis DESC")
    suspend fun getCompletedTrips(): List<Trip>

    /**
     * Returns only the most recently started unfinished trip, or null when none exists.
     */
    @Query("SELECT * FROM trips WHERE completed = 0 ORDER BY startTimeMillis DESC LIMIT 1")
    suspend fun getIncompleteTrip(): Trip?

    @Query("SELECT * FROM trips WHERE synced = 0 AND completed = 1")
    suspend fun getUnsyncedTrips(): List<Trip>

    /**
     * Sets the sync flag by id alone; an unknown id changes no row.
     */
    @Query("UPDATE trips SET synced = 1 WHERE id = :tripId")
    suspend fun markSynced(tripId: String)
}
