/*
 * Home screen that lists up to ten completed trips from the local database and opens the tracking,
 * report and settings screens. On creation it starts a sync of pending trips, and each resume
 * reloads the list, so trips finished in other screens show up on return.
 */
package com.weldetor.app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldetor.app.data.AppDatabase
import com.weldetor.app.databinding.ActivityMainBinding
import com.weldetor.app.network.TripSyncRepository
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var adapter: TripAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Starts empty and is filled by loadRecentTrips on resume.
        adapter = TripAdapter(emptyList())
        binding.recyclerRecentTrips.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            // Qualified because inside apply a bare adapter would refer to the RecyclerView's own
            // property.
            adapter = this@MainActivity.adapter
        }

        binding.btnStartTrip.setOnClickListener {
            startActivity(Intent(this, TrackingActivity::class.java))
        }
        binding.btnReport.setOnClickListener {
            startActivity(Intent(this, ReportActivity::class.java))
        }
        binding.btnSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        // Sync any pending trips on launch
        lifecycleScope.launch {
            TripSyncRepository(applicationContext).syncPendingTrips()
        }
    }

    override fun onResume() {
        super.onResume()
        loadRecentTrips()
    }

    private fun loadRecentTrips() {
        lifecycleScope.launch {
            val dao = AppDatabase.getInstance(applicationContext).tripDao()
            // All completed trips are loaded, then the first ten are kept in the order the DAO
            // returns them.
            val trips = dao.getCompletedTrips().take(10)
            adapter.updateData(trips)
        }
    }
}
