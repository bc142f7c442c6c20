/*
 * Shows stored employee details, per-vehicle rates and sync settings for editing, and can start an
 * upload of pending trips. onCreate inflates the layout, creates Prefs and then fills the fields
 * from it. Both buttons write the fields back through saveValues. The sync button then runs
 * TripSyncRepository.syncPendingTrips in lifecycleScope and shows the count it returns.
 */
package com.weldetor.app.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.weldetor.app.databinding.ActivitySettingsBinding
import com.weldetor.app.network.TripSyncRepository
import com.weldetor.app.util.Prefs
import kotlinx.coroutines.launch

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var prefs: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Prefs must be assigned before loadValues runs, because loadValues reads it and an unset
        // lateinit field throws.
        prefs = Prefs(applicationContext)

        loadValues()

        binding.btnSaveSettings.setOnClickListener {
            saveValues()
        }

        binding.btnSyncNow.setOnClickListener {
            // Saving first stores the typed values before the sync starts, and shows the saved
            // toast as well.
            saveValues()
            // lifecycleScope cancels this coroutine if the activity is destroyed.
            lifecycleScope.launch {
                val repo = TripSyncRepository(applicationContext)
                val sentCount = repo.syncPendingTrips()
                Toast.makeText(
                    this@SettingsActivity,
                    "Synced $sentCount trip(s)",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun loadValues() {
        binding.inputName.setText(prefs.employeeName)
        binding.inputEmpId.setText(prefs.employeeId)
        binding.inputDept.setText(prefs.department)

        // Rates appear in Double.toString form, so a stored 10.0 shows as "10.0".
        binding.inputRateBike.setText(prefs.getRate("Bike").toString())
        binding.inputRateScooter.setText(prefs.getRate("Scooter").toString())
        binding.inputRateCar.setText(prefs.getRate("Car").toString())

        binding.inputSyncUrl.setText(prefs.syncBaseUrl)
        binding.inputSyncKey.setText(prefs.syncApiKey)
        binding.switchSyncEnabled.isChecked = prefs.syncEnabled
    }

    private fun saveValues() {
        prefs.employeeName = binding.inputName.text.toString().trim()
        prefs.employeeId = binding.inputEmpId.text.toString().trim()
        prefs.department = binding.inputDept.text.toString().trim()

        // A blank or non-numeric rate falls back to a fixed default: "abc" stores 3.5 for Bike and
        // "" stores 10.0 for Car. Numbers that do parse are stored as typed, with no range check.
        prefs.setRate("Bike", binding.inputRateBike.text.toString().toDoubleOrNull() ?: 3.5)
        prefs.setRate("Scooter", binding.inputRateScooter.text.toString().toDoubleOrNull() ?: 3.5)
        prefs.setRate("Car", binding.inputRateCar.text.toString().toDoubleOrNull() ?: 10.0)

        prefs.syncBaseUrl = binding.inputSyncUrl.text.toString().trim()
        prefs.syncApiKey = binding.inputSyncKey.text.toString().trim()
        prefs.syncEnabled = binding.switchSyncEnabled.isChecked

        Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show()
    }
}
