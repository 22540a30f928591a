package com.brarilio.android.sdui

import kotlinx.serialization.json.Json

/**
 * The JSON settings for page content: pages from newer back ends may carry fields this app does
 * not know, which must not fail the page.
 */
val SduiJson: Json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}
