/*
 * Types values into the settings screen, saves, and checks both what Prefs returns and what a
 * newly opened settings screen shows. Text is trimmed on save. An empty or non-numeric rate falls
 * back to the vehicle's default, which the asserts show as 3.5 for Bike and 10.0 for Car.
 */
package com.weldetor.app.ui

import android.view.View
import android.widget.EditText
import com.google.android.material.switchmaterial.SwitchMaterial
import com.weldetor.app.R
import com.weldetor.app.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun savedSettingsAreStoredAndShownAgain() {
        val prefs = Prefs(RuntimeEnvironment.getApplication())
        prefs.setRate("Bike", 9.0)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A rate already stored is shown as soon as the screen opens, before any typing.
        assertEquals("9.0", settings.findViewById<EditText>(R.id.inputRateBike)!!.text.toString())

        fun type(id: Int, text: String) = settings.findViewById<EditText>(id)!!.setText(text)
        type(R.id.inputName, "  Ravi Kumar ")
        type(R.id.inputEmpId, "E-17")
        type(R.id.inputDept, "Sales")
        type(R.id.inputRateBike, "")          // empty: back to the default
        type(R.id.inputRateScooter, "4.25")
        type(R.id.inputRateCar, "twelve")     // not a number: the default
        type(R.id.inputSyncUrl, " https://sync.example.test/ ")
        type(R.id.inputSyncKey, " key-1 ")
        settings.findViewById<SwitchMaterial>(R.id.switchSyncEnabled)!!.isChecked = true
        settings.findViewById<View>(R.id.btnSaveSettings)!!.performClick()
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast())

        assertEquals("Ravi Kumar", prefs.employeeName)
        assertEquals(3.5, prefs.getRate("Bike"), 0.0)
        assertEquals(4.25, prefs.getRate("Scooter"), 0.0)
        assertEquals(10.0, prefs.getRate("Car"), 0.0)
        // The URL loses its surrounding spaces and its trailing slash.
        assertEquals("https://sync.example.test", prefs.syncBaseUrl)
        assertEquals("key-1", prefs.syncApiKey)
        // True here, with sync switched on and both a URL and a key set.
        assertTrue(prefs.isSyncConfigured)

        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        fun shown(id: Int) = again.findViewById<EditText>(id)!!.text.toString()
        // Rates come back in Double's text form, so the default for Car shows as "10.0", not "10".
        assertEquals(listOf("Ravi Kumar", "E-17", "Sales", "3.5", "4.25", "10.0", "https://sync.example.test", "key-1"),
            listOf(R.id.inputName, R.id.inputEmpId, R.id.inputDept, R.id.inputRateBike, R.id.inputRateScooter,
                R.id.inputRateCar, R.id.inputSyncUrl, R.id.inputSyncKey).map(::shown))
        assertTrue(again.findViewById<SwitchMaterial>(R.id.switchSyncEnabled)!!.isChecked)
    }
}
