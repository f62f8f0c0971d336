/*
 * Supplies the defaults a concrete configuration inherits: no push-notification or statistic
 * provider, a sans-serif typeface, and reporting allowed while allowReportNoResultsFound stays
 * null. Only getTabDefinitions has no default and must be written by every subclass. A null
 * provider is a valid answer, so callers must check for it, as the no-results click handler does
 * with a safe call.
 */
package com.velderex.ConferenceApp;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velderex.ConferenceApp.Providers.PushNotificationProvider;
import com.velderex.ConferenceApp.Providers.StatisticProvider;

import java.util.List;

/**
 * The settings every app shares; Configuration overrides the providers and the tabs.
 */
public abstract class DefaultConfiguration {

    /**
     * Whether the location list offers to report that it found nothing. Null counts as allowed:
     * only an explicit false hides the report button.
     */
    public @Nullable Boolean allowReportNoResultsFound = null;

    public @Nullable PushNotificationProvider getPushNotificationProvider(Context context) {
        return null;
    }

    public @Nullable StatisticProvider getStatisticProvider(Context context) {
        return null;
    }

    public abstract @NonNull List<ConfigurationDefinition.TabDefinition> getTabDefinitions(Context context);

    public @NonNull Typeface getRegularTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }
}
