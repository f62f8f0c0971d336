/*
 * Checks the tab menu against the app's configured tabs, titles and subtitles in order; an empty
 * string is what a row shows for a null or empty subtitle. Changing the configured tabs means
 * updating this list.
 */
package com.velderex.ConferenceApp

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun showsTheConfiguredTabsInOrder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(listOf(
            Pair("Home", ""),
            Pair("Scholing", "Bekijk de scholingsagenda"),
            Pair("Mijn scholing", "Inzicht in jouw scholingen"),
            Pair("Werkafspraken", "Bekijk de actuele werkafspraken"),
            Pair("Wie is wie", "Zoek je collega"),
            Pair("Zoeken", "Zoek in de inhoud van de app"),
            Pair("Nieuws", "Bekijk de actuele meldingen"),
            Pair("informatie", "Meer informatie en contact"),
            Pair("Mijn account", "Inlog en beheer opties")
        ), ShowMainActivity.shownRows(activity))
    }
}
