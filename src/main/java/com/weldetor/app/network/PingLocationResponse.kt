/*
 * Ping reply; Gson leaves either field null when the JSON omits it.
 */
package com.weldetor.app.network

data class PingLocationResponse(
    val success: Boolean?,
    val error: String?
)
