/*
 * Drives the location list adapter through a fixed result set of four locations, four bed groups
 * and four attributes, and checks the rows it would draw, as text, along with filteredLocations
 * and filteredBedGroups. Each test starts through show and then acts only through the adapter's
 * public calls. Row positions count header rows, so with filters enabled position 1 is the first
 * filter.
 */
package com.velderex.ConferenceApp.Adapters

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.velderex.ConferenceApp.ConfigurationDefinition.LocationDisplayMode
import com.velderex.ConferenceApp.ConfigurationDefinition.LocationDisplayMode.LocationType
import com.velderex.ConferenceApp.MainActivity
import com.velderex.ConferenceApp.Models.Attribute
import com.velderex.ConferenceApp.Models.AttributeValue
import com.velderex.ConferenceApp.Models.BedGroup
import com.velderex.ConferenceApp.Models.Filter
import com.velderex.ConferenceApp.Models.Location
import com.velderex.ConferenceApp.Providers.Provider
import com.velderex.ConferenceApp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationListAdapterTest {

    /**
     * A definition given no values gets null predefinedValues, as Opmerking does, and such an
     * attribute gets no filter row below.
     */
    private fun definition(id: Int, label: String, vararg values: String) =
        Filter.Definition("$id", label, if (values.isEmpty()) null else values.toList())

    private fun values(vararg pairs: Pair<Int, String>) = pairs.map { AttributeValue(0, it.first, it.second) }

    /**
     * Kleur and Lift apply to locations and have values, Opmerking has none, and Afdeling is for
     * bed groups only, so location mode shows filter rows for Kleur and Lift alone.
     */
    private val attributes = listOf(
        Attribute(3, definition(3, "Kleur", "Rood", "Blauw", "Groen"), listOf("Location")),
        Attribute(5, definition(5, "Lift", "Ja", "Nee"), listOf("Location")),
        Attribute(7, definition(7, "Opmerking"), listOf("Location")),
        Attribute(9, definition(9, "Afdeling", "IC", "Kraam"), listOf("BedGroup"))
    )
    private val alfa = Location(1, "Alfa", "Straat 1", "Utrecht", 52.09, 5.12, values(3 to "Rood", 5 to "Ja"))
    private val bravo = Location(2, "Bravo", "Laan 2", "Amsterdam", 52.37, 4.90, values(3 to "Blauw", 5 to "Nee"))
    private val charlie = Location(3, "Charlie", "Weg 3", "Rotterdam", 51.92, 4.48, values(3 to "Groen", 5 to "Nee"))
    private val delta = Location(4, "Delta", "Plein 4", "Den Haag", 52.08, 4.31, values(3 to "Blauw", 5 to "Ja"))
    /**
     * Capacities cover each case: Alfa has 2 free, Bravo one group with 0 and one unknown, Charlie
     * only 0, and Delta no bed groups at all.
     */
    private val alfaIc = BedGroup(1, 2, values(9 to "IC"))
    private val bravoKraam = BedGroup(2, 0, values(9 to "Kraam"))
    private val bravoIc = BedGroup(2, null, values(9 to "IC"))
    private val charlieIc = BedGroup(3, 0, values(9 to "IC"))
    private val resultSet = Provider.ResultSet(listOf(alfa, bravo, charlie, delta), listOf(alfaIc, bravoKraam, bravoIc, charlieIc), attributes)

    private lateinit var list: ListView
    private lateinit var adapter: LocationListAdapter

    @Before
    fun setUp() {
        // MainActivity only hosts the list; the adapter needs a real Activity context and a parent
        // ListView to build rows.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        adapter = LocationListAdapter(activity)
        list = ListView(activity)
        list.adapter = adapter
        activity.setContentView(list)
    }

    /** Sets the display mode and result set as the list's Activity does. */
    private fun show(type: LocationType, vararg presets: Filter, hideUnavailable: Boolean = false): LocationDisplayMode {
        val mode = LocationDisplayMode(type, hideUnavailable, presets.toMutableList())
        adapter.setLocationDisplayMode(mode)
        adapter.setResultSet(resultSet)
        return mode
    }

    /** What each row shows: its texts joined by " | ", a checkbox as [x] or [ ]. */
    private fun rows() = (0 until adapter.count).map { describe(adapter.getView(it, null, list)) }

    /**
     * CheckBox is tested before TextView because a CheckBox is a TextView; nested groups are
     * flattened, and empty texts dropped so blank views add no separator.
     */
    private fun describe(view: View): String = when (view) {
        is CheckBox -> if (view.isChecked) "[x]" else "[ ]"
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).map { describe(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
        else -> ""
    }

    /**
     * Reads which drawable resource the row's expand icon was made from, through Robolectric's
     * shadow of the drawable.
     */
    private fun iconAt(position: Int) =
        shadowOf(adapter.getView(position, null, list).findViewById<ImageView>(R.id.expandedStatusImageView)!!.drawable).createdFromResId

    private fun shownNames() = adapter.filteredLocations.map { it.name }

    @Test
    fun listsEachLocationWithItsAddressUnderAHeader() {
        // With filters not enabled and no target, the list is a header and then one row per
        // location in result-set order.
        show(LocationType.LOCATIONS)

        assertEquals(listOf("Gevonden locaties", "Alfa | Straat 1, Utrecht", "Bravo | Laan 2, Amsterdam",
            "Charlie | Weg 3, Rotterdam", "Delta | Plein 4, Den Haag"), rows())
    }

    @Test
    fun filtersExpandAndTickToNarrowTheList() {
        show(LocationType.LOCATIONS)
        adapter.setFiltersEnabled(true)
        assertEquals(listOf("Filters", "Kleur", "Lift", "Gevonden locaties"), rows().take(4))
        assertEquals(R.drawable.expand, iconAt(1))

        // Toggling position 1 opens Kleur and inserts one checkbox row per value below it, which
        // puts Blauw at position 3.
        adapter.toggleFilterDefinition(1)
        assertEquals(listOf("Filters", "Kleur", "Rood | [ ]", "Blauw | [ ]", "Groen | [ ]", "Lift"), rows().take(6))
        assertEquals(R.drawable.collapse, iconAt(1))

        adapter.toggleFilterSelection(3)
        assertEquals("Blauw | [x]", rows()[3])
        assertEquals(listOf("Bravo", "Delta"), shownNames())

        adapter.toggleFilterSelection(3)
        assertEquals("Blauw | [ ]", rows()[3])
        assertEquals(4, adapter.filteredLocations.size)

        adapter.toggleFilterDefinition(1)
        assertEquals(listOf("Filters", "Kleur", "Lift", "Gevonden locaties"), rows().take(4))
    }

    @Test
    fun aTargetShowsDistancesNearestFirstUntilItIsCleared() {
        show(LocationType.LOCATIONS)
        // With a target, each row gains its distance in km to one decimal and rows sort nearest
        // first: 0.0, 34.6, 51.5, 57.7.
        adapter.setTarget(LatLng(52.37, 4.90))

        assertEquals(listOf("Gevonden locaties", "Bravo | Laan 2, Amsterdam | (0.0 km)", "Alfa | Straat 1, Utrecht | (34.6 km)",
            "Delta | Plein 4, Den Haag | (51.5 km)", "Charlie | Weg 3, Rotterdam | (57.7 km)"), rows())

        // clearTarget answers true when it removed a target and false when none was set; clearing
        // restores result-set order.
        assertTrue(adapter.clearTarget())
        assertEquals(listOf("Gevonden locaties", "Alfa | Straat 1, Utrecht", "Bravo | Laan 2, Amsterdam",
            "Charlie | Weg 3, Rotterdam", "Delta | Plein 4, Den Haag"), rows())
        assertFalse(adapter.clearTarget())
    }

    @Test
    fun bedGroupModeShowsOnlyLocationsWithBedGroups() {
        // Delta has no bed groups and drops out, while all four bed groups stay, in result-set
        // order.
        show(LocationType.BED_GROUPS)

        assertEquals(listOf("Gevonden locaties", "Alfa | Straat 1, Utrecht", "Bravo | Laan 2, Amsterdam", "Charlie | Weg 3, Rotterdam"), rows())
        assertEquals(listOf(alfa, bravo, charlie), adapter.filteredLocations)
        assertEquals(listOf(alfaIc, bravoKraam, bravoIc, charlieIc), adapter.filteredBedGroups)
    }

    @Test
    fun filtersCombineWithOrWithinAnAttributeAndAndAcrossAttributes() {
        // Rood or Blauw keeps Alfa, Bravo and Delta; adding Lift Ja must also hold, which drops
        // Bravo, whose Lift is Nee.
        show(LocationType.LOCATIONS, Filter("3", "Rood"), Filter("3", "Blauw"))
        assertEquals(listOf("Alfa", "Bravo", "Delta"), shownNames())

        show(LocationType.LOCATIONS, Filter("3", "Rood"), Filter("3", "Blauw"), Filter("5", "Ja"))
        assertEquals(listOf("Alfa", "Delta"), shownNames())
    }

    @Test
    fun filtersAreRoutedToTheModelTheirAttributeAppliesTo() {
        // Kleur applies to locations, Afdeling to bed groups; attribute 42 does not exist and is ignored.
        show(LocationType.BED_GROUPS, Filter("3", "Blauw"), Filter("9", "Kraam"), Filter("42", "x"))

        // Blauw narrows locations to Bravo and Delta, Kraam narrows bed groups to Bravo's Kraam
        // group, and Delta falls out for having no bed group.
        assertEquals(listOf("Bravo"), shownNames())
        assertEquals(listOf(bravoKraam), adapter.filteredBedGroups)
    }

    @Test
    fun hideUnavailableHidesOnlyLocationsWithoutAnyPossiblyFreeBed() {
        // Bravo's capacities [0, null] are UNKNOWN and stay; Charlie's [0] is UNAVAILABLE.
        show(LocationType.BED_GROUPS, hideUnavailable = true)
        assertEquals(listOf("Alfa", "Bravo"), shownNames())

        // Availability counts only the bed groups that pass the filters: Bravo's Kraam group has 0.
        show(LocationType.BED_GROUPS, Filter("9", "Kraam"), hideUnavailable = true)
        // With every location hidden, the list holds only its header and the no-results row.
        assertEquals(listOf("Gevonden locaties", "Geen resultaten melden"), rows())
    }

    @Test
    fun aNewResultSetOrDisplayModeResetsTheTicksToThePresets() {
        // The Rood preset arrives ticked: only Alfa shows, and once Kleur is open Rood's checkbox
        // at position 2 is checked.
        val mode = show(LocationType.LOCATIONS, Filter("3", "Rood"))
        adapter.setFiltersEnabled(true)
        adapter.toggleFilterDefinition(1)
        assertEquals(listOf("Alfa"), shownNames())
        assertEquals("Rood | [x]", rows()[2])

        // Untick Rood and tick Blauw; the mode's preset list still holds its one filter, so ticks
        // live in the adapter.
        adapter.toggleFilterSelection(2)
        adapter.toggleFilterSelection(3)
        assertEquals(listOf("Bravo", "Delta"), shownNames())
        assertEquals(1, mode.presetFilters.size)

        // Setting the same result set again drops the ticks and returns to the Rood preset.
        adapter.setResultSet(resultSet)
        assertEquals(listOf("Alfa"), shownNames())

        // A new mode with no presets leaves nothing ticked.
        adapter.setLocationDisplayMode(LocationDisplayMode(LocationType.LOCATIONS, false, arrayListOf()))
        assertEquals(4, adapter.filteredLocations.size)
    }
}
