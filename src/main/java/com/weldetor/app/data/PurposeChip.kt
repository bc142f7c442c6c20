/*
 * Purposes table row; an id of 0 lets Room generate the key.
 */
package com.weldetor.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "purposes")
data class PurposeChip(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val active: Boolean = true
)
