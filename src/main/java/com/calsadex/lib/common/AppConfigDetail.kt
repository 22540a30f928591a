package com.calsadex.lib.common

import com.calsadex.domain.model.IntegrationDetail

/**
 * What the app is: its label and version as shown and reported, and the merchant integration it
 * orders from.
 */
data class AppConfigDetail(
    val applicationLabel: String,
    val versionName: String,
    val versionCode: Int,
    val integrationDetail: IntegrationDetail,
)

/** Gives the current [AppConfigDetail]; the app's AppModule provides it. */
interface AppConfigDetailProvider {
    fun get(): AppConfigDetail
}
