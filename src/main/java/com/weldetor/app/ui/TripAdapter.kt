/*
 * Shows trips in a RecyclerView, one row per Trip with its purpose, start time and distance, and
 * amount in rupees; updateData swaps in a new list.
 */
package com.weldetor.app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldetor.app.data.Trip
import com.weldetor.app.databinding.ItemTripBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TripAdapter(private var trips: List<Trip>) : RecyclerView.Adapter<TripAdapter.VH>() {

    /**
     * For example "05 Mar, 02:30 PM"; Locale.US keeps English month names and AM/PM markers.
     */
    private val dateFmt = SimpleDateFormat("dd MMM, hh:mm a", Locale.US)

    class VH(val binding: ItemTripBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemTripBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val trip = trips[position]
        holder.binding.tripPurpose.text = trip.purpose
        // Distance is rounded to one decimal, so 12.345 shows as "12.3 km".
        holder.binding.tripMeta.text = "${dateFmt.format(Date(trip.startTimeMillis))} • ${String.format("%.1f", trip.distanceKm)} km"
        // Amount is shown to two decimals, so 150.5 shows as "₹150.50".
        holder.binding.tripAmount.text = "₹${String.format("%.2f", trip.amount)}"
    }

    override fun getItemCount(): Int = trips.size

    fun updateData(newTrips: List<Trip>) {
        trips = newTrips
        // The whole list is replaced and every row redrawn, since no per-item changes are worked
        // out.
        notifyDataSetChanged()
    }
}
