package com.brarilio.calsadex.di

import com.brarilio.calsadex.debugtools.DebugToolsDataRepository
import com.calsadex.lib.common.DebugToolDetail
import com.calsadex.lib.common.DebugToolDetailProvider
import debugtools.TestConfigOverrides

/**
 * The debug switches in force: what an E2E run asked, else the stored test-merchant switch, read
 * once through [testMerchantEnabledValueLazy] because reading it blocks. This build stores no
 * tenancy switch, so the test tenancy is on only when a run asks for it.
 */
class DebugToolDetailProviderImpl(
    private val debugToolsDataRepository: DebugToolsDataRepository,
    private val testMerchantEnabledValueLazy: Lazy<Boolean>,
) : DebugToolDetailProvider {

    override fun get(): DebugToolDetail =
        TestConfigOverrides.debugToolDetail ?: DebugToolDetail(
            enableTestMerchant = testMerchantEnabledValueLazy.value,
            enableTestTenancy = false,
        )
}
