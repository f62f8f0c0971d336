/*
 * Data only: locationID links a bed group to its location; Availability names three bed states.
 */
package com.velderex.ConferenceApp.Models

/**
 * A group of beds at the location whose canonicalID is locationID. A null currentCapacity means
 * the number of free beds is unknown.
 */
class BedGroup(val locationID: Int, val currentCapacity: Int?, val attributeValues: List<AttributeValue>) {
    enum class Availability { AVAILABLE, UNKNOWN, UNAVAILABLE }
}
