/*
 * Keeps user settings in a private SharedPreferences file, with each property reading a fallback
 * default and writing through apply(). Missing strings read back as empty text, except the
 * vehicle, which falls back to "Bike". Rates are stored per vehicle type, and the sync fields
 * combine into one readiness check.
 */
package com.weldetor.app.util

import android.content.Context

/** SharedPreferences wrapper for settings: name, employee ID, department, default vehicle, rates, theme, sync. */
class Prefs(context: Context) {
    private val sp = context.getSharedPreferences("weldetor_prefs", Context.MODE_PRIVATE)

    var employeeName: String
        get() = sp.getString("emp_name", "") ?: ""
        set(v) = sp.edit().putString("emp_name", v).apply()

    var employeeId: String
        get() = sp.getString("emp_id", "") ?: ""
        set(v) = sp.edit().putString("emp_id", v).apply()

    var department: String
        get() = sp.getString("emp_dept", "") ?: ""
        set(v) = sp.edit().putString("emp_dept", v).apply()

    var defaultVehicle: String
        get() = sp.getString("default_vehicle", "Bike") ?: "Bike"
        set(v) = sp.edit().putString("default_vehicle", v).apply()

    /**
     * The key is "rate_" plus the type. With nothing stored, "Car" gives 10.0 and any other type
     * gives 3.5.
     */
    fun getRate(vehicleType: String): Double {
        val default = if (vehicleType == "Car") 10.0 else 3.5
        return sp.getFloat("rate_$vehicleType", default.toFloat()).toDouble()
    }

    fun setRate(vehicleType: String, rate: Double) {
        // The rate is stored as a Float, so 3.3 reads back as about 3.2999999523.
        sp.edit().putFloat("rate_$vehicleType", rate.toFloat()).apply()
    }

    /** Theme preference: false = Light (default), true = Dark. */
    var darkMode: Boolean
        get() = sp.getBoolean("dark_mode", false)
        set(v) = sp.edit().putBoolean("dark_mode", v).apply()

    // ---- Cloud sync ----

    /** Base URL of the sync server, stored without trailing slash. */
    var syncBaseUrl: String
        get() = sp.getString("sync_base_url", "") ?: ""
        set(v) = sp.edit().putString("sync_base_url", v.trimEnd('/')).apply()

    /**
     * Trimmed on write, so spaces pasted around the key are dropped.
     */
    var syncApiKey: String
        get() = sp.getString("sync_api_key", "") ?: ""
        set(v) = sp.edit().putString("sync_api_key", v.trim()).apply()

    /** Off by default. */
    var syncEnabled: Boolean
        get() = sp.getBoolean("sync_enabled", false)
        set(v) = sp.edit().putBoolean("sync_enabled", v).apply()

    /**
     * All three conditions must hold, so enabled sync with a blank URL or key still counts as not
     * configured.
     */
    val isSyncConfigured: Boolean
        get() = syncEnabled && syncBaseUrl.isNotBlank() && syncApiKey.isNotBlank()
}
