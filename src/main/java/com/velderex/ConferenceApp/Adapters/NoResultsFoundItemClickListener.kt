/*
 * On a click, reports no results at the adapter's target, or with null coordinates when there is
 * none, to the configured statistic provider; with no provider nothing happens.
 */
package com.velderex.ConferenceApp.Adapters

import android.view.View
import com.velderex.ConferenceApp.Configuration

/** Reports to the app's API that the adapter's location list found nothing. */
class NoResultsFoundItemClickListener(private val adapter: LocationListAdapter) : View.OnClickListener {
    override fun onClick(view: View?) {
        val target = adapter.getTarget()
        Configuration.getInstance().getStatisticProvider(adapter.context)
            ?.reportNoResultsFound(target?.latitude, target?.longitude)
    }
}
