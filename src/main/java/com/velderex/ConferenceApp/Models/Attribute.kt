/*
 * appliesForModel is a plain membership test on models, so names must match exactly, case
 * included.
 */
package com.velderex.ConferenceApp.Models

/** An attribute of locations and/or bed groups; models names those it applies to ("Location", "BedGroup"). */
class Attribute(val canonicalID: Int, val filterDefinition: Filter.Definition?, private val models: List<String>) {
    fun appliesForModel(modelName: String) = modelName in models
}
