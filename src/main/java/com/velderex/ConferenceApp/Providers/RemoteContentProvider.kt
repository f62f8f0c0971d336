/*
 * Implements the statistic interface by turning each report into a JSON object and posting it to
 * baseUrl joined with an API path; the other two interfaces it takes on need no methods.
 */
package com.velderex.ConferenceApp.Providers

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Talks to the app's API at baseUrl.
 */
class RemoteContentProvider(context: Context, private val baseUrl: String) :
    Provider, PushNotificationProvider, StatisticProvider {

    override fun reportNoResultsFound(latitude: Double?, longitude: Double?) {
        // A nullable Double goes to JSONObject.put as an object, and a null object removes the
        // key, so a report without a target carries only the event.
        val report = JSONObject().put("event", "no_results_found").put("latitude", latitude).put("longitude", longitude)
        post("/api/statistics", report)
    }

    /** Sends body off the main thread; a failed send is logged. */
    private fun post(path: String, body: JSONObject) {
        // Each post gets its own thread because Android forbids network calls on the main thread;
        // failures end in the log and never reach the caller.
        Thread {
            try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                // Reading responseCode waits for the server's answer; any 2xx, such as 204, counts
                // as success.
                if (connection.responseCode !in 200..299) {
                    Log.e("RemoteContentProvider", "POST $path answered ${connection.responseCode}")
                }
                connection.disconnect()
            } catch (e: Exception) {
                Log.e("RemoteContentProvider", "POST $path failed", e)
            }
        }.start()
    }
}
