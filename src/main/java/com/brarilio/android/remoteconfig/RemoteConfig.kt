package com.brarilio.android.remoteconfig

/**
 * The app's handle on the back end's remote configuration, provided as a singleton by the app's
 * AppModule. It has no members yet: the refresh work that fetches the configuration gives it
 * those it needs.
 */
class RemoteConfig
