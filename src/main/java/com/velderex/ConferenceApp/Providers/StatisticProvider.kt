package com.velderex.ConferenceApp.Providers

/** Where the app reports how it is used. */
interface StatisticProvider {
    /** Reports that a location list found nothing, near the given point when there is one. */
    fun reportNoResultsFound(latitude: Double?, longitude: Double?)
}
