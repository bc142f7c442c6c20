/*
 * Checks the launcher's entry screen. It must list only completed trips, newest first, with time,
 * distance and amount formatted, and its three buttons must open the tracking, report and settings
 * screens. The launch intent comes from the package manager, so the test also checks which
 * activity the manifest marks as the launcher.
 */
package com.weldetor.app.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldetor.app.R
import com.weldetor.app.T0
import com.weldetor.app.completedTrip
import com.weldetor.app.data.Trip
import com.weldetor.app.freshDatabase
import com.weldetor.app.waitUntil
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherOpensHomeWithCompletedTripsNewestFirst() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val dao = freshDatabase().tripDao()
        runBlocking {
            dao.insert(completedTrip("Site Visit", T0, 12.345))
            dao.insert(completedTrip("Bank Work", T0 + 3_600_000, 4.0, rate = 10.0))
            // Not completed, so the list leaves it out and shows two rows.
            dao.insert(Trip(tripDateMillis = T0, startTimeMillis = T0 + 7_200_000))
        }

        // As a launcher does: the manifest's MAIN/LAUNCHER activity.
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val home = Robolectric.buildActivity(cls, launch).setup().get()

        val list = home.findViewById<RecyclerView>(R.id.recyclerRecentTrips)!!
        waitUntil { list.adapter?.itemCount == 2 }
        // RecyclerView creates its child rows only once measured and laid out; without this
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id)!!.text.toString()
        assertEquals("Bank Work", row(0, R.id.tripPurpose))
        assertEquals("14 Nov, 11:13 PM • 4.0 km", row(0, R.id.tripMeta))
        assertEquals("₹40.00", row(0, R.id.tripAmount))
        assertEquals("Site Visit", row(1, R.id.tripPurpose))
        assertEquals("14 Nov, 10:13 PM • 12.3 km", row(1, R.id.tripMeta))
        // The amount uses the unrounded distance, 12.345 × 3.5 = 43.2075, shown as 43.21, while
        // the meta line rounds 12.345 to 12.3. Likewise 4.0 × 10.0 gives 40.00 above.
        assertEquals("₹43.21", row(1, R.id.tripAmount))

        for ((button, screen) in listOf(R.id.btnStartTrip to TrackingActivity::class.java,
                R.id.btnReport to ReportActivity::class.java, R.id.btnSettings to SettingsActivity::class.java)) {
            home.findViewById<View>(button)!!.performClick()
            // nextStartedActivity hands back started activities one at a time, so each click is
            // matched with its own screen.
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }
}
