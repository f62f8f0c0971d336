package com.velderex.ConferenceApp.Models

import com.velderex.ConferenceApp.Adapters.LocationListAdapter

/** The value that a location or bed group has for the attribute whose canonicalID is attributeID. */
class AttributeValue(val id: Int, val attributeID: Int, val value: String) : LocationListAdapter.Item
