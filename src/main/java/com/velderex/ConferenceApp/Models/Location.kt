/*
 * Plain data for one location: name, address1 and city make up its list row, and coordinates may
 * be null.
 */
package com.velderex.ConferenceApp.Models

import com.velderex.ConferenceApp.Adapters.LocationListAdapter

class Location(
    val canonicalID: Int,
    val name: String,
    val address1: String,
    val city: String,
    val latitude: Double?,
    val longitude: Double?,
    val attributeValues: List<AttributeValue>
) : LocationListAdapter.Item
