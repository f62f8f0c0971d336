/*
 * Declares the value types a configuration builds its tabs from: each TabDefinition carries a
 * ContentItem whose type says what kind of screen the tab is and whose content holds that kind's
 * settings. Private constructors with companion factories keep type and content paired, so code
 * reading content can cast it by type. @JvmStatic and @JvmOverloads let Java call the factories
 * directly and leave out the subtitle, which then is null.
 */
package com.velderex.ConferenceApp

import com.velderex.ConferenceApp.Fragments.WebViewFragment
import com.velderex.ConferenceApp.Models.Document
import com.velderex.ConferenceApp.Models.Filter
import com.velderex.ConferenceApp.Providers.Provider

/**
 * The building blocks of an app's configuration: its tabs and what each tab shows.
 */
class ConfigurationDefinition {

    /** A tab: the visible title, a key that stays when the title is renamed, and its content. */
    class TabDefinition @JvmOverloads constructor(
        val title: String,
        val key: String,
        val contentItem: ContentItem,
        val subtitle: String? = null
    ) {
        /** What a tab shows: its kind and what it was given (a provider, the sources, or a web page). */
        class ContentItem private constructor(val type: Type, val content: Any?) {
            /**
             * The type decides content's runtime type: HOME has null, EVENTS and PROGRAMS a
             * Provider, WEB a WebViewFragment.Content, and the others a list of that kind's
             * display modes or sources.
             */
            enum class Type { HOME, EVENTS, PROGRAMS, DOCUMENTS, CONTACTS, SEARCH, NEWS, WEB, SETTINGS }

            companion object {
                @JvmStatic fun homeContentItem() = ContentItem(Type.HOME, null)
                @JvmStatic fun eventsContentItem(provider: Provider) = ContentItem(Type.EVENTS, provider)
                @JvmStatic fun programsContentItem(provider: Provider) = ContentItem(Type.PROGRAMS, provider)
                @JvmStatic fun documentsContentItem(displayModes: List<Document.DisplayMode>) = ContentItem(Type.DOCUMENTS, displayModes)
                @JvmStatic fun contactsContentItem(displayModes: List<ContactDisplayMode>) = ContentItem(Type.CONTACTS, displayModes)
                @JvmStatic fun searchContentItem(searchSources: List<SearchSource>) = ContentItem(Type.SEARCH, searchSources)
                @JvmStatic fun newsContentItem(displayModes: List<NewsDisplayMode>) = ContentItem(Type.NEWS, displayModes)
                @JvmStatic fun webContentItem(content: WebViewFragment.Content) = ContentItem(Type.WEB, content)
                @JvmStatic fun settingsContentItem(settingsSources: List<SettingsSource>) = ContentItem(Type.SETTINGS, settingsSources)
            }
        }
    }

    /**
     * Order has a single value, so every contact list is categorized; contactType picks between
     * contacts and organizations.
     */
    class ContactDisplayMode(val title: String, val contactType: ContactType, val order: Order, val provider: Provider) {
        enum class ContactType { CONTACTS, ORGANIZATIONS }
        enum class Order { CATEGORIZED }
    }

    /**
     * The private constructor leaves pushNotificationDisplayMode as the only way to build a news
     * list mode.
     */
    class NewsDisplayMode private constructor(val title: String, val provider: Provider) {
        companion object {
            @JvmStatic fun pushNotificationDisplayMode(title: String, provider: Provider) = NewsDisplayMode(title, provider)
        }
    }

    /**
     * One provider searched over several kinds of content, each given as a ContentItem below.
     */
    class SearchSource(val provider: Provider, val contentItems: List<ContentItem>) {
        /** What a search looks in; documents are limited to the given document types. */
        class ContentItem private constructor(val type: Type, val documentTypes: List<DocumentType>?) {
            /**
             * Only the DOCUMENTS factory sets documentTypes; the other three kinds always carry
             * null, so readers must check type before using it.
             */
            enum class Type { DOCUMENTS, PROGRAM_ITEMS, CONTACTS, ORGANIZATIONS }
            class DocumentType(val key: String, val title: String)

            companion object {
                @JvmStatic fun documentsSearchSource(documentTypes: List<DocumentType>) = ContentItem(Type.DOCUMENTS, documentTypes)
                @JvmStatic fun programItemsSearchSource() = ContentItem(Type.PROGRAM_ITEMS, null)
                @JvmStatic fun contactsSearchSource() = ContentItem(Type.CONTACTS, null)
                @JvmStatic fun organizationsSearchSource() = ContentItem(Type.ORGANIZATIONS, null)
            }
        }
    }

    class SettingsSource(val title: String, val provider: Provider)

    /** How a location list shows its result set, and the filters that are ticked when it opens. */
    class LocationDisplayMode(val locationType: LocationType, val hideUnavailable: Boolean, val presetFilters: MutableList<Filter>) {
        /**
         * In BED_GROUPS mode the list keeps only locations that have bed groups, as the adapter
         * tests check; ticking filters leaves presetFilters unchanged.
         */
        enum class LocationType { LOCATIONS, BED_GROUPS }
    }
}
