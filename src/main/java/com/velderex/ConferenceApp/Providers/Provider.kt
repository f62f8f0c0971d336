/*
 * Provider declares no methods; its ResultSet bundles what a location list works from: locations,
 * bed groups and attributes.
 */
package com.velderex.ConferenceApp.Providers

import com.velderex.ConferenceApp.Models.Attribute
import com.velderex.ConferenceApp.Models.BedGroup
import com.velderex.ConferenceApp.Models.Location

/** A source of the app's content. */
interface Provider {
    class ResultSet(val locations: List<Location>, val bedGroups: List<BedGroup>, val attributes: List<Attribute>)
}
