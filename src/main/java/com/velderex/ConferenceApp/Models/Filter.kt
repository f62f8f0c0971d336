package com.velderex.ConferenceApp.Models

import com.velderex.ConferenceApp.Adapters.LocationListAdapter

/** A ticked filter: the attribute's canonicalID as text, and the value to match. */
class Filter(val key: String, val value: String) {

    /** How an attribute is filtered: key is the attribute's canonicalID as text. */
    class Definition(val key: String, val label: String, val predefinedValues: List<String>?) : LocationListAdapter.Item
}
