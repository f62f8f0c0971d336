/*
 * Feeds an Android list with one flat sequence of rows: an optional block of filter definitions
 * and their selectable values, a header, the locations that survive the active filters, and a
 * no-results row when none survive. The setters for result set, display mode, target and filter
 * switch each store their value and call updateItems. updateItems rebuilds items from scratch and
 * then notifies attached lists. setResultSet and setLocationDisplayMode first call extractFilters,
 * which rebuilds the value lists per definition and resets the active filters to the display
 * mode's presets. getView and getItemViewType map each row's class to a layout and view type,
 * reusing recycled views through holders kept in the view tag. When a target is set, locations are
 * ordered by great-circle distance from it and shown with that distance.
 */
package com.velderex.ConferenceApp.Adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.velderex.ConferenceApp.Configuration
import com.velderex.ConferenceApp.ConfigurationDefinition
import com.velderex.ConferenceApp.Models.AttributeValue
import com.velderex.ConferenceApp.Models.BedGroup
import com.velderex.ConferenceApp.Models.Filter
import com.velderex.ConferenceApp.Models.Location
import com.velderex.ConferenceApp.Providers.Provider
import com.velderex.ConferenceApp.R

/**
 * Rows are held as Item objects of mixed classes. Positions given to getView and the toggle
 * methods index into the current items list, so they refer to different rows after any rebuild.
 */
class LocationListAdapter(activity: Activity) : BaseAdapter() {

    /**
     * Must exceed the largest value getItemViewType returns (6), since Android requires view types
     * in the range 0 until getViewTypeCount().
     */
    val TYPE_COUNT: Int = 7

    /**
     * Source of locations, bed groups and attributes; while it is null, updateItems adds only the
     * no-results row.
     */
    private var resultSet: Provider.ResultSet? = null
    /**
     * Save the filter definitions that have been expanded. The adapter needs to know which
     * definitions must be shown in expanded state, through method getView()
     */
    private val expandedFilterDefinitions: ArrayList<Filter.Definition>
    /**
     * Selected filters, each keyed by an attribute ID as text with the chosen value; a key may
     * appear several times with different values. It is replaced by the display mode's presets
     * whenever extractFilters runs.
     */
    private var activeFilters: MutableList<Filter> = arrayListOf()
    /**
     * Holds the predefined attributevalues for all the filter definitions
     */
    private var filterDefinitionAttributeValuesHashMap: HashMap<Filter.Definition, ArrayList<AttributeValue>>? = null
    /**
     * Rebuilt wholesale by updateItems; getCount, getItem and getView read it directly.
     */
    private val items: ArrayList<Item>
    /**
     * Holds all locations and each location's current bedgroup availability.
     * If the display mode of this location list adapter is LOCATIONS, this list will be empty.
     */
    private val bedAvailabilityForLocation = mutableMapOf<Location, BedGroup.Availability>()
    /**
     * Indicates whether a target location has been set for this location list adapter.
     * If set, all locations are displayed along with the distance to the targeted location.
     */
    private var target: LatLng? = null
    /**
     * Controls whether updateItems puts the filter header, definitions and values before the
     * locations.
     */
    private var filtersEnabled: Boolean = false
    /**
     * Distances in km, filled by extractLocationDistances for every location in the result set.
     * getLocationViewWithDistance reads it, so it must be filled whenever a target is set.
     */
    private var locationDistancesFromTarget: HashMap<Location, Double>? = null
    /**
     * Locations of the result set ordered nearest first. It is null when there is no target, and
     * updateItems then uses the result set's own order.
     */
    private var sortedLocations: ArrayList<Location>? = null
    internal val context: Context
    /**
     * Until this is set, updateItems shows nothing but the no-results row, and extractFilters does
     * not narrow attributes by model.
     */
    private var locationDisplayMode: ConfigurationDefinition.LocationDisplayMode? = null

    /**
     * Locations shown by the last rebuild, in display order; an empty list makes updateItems
     * append the no-results row.
     */
    val filteredLocations = arrayListOf<Location>()
    /**
     * Bed groups that passed the bed-group filters in BED_GROUPS mode, for locations that passed
     * the location filters. They are added before the hideUnavailable check.
     */
    val filteredBedGroups = arrayListOf<BedGroup>()

    /**
     * Section title row; the titles are supplied by updateItems.
     */
    inner class HeaderItem(var headerText: String) : Item
    /**
     * Placeholder row appended when no location is shown.
     */
    inner class NoResultsFoundItem : Item

    /** Filters locations from items  */
    val locations: ArrayList<Location>
        get() {
            // Builds a new list on each access, so it holds only the locations currently
            // displayed, in display order.
            val locations = ArrayList<Location>()
            for (item in this.items) {
                if (item is Location) {
                    locations.add(item)
                }
            }
            return locations
        }

    init {
        this.items = ArrayList<Item>()
        this.expandedFilterDefinitions = ArrayList<Filter.Definition>()
        this.context = activity
    }

    /**
     * Rebuilds the rows right away; the filter selections themselves stay unchanged.
     */
    fun setFiltersEnabled(filtersEnabled: Boolean) {
        this.filtersEnabled = filtersEnabled
        updateItems()
    }

    /**
     * extractFilters runs before updateItems so that the definition map exists and the active
     * filters are reset to presets before rows are rebuilt.
     */
    fun setResultSet(resultSet: Provider.ResultSet?) {
        this.resultSet = resultSet
        extractFilters()
        updateItems()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Positions double as IDs, so an ID can point to a different row after a rebuild.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Locations use type 2 while a non-empty distance ordering exists and type 1 otherwise,
     * matching the two location layouts. Any other class is logged and falls back to 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (items[position] is Location) {
            return if (sortedLocations != null && !sortedLocations!!.isEmpty()) 2 else 1
        } else if (items[position] is Filter.Definition) {
            return 3
        } else if (items[position] is AttributeValue) {
            return 4
        } else if (items[position] is HeaderItem) {
            return 5
        } else if (items[position] is NoResultsFoundItem) {
            return 6
        } else {
            Log.e("Undesired type", "LocationListAdapter.GetItemViewType() tries to resolve an foreign type")
        }
        return 0
    }

    override fun getViewTypeCount(): Int {
        return TYPE_COUNT
    }

    /**
     * Holder cached in the view tag so that recycled rows skip findViewById.
     */
    private open class LocationViewHolder {
        internal var nameTextView: TextView? = null
        internal var detailTextView: TextView? = null
    }

    /**
     * Adds the distance label found only in the distance layout.
     */
    private class LocationWithDistanceViewHolder : LocationViewHolder() {
        internal var distanceTextView: TextView? = null
    }

    /**
     * Inflates the plain location layout only when no recycled view is given; otherwise the
     * recycled view's tag is cast to LocationViewHolder, so that view must come from a layout with
     * this holder. Typeface and texts are set on every call because recycled views still carry
     * earlier content.
     */
    private fun getLocationView(location: Location, convertView: View?, parent: ViewGroup): View {
        var rv: View?
        val holder: LocationViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            rv = inflater.inflate(R.layout.location_list_item, parent, false)
            holder = LocationViewHolder()
            holder.nameTextView = rv!!.findViewById<TextView>(R.id.nameTextView)
            holder.detailTextView = rv.findViewById<TextView>(R.id.detailTextView)
            rv.tag = holder
        } else {
            rv = convertView
            holder = rv.getTag() as LocationViewHolder
        }
        holder.nameTextView!!.typeface = Configuration.getInstance().getRegularTypeface(context)
        holder.nameTextView!!.text = location.name
        holder.detailTextView!!.typeface = Configuration.getInstance().getRegularTypeface(context)
        holder.detailTextView!!.text = String.format("%s, %s", location.address1, location.city)
        return rv
    }

    /**
     * Same inflate-or-reuse pattern as getLocationView, plus the distance label. It needs an entry
     * for the location in locationDistancesFromTarget, which updateItems provides by calling
     * extractLocationDistances whenever a target is set.
     */
    private fun getLocationViewWithDistance(location: Location, convertView: View?, parent: ViewGroup): View {
        var rv: View?
        val holder: LocationWithDistanceViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            rv = inflater.inflate(R.layout.location_list_item_with_distance, parent, false)
            holder = LocationWithDistanceViewHolder()
            holder.nameTextView = rv!!.findViewById<TextView>(R.id.nameTextView)
            holder.detailTextView = rv.findViewById<TextView>(R.id.detailTextView)
            holder.distanceTextView = rv.findViewById<TextView>(R.id.distanceTextView)
            rv.tag = holder
        } else {
            rv = convertView
            holder = rv.getTag() as LocationWithDistanceViewHolder
        }
        holder.nameTextView!!.typeface = Configuration.getInstance().getRegularTypeface(context)
        holder.nameTextView!!.text = location.name
        holder.detailTextView!!.typeface = Configuration.getInstance().getRegularTypeface(context)
        holder.detailTextView!!.text = String.format("%s, %s", location.address1, location.city)
        holder.distanceTextView!!.typeface = Configuration.getInstance().getRegularTypeface(context)
        // Formats with one decimal, so a distance of 111.19 is shown as (111.2 km).
        holder.distanceTextView!!.text = String.format("(%.1f km)", locationDistancesFromTarget!![location])
        return rv
    }

    class FilterDefinitionViewHolder {
        var nameTextView: TextView? = null
        var expandedStatusImageView: ImageView? = null
    }

    class FilterSelectionViewHolder {
        var nameTextView: TextView? = null
        var filterSelectedCheckBox: CheckBox? = null
    }

    class HeaderItemViewHolder {
        var titleTextView: TextView? = null
    }

    class NoResultsFoundItemViewHolder {

        var reportNoResultsFoundButton: Button? = null
    }

    /**
     * Same inflate-or-reuse pattern as the location views, except that no typeface is set here.
     */
    private fun getHeaderItemView(headerItem: HeaderItem, convertView: View?, parent: ViewGroup): View {
        var rv: View?
        val holder: HeaderItemViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            rv = inflater.inflate(R.layout.location_header_list_item, parent, false)
            holder = HeaderItemViewHolder()
            holder.titleTextView = rv!!.findViewById<TextView>(R.id.titleTextView)
            rv.tag = holder

        } else {
            rv = convertView
            holder = rv.getTag() as HeaderItemViewHolder
        }
        holder.titleTextView!!.text = headerItem.headerText
        return rv
    }

    /**
     * The click listener is attached only when the view is inflated; a recycled view keeps the
     * listener it already has.
     */
    private fun getNoResultsFoundItemView(convertView: View?, parent: ViewGroup): View {
        var rv: View?
        val holder: NoResultsFoundItemViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            rv = inflater.inflate(R.layout.no_results_found_list_item, parent, false)
            holder = NoResultsFoundItemViewHolder()
            holder.reportNoResultsFoundButton = rv!!.findViewById<Button>(R.id.reportNoResultsFoundButton)
            rv.tag = holder
            holder.reportNoResultsFoundButton!!.setOnClickListener(NoResultsFoundItemClickListener(this))
        } else {
            rv = convertView
            holder = rv.getTag() as NoResultsFoundItemViewHolder
        }
        // The button is hidden only when the configuration flag is exactly false; true or null
        // shows it.
        holder.reportNoResultsFoundButton!!.visibility = if (Configuration.getInstance().allowReportNoResultsFound != false) View.VISIBLE else View.GONE
        return rv
    }

    /**
     * Location, header and no-results rows go to helper methods, while filter definition and value
     * rows are inflated inline. Each branch assigns rv, so the final non-null assertion holds for
     * every Item class handled here.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rv: View? = convertView
        val item = getItem(position) as Item
        val inflater = LayoutInflater.from(context)
        if (item is Location) {
            if (target == null)
                rv = getLocationView(item, convertView, parent)
            else
                rv = getLocationViewWithDistance(item, convertView, parent)
        }
        if (item is Filter.Definition) {
            val holder: FilterDefinitionViewHolder
            if (convertView == null) {
                rv = inflater.inflate(R.layout.filter_definition_list_item, parent, false)
                holder = FilterDefinitionViewHolder()
                holder.nameTextView = rv!!.findViewById<TextView>(R.id.nameTextView)
                holder.expandedStatusImageView = rv.findViewById<ImageView>(R.id.expandedStatusImageView)
                rv.tag = holder
            } else {
                rv = convertView
                holder = rv.getTag() as FilterDefinitionViewHolder
            }
            holder.nameTextView!!.typeface = Configuration.getInstance().getRegularTypeface(context)
            holder.nameTextView!!.text = item.label
            // Indicate expanded / collapsed state through an icon
            if (expandedFilterDefinitions.contains(item)) {
                holder.expandedStatusImageView!!.setImageResource(R.drawable.collapse)
            } else {
                holder.expandedStatusImageView!!.setImageResource(R.drawable.expand)
            }
        }
        if (item is AttributeValue) {
            val holder: FilterSelectionViewHolder
            if (convertView == null) {
                rv = inflater.inflate(R.layout.filter_selection_list_item, parent, false)
                holder = FilterSelectionViewHolder()
                holder.nameTextView = rv!!.findViewById<TextView>(R.id.nameTextView)
                holder.filterSelectedCheckBox = rv.findViewById<CheckBox>(R.id.checkbox_filter_selected)
                rv.tag = holder
            } else {
                rv = convertView
                holder = rv.getTag() as FilterSelectionViewHolder
            }
            holder.nameTextView!!.typeface = Configuration.getInstance().getRegularTypeface(context)
            holder.nameTextView!!.text = item.value
            // A value counts as selected when some active filter has the same value and a key
            // equal to the value's attributeID as text. For example, attributeID 12 with value red
            // matches Filter("12", "red").
            var selected = false
            activeFilters.forEach { f ->
                if (f.value == item.value && f.key == "" + item.attributeID) {
                    selected = true
                    // return@forEach only ends the current lambda call, so iteration continues;
                    // selected stays true once set.
                    return@forEach
                }
            }
            holder.filterSelectedCheckBox!!.isChecked = selected
        }
        if (item is HeaderItem) {
            rv = getHeaderItemView(item, convertView, parent)
        }
        if (item is NoResultsFoundItem) {
            rv = getNoResultsFoundItemView(convertView, parent)
        }

        return rv!!
    }

    /**
     * Arranges filters earlier and locations later in the list
     */
    fun updateItems() {
        // Every rebuild starts from empty lists, so items, filteredLocations and filteredBedGroups
        // always describe the same pass.
        items.clear()
        filteredLocations.clear()
        filteredBedGroups.clear()

        // Both a result set and a display mode are needed; without either, only the no-results row
        // is added further down.
        if (resultSet != null && locationDisplayMode != null) {
            // Distances are recomputed on each rebuild so that a new target or result set is
            // picked up.
            if (target != null) {
                extractLocationDistances()
                sortLocationsOnDistance()
            } else {
                sortedLocations = null
            }

            if (filtersEnabled) {
                items.add(HeaderItem("Filters"))
                // Definitions follow the order of resultSet.attributes. One without a map entry
                // (no predefined values, or not applicable to the mode's model) is skipped.
                // extractFilters creates the map whenever resultSet is non-null, so the !! holds.
                // An expanded definition is directly followed by its values, giving for example:
                // Filters header, A, A1, A2, B, then the locations header.
                for (a in resultSet!!.attributes) {
                    val df = a.filterDefinition ?: continue
                    if (!filterDefinitionAttributeValuesHashMap!!.containsKey(df)) continue
                    items.add(df)
                    // If the filter definition should be expanded, add the attribute values as well
                    if (expandedFilterDefinitions.contains(df)) {
                        val avs = filterDefinitionAttributeValuesHashMap!![df]
                        items.addAll(avs!!)
                    }
                }
            }
            items.add(HeaderItem("Gevonden locaties"))

            // No sorting hit: keep the result set's order
            val orderedLocations = sortedLocations ?: resultSet!!.locations

            // Each location is first tested against the location filters, then, in BED_GROUPS
            // mode, against the bed-group filters and availability.
            for (location in orderedLocations) {
                // location might be filtered
                var includeLocation = true

                // Bed groups of this location that pass the bed-group filters; if it stays empty,
                // the location is dropped in BED_GROUPS mode.
                var bedGroups = ArrayList<BedGroup>()

                // *********************
                // ***** FILTERING *****
                // *********************
                val filtersForLocations =
                    activeFilters.filter {
                        // A filter applies to locations only when some attribute's filter
                        // definition key equals the filter key and that attribute applies to the
                        // Location model. These lists depend only on activeFilters and the
                        // attributes, so they come out the same for every location.
                        val attribute = resultSet!!.attributes.find {x -> x.filterDefinition?.key == it.key}
                        attribute != null && attribute.appliesForModel("Location")
                    }

                // Grouping by key lets one key hold several alternative values.
                val groupedFiltersForLocation = filtersForLocations.groupBy { it.key }

                val filtersForBedGroups =
                    activeFilters.filter {
                        val attribute = resultSet!!.attributes.find {x -> x.filterDefinition?.key == it.key}
                        attribute != null && attribute.appliesForModel("BedGroup")
                    }

                val groupedFiltersForBedGroups = filtersForBedGroups.groupBy { it.key }

                // Match the location against the user-defined filters
                if (filtersForLocations.isNotEmpty()) {

                    // TODO: could filter out the location.attributeValues that we care about to make code cleaner
                    val locationAttributeValueIds = location.attributeValues.map { x -> x.attributeID.toString() + ":" + x.value }.toSet()
                    // Values within one key are alternatives, and every key must be satisfied.
                    // With filters 5:red, 5:blue and 7:wifi, a location with values {5:red,
                    // 7:wifi} passes, while one with only {5:red} fails the key 7 group.
                    var match = true

                    for ((_, filtersForSameKey) in groupedFiltersForLocation) {

                        val attributeValuesFiltersForSameKey = filtersForSameKey.map { x -> x.key + ":" + x.value }.toSet() // TODO make more readable

                        // check if location matches at least one active filter for the same key
                        // intersect the filters
                        if (locationAttributeValueIds.intersect(attributeValuesFiltersForSameKey).isEmpty()) {
                            match = false
                        }
                    }

                    // Check filters
                    includeLocation = match
                }

                // In LOCATIONS mode, a location that passed the location filters is shown and bed
                // groups are not examined. Any other location type, or a location already filtered
                // out, reaches the final else and is excluded.
                if (includeLocation && (this.locationDisplayMode!!.locationType == ConfigurationDefinition.LocationDisplayMode.LocationType.LOCATIONS)) {
                    includeLocation = true
                } else if (includeLocation && (this.locationDisplayMode!!.locationType == ConfigurationDefinition.LocationDisplayMode.LocationType.BED_GROUPS)) {
                    // A bed group belongs to a location when its locationID equals the location's
                    // canonicalID.
                    val allBedGroups = resultSet!!.bedGroups
                    val locationFilteredBedGroups = arrayListOf<BedGroup>()
                    for (bedGroup in allBedGroups) {
                        if (bedGroup.locationID == location.canonicalID) {
                            locationFilteredBedGroups.add(bedGroup)
                        }
                    }

                    for (bedGroup in locationFilteredBedGroups) {

                        // Applies the same rule as for locations (any value per key, all keys
                        // required) to each bed group's own attribute values. With no bed-group
                        // filters, every bed group passes.
                        val bedSpecificFiltersMatch = if (filtersForBedGroups.isNotEmpty()) {

                            // TODO: could filter out the bedGroup.attributeValues that we care about to make code cleaner
                            val bedSpecificAttributeValueIds = bedGroup.attributeValues.map { x -> x.attributeID.toString() + ":" + x.value }.toSet()
                            var match = true

                            for ((_, filtersForSameKey) in groupedFiltersForBedGroups) {

                                val attributeValuesFiltersForSameKey = filtersForSameKey.map { x -> x.key + ":" + x.value }.toSet() // TODO make more readable

                                // check if bed group matches at least one active filter for the same key
                                // intersect the filters
                                if (bedSpecificAttributeValueIds.intersect(attributeValuesFiltersForSameKey).isEmpty()) {
                                    match = false
                                }
                            }

                            // Check filters
                            match
                        } else {
                            true
                        }

                        if (bedSpecificFiltersMatch) {
                            bedGroups.add(bedGroup)
                            filteredBedGroups.add(bedGroup)
                        }
                    }

                    if (bedGroups.isEmpty()) {
                        // This is basically "Filtered, do not include".
                        includeLocation = false
                    } else {
                        // Availability is derived from the kept bed groups: any positive capacity
                        // gives AVAILABLE, otherwise any null capacity gives UNKNOWN, else
                        // UNAVAILABLE. For example, capacities [0, null] give UNKNOWN, [0, 3] give
                        // AVAILABLE, and [0, 0] give UNAVAILABLE.
                        var containsAvailableBed = false
                        var hasUnknownCapacity = false
                        for (bedGroup in bedGroups) {
                            if (bedGroup.currentCapacity != null && bedGroup.currentCapacity > 0) {
                                containsAvailableBed = true
                            } else if (bedGroup.currentCapacity == null) {
                                hasUnknownCapacity = true
                            }
                        }
                        if (containsAvailableBed) {
                            this@LocationListAdapter.bedAvailabilityForLocation.put(location, BedGroup.Availability.AVAILABLE)
                        } else if (hasUnknownCapacity) {
                            this@LocationListAdapter.bedAvailabilityForLocation.put(location, BedGroup.Availability.UNKNOWN)
                        } else {
                            this@LocationListAdapter.bedAvailabilityForLocation.put(location, BedGroup.Availability.UNAVAILABLE)
                        }
                        // With hideUnavailable, only the UNAVAILABLE case removes the location;
                        // UNKNOWN still shows it.
                        if (this@LocationListAdapter.locationDisplayMode!!.hideUnavailable) {
                            includeLocation = containsAvailableBed || hasUnknownCapacity
                        }
                    }
                } else {
                    includeLocation = false
                }

                if (includeLocation) {
                    items.add(location)
                    filteredLocations.add(location)
                }
            }
        }

        // Add a component to report that no results were found
        if (filteredLocations.count() <= 0) {
            // Also reached when resultSet or locationDisplayMode is null, which leaves this as the
            // only row.
            items.add(NoResultsFoundItem())
        }

        // Notify all listviews using this adapter that the data has changed
        notifyDataSetChanged()
    }

    /**
     * Shows / hides a list of attribute values
     */
    fun toggleFilterDefinition(position: Int) {
        // The position must refer to the current items. Expanding or collapsing changes which rows
        // follow the definition, so items is rebuilt.
        val item = items[position]
        if (item !is Filter.Definition) {
            Log.e("Undesired Type", "Tried to toggle a foreign object in toggleFilterDefinition(int position)")
            return
        }
        if (expandedFilterDefinitions.contains(item)) {
            expandedFilterDefinitions.remove(item)
        } else {
            expandedFilterDefinitions.add(item)
        }
        updateItems()
    }

    fun toggleFilterSelection(position:Int) {
        // Toggles a Filter keyed by the value's attributeID as text. The first filter with an
        // equal key and value is removed; if none exists, a new filter is added.
        val item = items[position]
        if (item !is AttributeValue) {
            Log.e("Undesired Type", "Tried to toggle a foreign object in toggleFilterSelection(int position)")
            return
        }
        var exists = false
        for ((index, value) in activeFilters.withIndex()) {
            if (value.value == item.value && value.key == "" + item.attributeID) {
                activeFilters.removeAt(index)
                exists = true
                break
            }
        }
        if (!exists) {
            activeFilters.add(Filter("" + item.attributeID, item.value))
        }
        updateItems()
    }

    /**
     * Extracts all available filters that can be used for the current result set
     */
    private fun extractFilters() {
        // With no result set, the map and the active filters keep their previous contents.
        if (resultSet == null) return

        if (filterDefinitionAttributeValuesHashMap == null) {
            filterDefinitionAttributeValuesHashMap = HashMap()
        } else {
            filterDefinitionAttributeValuesHashMap!!.clear()
        }
        // Each call discards the user's selections and restarts from the presets, so both
        // setResultSet and setLocationDisplayMode reset them.
        if (locationDisplayMode != null) {
            activeFilters = ArrayList(locationDisplayMode!!.presetFilters)
        } else {
            activeFilters = arrayListOf()
        }
        // Attributes that do not apply to the model of the mode's location type are skipped; with
        // no display mode, no attribute is skipped by model.
        for (a in resultSet!!.attributes) {
            if (locationDisplayMode != null) {
                if (locationDisplayMode!!.locationType == ConfigurationDefinition.LocationDisplayMode.LocationType.LOCATIONS && !a.appliesForModel("Location")) continue
                if (locationDisplayMode!!.locationType == ConfigurationDefinition.LocationDisplayMode.LocationType.BED_GROUPS && !a.appliesForModel("BedGroup")) continue
            }
            val definition = a.filterDefinition ?: continue
            if (definition.predefinedValues == null) continue
            if (definition.predefinedValues!!.size == 0) continue
            val attributeValues = ArrayList<AttributeValue>()
            for (value in definition.predefinedValues!!) {
                // Each predefined value becomes an AttributeValue under the attribute's
                // canonicalID, which is what toggleFilterSelection and getView compare filter keys
                // against.
                val av = AttributeValue(0, a.canonicalID, value)
                attributeValues.add(av)
            }
            filterDefinitionAttributeValuesHashMap!![definition] = attributeValues
        }
    }

    /**
     * extractFilters is re-run because which attributes qualify depends on the mode's location
     * type.
     */
    fun setLocationDisplayMode(locationDisplayMode: ConfigurationDefinition.LocationDisplayMode?) {
        this.locationDisplayMode = locationDisplayMode
        extractFilters()
        updateItems()
    }

    /**
     * Target is used to retrieve relative distances between the locations
     */
    fun setTarget(target: LatLng?) {
        // A null target returns the list to result-set order on the rebuild, since updateItems
        // then clears sortedLocations.
        this.target = target
        updateItems()
    }

    private fun extractLocationDistances() {
        // Covers every location of the result set, not only the filtered ones. Each location needs
        // a non-null latitude and longitude because both are unwrapped with !!.
        val locations = resultSet!!.locations
        locationDistancesFromTarget = HashMap()
        for (location in locations) {
            locationDistancesFromTarget!![location] = distance(location, target!!)
        }
    }

    private fun sortLocationsOnDistance() {
        // Entries come from a HashMap, so locations at equal distance have no defined order
        // relative to each other.
        val entries = locationDistancesFromTarget!!.entries.toTypedArray()
        // Nearest locations first
        entries.sortWith(Comparator { first, second -> first.value.compareTo(second.value) })

        val locationsByDistance = ArrayList<Location>()
        for (e in entries) {
            locationsByDistance.add(e.key)
        }
        sortedLocations = locationsByDistance
    }

    private fun distance(location: Location, target: LatLng): Double {
        return distance(location.latitude!!, location.longitude!!, target.latitude, target.longitude)
    }

    /**
     * Returns the distance in kilometers between two points
     */
    private fun distance(fromLat: Double, fromLon: Double, toLat: Double, toLon: Double): Double {
        // Haversine formula: a is the squared half-chord between the points and c is the central
        // angle in radians. Two points one degree of latitude apart on one meridian give
        // deltaLatitude ≈ 0.01745, a ≈ 7.6e-5, c ≈ 0.01745 and about 111.2 km.
        val radius = 6371 // Earth's radius in km
        val deltaLatitude = Math.toRadians(toLat - fromLat)
        val deltaLongitude = Math.toRadians(toLon - fromLon)
        val a = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2) +
                Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2) *
                Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat))
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return radius * c
    }

    /**
     * Implemented by every class stored in items, including Location, Filter.Definition and
     * AttributeValue, which are added to the list as Item.
     */
    interface Item

    /**
     * Returns true and rebuilds only if a target was set; otherwise it returns false and leaves
     * the list untouched.
     */
    fun clearTarget(): Boolean {
        if (target != null) {
            target = null
            sortedLocations = null
            locationDistancesFromTarget = null
            updateItems()
            return true
        } else {
            return false
        }
    }

    fun getTarget(): LatLng? {
        return target;
    }
}
