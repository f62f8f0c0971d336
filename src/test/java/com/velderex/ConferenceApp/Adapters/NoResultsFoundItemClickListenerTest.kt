/*
 * Runs a real HTTP round trip: a local server on port 8080 collects the body of each statistics
 * POST into a blocking queue, and the test clicks the report button in the adapter's no-results
 * row and reads what arrived. It expects the configured statistic provider to post to this server.
 * Last, it checks that turning reporting off hides the button.
 */
package com.velderex.ConferenceApp.Adapters

import android.view.View
import android.widget.Button
import android.widget.ListView
import com.google.android.gms.maps.model.LatLng
import com.sun.net.httpserver.HttpServer
import com.velderex.ConferenceApp.Configuration
import com.velderex.ConferenceApp.ConfigurationDefinition.LocationDisplayMode
import com.velderex.ConferenceApp.MainActivity
import com.velderex.ConferenceApp.Providers.Provider
import com.velderex.ConferenceApp.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NoResultsFoundItemClickListenerTest {

    @Test
    fun theReportButtonReportsToTheApiWithTheTargetsCoordinates() {
        val reports = LinkedBlockingQueue<String>()
        // The port is fixed; if it is taken, create throws and the test fails before any click.
        val server = HttpServer.create(InetSocketAddress("localhost", 8080), 0)
        server.createContext("/api/statistics") { exchange ->
            reports.add(String(exchange.requestBody.readAllBytes()))
            // Status 204 with length -1 answers without a body, which the provider counts as
            // success.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val adapter = LocationListAdapter(activity)
            val list = ListView(activity)
            list.adapter = adapter
            adapter.setLocationDisplayMode(LocationDisplayMode(LocationDisplayMode.LocationType.LOCATIONS, false, arrayListOf()))
            // An empty result set makes the last row the no-results row; the target gives the
            // coordinates the report must carry.
            adapter.setResultSet(Provider.ResultSet(listOf(), listOf(), listOf()))
            adapter.setTarget(LatLng(52.09, 5.12))

            val button = adapter.getView(adapter.count - 1, null, list).findViewById<Button>(R.id.reportNoResultsFoundButton)!!
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()

            // The post runs on its own thread, so the test waits up to ten seconds rather than
            // reading at once.
            val report = JSONObject(reports.poll(10, TimeUnit.SECONDS)!!)
            assertEquals(52.09, report.getDouble("latitude"), 0.0)
            assertEquals(5.12, report.getDouble("longitude"), 0.0)
            // A second poll that times out shows the click sent no second report within a second.
            assertEquals(null, reports.poll(1, TimeUnit.SECONDS))

            Configuration.getInstance().allowReportNoResultsFound = false
            assertEquals(View.GONE, adapter.getView(adapter.count - 1, null, list).findViewById<Button>(R.id.reportNoResultsFoundButton)!!.visibility)
        } finally {
            // Runs even when an assertion fails: the flag goes back to its default null and the
            // port is freed for later tests.
            Configuration.getInstance().allowReportNoResultsFound = null
            server.stop(0)
        }
    }
}
