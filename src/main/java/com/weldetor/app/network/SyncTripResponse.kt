/*
 * Sync reply; each field stays null when the JSON omits it.
 */
package com.weldetor.app.network

data class SyncTripResponse(
    val success: Boolean?,
    val trip_id: Int?,
    val error: String?
)
