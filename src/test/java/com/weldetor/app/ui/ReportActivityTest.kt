/*
 * Opens the report screen on three completed trips and one open trip, then checks its summary, its
 * list and the CSV it shares. The export writes a file under cacheDir/reports and offers it
 * through a chooser. The chooser wraps an ACTION_SEND carrying a FileProvider URI, which the test
 * follows back to the file to read its rows.
 */
package com.weldetor.app.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldetor.app.R
import com.weldetor.app.T0
import com.weldetor.app.completedTrip
import com.weldetor.app.data.Trip
import com.weldetor.app.freshDatabase
import com.weldetor.app.waitUntil
import java.io.File
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    @Test
    fun reportSumsTheClaimAndSharesItAsCsv() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val dao = freshDatabase().tripDao()
        runBlocking {
            dao.insert(completedTrip("Site Visit", T0, 12.345))
            dao.insert(completedTrip("Bank Work", T0 + 3_600_000, 4.0, rate = 10.0).apply { mockGpsDetected = true })
            dao.insert(completedTrip("Delivery, \"urgent\"", T0 + 86_400_000, 10.0))
            // Not completed, so it is left out of every total, the list and the CSV.
            dao.insert(Trip(tripDateMillis = T0, startTimeMillis = T0))
        }
        val report = Robolectric.buildActivity(ReportActivity::class.java).setup().get()

        val summary = report.findViewById<TextView>(R.id.txtSummary)!!
        waitUntil { summary.text.isNotEmpty() }
        // Days are 2 because the third trip lies one day after T0. Total km is 12.345 + 4 + 10 =
        // 26.345, shown as 26.3. The claim is 43.2075 + 40 + 35 = 118.2075, shown as 118.21.
        assertEquals("Days: 2   Trips: 3\nTotal KM: 26.3   Claim: ₹118.21", summary.text.toString())
        assertEquals(3, report.findViewById<RecyclerView>(R.id.recyclerTrips)!!.adapter!!.itemCount)

        Locale.setDefault(Locale.GERMANY)      // a device that writes 12,3: the CSV still says 12.3
        report.findViewById<View>(R.id.btnExportCsv)!!.performClick()
        val chooser = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/csv", share.type)
        @Suppress("DEPRECATION")
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.weldetor.app.fileprovider", uri.authority)

        // single() also asserts that the export wrote exactly one file.
        val file = File(report.cacheDir, "reports").listFiles()!!.single()
        assertEquals(file.name, uri.lastPathSegment)
        val csv = file.readLines()
        // Rows run newest first. Text fields are quoted, so the comma in the purpose stays inside
        // one field, and its double quotes come out as single quotes. Km keeps one decimal, rate
        // and amount two, and only the second row has Mock GPS Yes.
        assertEquals(listOf(
            "Sr,Date,Day,Start,End,Hrs,From-To,Purpose,Client,Vehicle,Km,Rate,Amount,GPS Points,Purpose-Edited,Mock GPS",
            "1,15 Nov 2023,Wednesday,10:13 PM,10:43 PM,0.5h,\" - \",\"Delivery, 'urgent'\",\"Acme\",Bike,10.0,3.50,35.00,0,No,No",
            "2,14 Nov 2023,Tuesday,11:13 PM,11:43 PM,0.5h,\" - \",\"Bank Work\",\"Acme\",Bike,4.0,10.00,40.00,0,No,Yes",
            "3,14 Nov 2023,Tuesday,10:13 PM,10:43 PM,0.5h,\" - \",\"Site Visit\",\"Acme\",Bike,12.3,3.50,43.21,0,No,No"
        ), csv)
    }
}
