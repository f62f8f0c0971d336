/*
 * Holds only Content, pairing a web tab's address with a provider; the private constructor makes
 * showURLContent the only way to build one.
 */
package com.velderex.ConferenceApp.Fragments

import com.velderex.ConferenceApp.Providers.Provider

/**
 * Shows web content in a tab.
 */
class WebViewFragment {

    /** The page a web tab shows, and the provider it talks to. */
    class Content private constructor(val url: String, val provider: Provider) {
        companion object {
            @JvmStatic fun showURLContent(url: String, provider: Provider) = Content(url, provider)
        }
    }
}
