/*
 * Offers a runnable test that prints the tab menu, and the shownRows helper that MainActivityTest
 * compares against. Rows are read straight from the adapter rather than from laid-out views, so
 * rows off screen count too.
 */
package com.velderex.ConferenceApp

import android.app.Activity
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric and prints what MainActivity shows, a line per row:
 * mvn -q test -Dtest=ShowMainActivity
 */
@RunWith(RobolectricTestRunner::class)
class ShowMainActivity {

    @Test
    fun show() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        for ((title, subtitle) in shownRows(activity)) {
            // A row with an empty subtitle prints as its title alone.
            println(if (subtitle.isEmpty()) title else "$title - $subtitle")
        }
    }

    companion object {
        /** Each row of MainActivity's list as (title, subtitle). */
        fun shownRows(activity: Activity): List<Pair<String, String>> {
            // Relies on MainActivity setting its ListView as the whole content view, so it is the
            // content frame's first child; any other layout breaks this cast.
            val list = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
            return (0 until list.adapter.count).map {
                // A null convertView makes the adapter build a fresh row for each position.
                val row = list.adapter.getView(it, null, list)
                Pair(row.findViewById<TextView>(android.R.id.text1)!!.text.toString(),
                    row.findViewById<TextView>(android.R.id.text2)!!.text.toString())
            }
        }
    }
}
