package com.calsadex.lib.common

/**
 * The debug switches a test run can set: order from the test merchant, use the test tenancy.
 */
data class DebugToolDetail(
    val enableTestMerchant: Boolean,
    val enableTestTenancy: Boolean,
)

/** Gives the current [DebugToolDetail]; the app's AppModule provides it. */
interface DebugToolDetailProvider {
    fun get(): DebugToolDetail
}
