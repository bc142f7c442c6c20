/*
 * Builds a CSV report of trips in memory, writes it to a new file in the app cache and opens a
 * share chooser for that file. Each row follows the header order, with free text quoted so that
 * commas stay inside one cell. The file is exposed through a FileProvider content URI, so the
 * app's manifest must declare a provider with the matching authority.
 */
package com.weldetor.app.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.weldetor.app.data.Trip
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CsvExporter {

    /**
     * Sixteen columns, and each row below must list its values in this same order.
     */
    private val header = listOf(
        "Sr", "Date", "Day", "Start", "End", "Hrs", "From-To",
        "Purpose", "Client", "Vehicle", "Km", "Rate", "Amount",
        "GPS Points", "Purpose-Edited", "Mock GPS"
    )

    fun export(context: Context, trips: List<Trip>) {
        // Locale.US keeps month and day names in English, and a dot in numbers, on any device.
        val dateFmt = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val dayFmt = SimpleDateFormat("EEEE", Locale.US)
        // "hh" with "a" gives a 12-hour clock, e.g. 02:30 PM.
        val timeFmt = SimpleDateFormat("hh:mm a", Locale.US)

        val sb = StringBuilder()
        sb.append(header.joinToString(",")).append('\n')
        trips.forEachIndexed { i, t ->
            // Quote free text so commas stay inside one cell
            fun esc(v: String) = "\"${v.replace("\"", "'")}\""
            // Only text fields go through esc, and the vehicle and number cells are written raw. A
            // null end time leaves an empty cell, and 90 minutes gives "1.5h".
            val row = listOf(
                (i + 1).toString(),
                dateFmt.format(Date(t.tripDateMillis)),
                dayFmt.format(Date(t.tripDateMillis)),
                timeFmt.format(Date(t.startTimeMillis)),
                t.endTimeMillis?.let { timeFmt.format(Date(it)) } ?: "",
                "%.1fh".format(Locale.US, t.durationMinutes / 60.0),
                esc("${t.fromLocation ?: ""} - ${t.toLocation ?: ""}"),
                esc(t.purpose),
                esc(t.client ?: ""),
                t.vehicleType,
                "%.1f".format(Locale.US, t.distanceKm),
                "%.2f".format(Locale.US, t.ratePerKm),
                "%.2f".format(Locale.US, t.amount),
                t.gpsPointsCount.toString(),
                if (t.purposeEdited) "Yes" else "No",
                if (t.mockGpsDetected) "Yes" else "No"
            )
            sb.append(row.joinToString(",")).append('\n')
        }

        val dir = File(context.cacheDir, "reports").apply { mkdirs() }
        // The timestamp gives each export its own file instead of overwriting an earlier one.
        val file = File(dir, "weldetor_report_${System.currentTimeMillis()}.csv")
        file.writeText(sb.toString())

        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", file
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI for this share.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, "Share WeldeTor Report"))
    }
}
