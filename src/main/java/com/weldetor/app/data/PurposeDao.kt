/*
 * Room queries for purpose rows: read all or only active ones, insert, and update.
 */
package com.weldetor.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PurposeDao {
    /**
     * Compares with 1 because Room stores the Boolean as an integer.
     */
    @Query("SELECT * FROM purposes WHERE active = 1") suspend fun getActive(): List<PurposeChip>
    @Query("SELECT * FROM purposes") suspend fun getAll(): List<PurposeChip>
    @Insert suspend fun insert(purpose: PurposeChip)
    @Update suspend fun update(purpose: PurposeChip)
}
