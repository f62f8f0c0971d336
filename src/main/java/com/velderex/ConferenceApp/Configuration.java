/*
 * Supplies the app's concrete configuration as one shared instance by overriding
 * DefaultConfiguration. The push notification provider, the statistics provider and the content
 * source of each data-backed tab are all RemoteContentProvider objects pointed at the api_base_url
 * string resource. getTabDefinitions builds a fresh tab list and a fresh provider on every call,
 * and all tabs in that list share the one provider. No state is kept between calls apart from the
 * singleton itself.
 */
package com.velderex.ConferenceApp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velderex.ConferenceApp.ConfigurationDefinition.ContactDisplayMode;
import com.velderex.ConferenceApp.ConfigurationDefinition.NewsDisplayMode;
import com.velderex.ConferenceApp.ConfigurationDefinition.SearchSource;
import com.velderex.ConferenceApp.ConfigurationDefinition.SettingsSource;
import com.velderex.ConferenceApp.ConfigurationDefinition.TabDefinition;
import com.velderex.ConferenceApp.Fragments.WebViewFragment;
import com.velderex.ConferenceApp.Models.Document;
import com.velderex.ConferenceApp.Providers.PushNotificationProvider;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;
import com.velderex.ConferenceApp.Providers.StatisticProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Configuration extends DefaultConfiguration {

    /**
     * Created eagerly when the class loads and assigned only here, so getInstance needs no lazy
     * check and always returns this same object.
     */
    private static Configuration instance = new Configuration();
    public static @NonNull Configuration getInstance() {
        return instance;
    }

    /**
     * Although declared nullable, this override always returns a new provider built from the
     * current Context's resources, so each call yields a separate object.
     */
    @Override
    public @Nullable PushNotificationProvider getPushNotificationProvider(Context context) {
        return new RemoteContentProvider(context, context.getResources().getString(R.string.api_base_url));
    }

    /**
     * The same RemoteContentProvider class also serves as the statistics provider, so it must
     * implement both provider types; like the push provider, a new one is created on every call.
     */
    @Override
    public @Nullable StatisticProvider getStatisticProvider(Context context) {
        return new RemoteContentProvider(context, context.getResources().getString(R.string.api_base_url));
    }

    @Override
    public @NonNull List<ConfigurationDefinition.TabDefinition> getTabDefinitions(Context context) {
        // The returned directory is discarded; on Android this call also creates the app-specific
        // external files directory if it does not exist yet.
        context.getExternalFilesDir(null);

        // One provider is shared by the events, programs, documents, contacts, search, news, web
        // and settings tabs built in this call, so they all use the same base URL.
        RemoteContentProvider contentPayloadProvider =
            new RemoteContentProvider(context, context.getResources().getString(R.string.api_base_url));

        // Arrays.asList gives a fixed-size list backed by the argument array, so callers cannot
        // add or remove tabs, and entries keep the order written here. Home is the only entry
        // built without the trailing description string. The documents tab and the documents
        // search source both use the type key "protocol" under the label "Werkafspraken". The
        // information tab loads a page whose address is the api_base_url resource followed by a
        // fixed /api/static_contents/app_info.html path, so changing that resource moves this page
        // along with every provider.
        return Arrays.asList(
                new ConfigurationDefinition.TabDefinition("Home", "Home", TabDefinition.ContentItem.homeContentItem()),
                new ConfigurationDefinition.TabDefinition("Scholing", "Shop",
                        TabDefinition.ContentItem.eventsContentItem(contentPayloadProvider),
                        "Bekijk de scholingsagenda"),
                new ConfigurationDefinition.TabDefinition("Mijn scholing", "Schedule",
                        TabDefinition.ContentItem.programsContentItem(contentPayloadProvider),
                        "Inzicht in jouw scholingen"),
                new ConfigurationDefinition.TabDefinition("Werkafspraken", "Protocols",
                        TabDefinition.ContentItem.documentsContentItem(
                                new ArrayList<>(Collections.singletonList(
                                        new Document.DisplayMode("Werkafspraken", "protocol", Document.DisplayMode.Order.CATEGORIZED, contentPayloadProvider)
                                ))),
                        "Bekijk de actuele werkafspraken"),
                new ConfigurationDefinition.TabDefinition("Wie is wie", "Contacts",
                        TabDefinition.ContentItem.contactsContentItem(
                                new ArrayList<>(Arrays.asList(
                                        new ContactDisplayMode("Personen", ContactDisplayMode.ContactType.CONTACTS, ContactDisplayMode.Order.CATEGORIZED, contentPayloadProvider),
                                        new ContactDisplayMode("Organisaties", ContactDisplayMode.ContactType.ORGANIZATIONS, ContactDisplayMode.Order.CATEGORIZED, contentPayloadProvider)
                                ))),
                        "Zoek je collega"),
                new ConfigurationDefinition.TabDefinition("Zoeken", "Search",
                        TabDefinition.ContentItem.searchContentItem(
                                new ArrayList<>(Collections.singletonList(
                                        new SearchSource(contentPayloadProvider,
                                                new ArrayList<>(Arrays.asList(
                                                        SearchSource.ContentItem.documentsSearchSource(
                                                                new ArrayList<>(Collections.singletonList(new SearchSource.ContentItem.DocumentType("protocol", "Werkafspraken")))),
                                                        SearchSource.ContentItem.programItemsSearchSource(),
                                                        SearchSource.ContentItem.contactsSearchSource(),
                                                        SearchSource.ContentItem.organizationsSearchSource())))
                                ))),
                        "Zoek in de inhoud van de app"),
                new ConfigurationDefinition.TabDefinition("Nieuws", "News",
                        TabDefinition.ContentItem.newsContentItem(
                                new ArrayList<>(Collections.singletonList(
                                        NewsDisplayMode.pushNotificationDisplayMode("Pushberichten", contentPayloadProvider)
                                ))),
                        "Bekijk de actuele meldingen"),
                new ConfigurationDefinition.TabDefinition("informatie", "Contact",
                        TabDefinition.ContentItem.webContentItem(WebViewFragment.Content.showURLContent(
                                context.getResources().getString(R.string.api_base_url) + "/api/static_contents/app_info.html",
                                contentPayloadProvider
                        )),
                        "Meer informatie en contact"),
                new ConfigurationDefinition.TabDefinition("Mijn account", "Settings",
                        TabDefinition.ContentItem.settingsContentItem(
                                new ArrayList<>(Collections.singletonList(new SettingsSource("Example Care Group",contentPayloadProvider)))),
                                "Inlog en beheer opties")
        );
    }

};
