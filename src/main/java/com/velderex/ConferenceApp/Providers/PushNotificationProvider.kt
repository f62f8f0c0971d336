package com.velderex.ConferenceApp.Providers

/** A source of the app's push notifications. */
interface PushNotificationProvider
