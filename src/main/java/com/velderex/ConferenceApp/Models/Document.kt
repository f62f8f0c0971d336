/*
 * Document only namespaces DisplayMode, which tab configurations pass as a list to a documents
 * tab.
 */
package com.velderex.ConferenceApp.Models

import com.velderex.ConferenceApp.Providers.Provider

class Document {

    /** A list of the documents of one type, in the given order. */
    class DisplayMode(val title: String, val documentType: String, val order: Order, val provider: Provider) {
        enum class Order { CATEGORIZED }
    }
}
