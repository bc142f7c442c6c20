/*
 * Lists completed trips and shows a summary of distinct days, trip count, total distance and total
 * claim, with a button that exports the same trips as CSV. One coroutine loads the trips from the
 * database, hands them to the adapter, computes the totals and then wires the export button with
 * that list.
 */
package com.weldetor.app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldetor.app.data.AppDatabase
import com.weldetor.app.databinding.ActivityReportBinding
import com.weldetor.app.util.CsvExporter
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReportActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReportBinding
    private lateinit var adapter: TripAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Starts with an empty list so the RecyclerView has an adapter before the coroutine
        // delivers data.
        adapter = TripAdapter(emptyList())
        binding.recyclerTrips.layoutManager = LinearLayoutManager(this)
        binding.recyclerTrips.adapter = adapter

        lifecycleScope.launch {
            val db = AppDatabase.getInstance(applicationContext)

            // --- Load completed trips ---
            val trips = db.tripDao().getCompletedTrips()
            adapter.updateData(trips)

            // --- Calculate summary values ---
            val totalKm = trips.sumOf { it.distanceKm }
            val totalClaim = trips.sumOf { it.amount }

            // Counts distinct calendar days by formatting each trip time as yyyy-MM-dd in the
            // default time zone; three trips falling on two dates give Days: 2.
            val daysCount = trips.map { trip ->
                SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(Date(trip.tripDateMillis))
            }.toSet().size

            // Distance is rounded to one decimal place and the claim to two, both formatted using
            // the default locale.
            binding.txtSummary.text =
                "Days: $daysCount   Trips: ${trips.size}\nTotal KM: %.1f   Claim: ₹%.2f".format(totalKm, totalClaim)

            // --- Export CSV button ---
            binding.btnExportCsv.setOnClickListener {
                // The listener is attached only after loading finishes, and it exports the list
                // that was loaded when the screen was created.
                CsvExporter.export(this@ReportActivity, trips)
            }
        }
    }
}
