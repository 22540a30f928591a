package com.brarilio.calsadex.debugtools

import debugtools.TestConfigOverrides

/**
 * The debug switches the app reads at start. This build has no debug menu, so the only source is
 * what an E2E run asked through MainActivity's test extras.
 */
class DebugToolsDataRepository {

    suspend fun getShouldUseTestMerchant(): Boolean = TestConfigOverrides.debugToolDetail?.enableTestMerchant == true
}
