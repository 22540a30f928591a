package com.brarilio.calsadex.main.presentation

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.brarilio.calsadex.main.overlay.GlobalCartOverlayViewModel
import com.brarilio.calsadex.main.usecase.HandleIntentUseCase
import com.calsadex.domain.model.IntegrationDetail
import com.calsadex.domain.model.IntegrationType
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.common.AppConfigDetail
import com.calsadex.lib.common.DebugToolDetail
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OclRewardsTestDestination
import com.calsadex.lib.ui.model.BrandThemeDetail
import dagger.hilt.android.AndroidEntryPoint
import debugtools.TestConfigOverrides
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var handleIntentUseCase: HandleIntentUseCase

    @Inject
    lateinit var pageContextProvider: PageContextProvider

    @Inject
    lateinit var navigator: Navigator

    private val mainViewModel: MainViewModel by viewModels()
    private val cartOverlayViewModel: GlobalCartOverlayViewModel by viewModels()

    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleIntent(intent)

        // Set up splash screen
        setupSplashScreen()
        // Handle edge-to-edge for light mode
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        // Test overrides must be in place before the start-up fetches read the configuration.
        applyTestConfigOverrides(intent)
        // Launch app initialization
        initializeApp()
    }

    /**
     * Handles E2E test mode arguments passed via adb/am start.
     * Only processed when isUITest=true.
     *
     * Extra args:
     *   --ez isUITest true \
     *   --ez isSingleStoreMode true \
     *   --ez isOclRewardsTest true   (optional, routes to OCL test screen)
     *
     * Usage:
     *   am start -n com.brarilio.calsadex/.main.presentation.MainActivity \
     *     --ez isUITest true \
     *     --ez isSingleStoreMode true
     */
    private fun handleTestModeArguments(intent: android.content.Intent) {
        val extras = intent.extras ?: return
        val isUITest = extras.getBoolean("isUITest", false)
        if (!isUITest) return

        val isSingleStoreMode = extras.getBoolean("isSingleStoreMode", false)
        mainViewModel.handleTestModeSetup(isSingleStoreMode)

        val isOclRewardsTest = extras.getBoolean("isOclRewardsTest", false)
        if (isOclRewardsTest) {
            navigator.navigate(OclRewardsTestDestination.route)
        }
    }

    /**
     * Applies test config overrides for E2E testing.
     * Only active when isUITest=true AND enableTestTenancy/enableTestMerchant extras are provided.
     * This is a part of E2E test suite
     *
     * Extra args (in addition to isUITest):
     *   --ez enableTestTenancy true
     *   --ez enableTestMerchant true
     *
     * Usage:
     *   adb shell am start -n com.brarilio.calsadex/.main.presentation.MainActivity \
     *     --ez isUITest true --ez enableTestTenancy true --ez enableTestMerchant true
     */
    private fun applyTestConfigOverrides(intent: android.content.Intent) {
        val extras = intent.extras ?: return
        val isUITest = extras.getBoolean("isUITest", false)
        if (!isUITest) return

        val enableTestTenancy = extras.getBoolean("enableTestTenancy", false)
        val enableTestMerchant = extras.getBoolean("enableTestMerchant", false)
        if (!enableTestTenancy && !enableTestMerchant) return

        Timber.d("MA: Applying test config overrides — tenancy=$enableTestTenancy, merchant=$enableTestMerchant")

        TestConfigOverrides.debugToolDetail = DebugToolDetail(
            enableTestMerchant = enableTestMerchant,
            enableTestTenancy = enableTestTenancy
        )

        if (enableTestMerchant) {
            TestConfigOverrides.appConfigDetail = AppConfigDetail(
                applicationLabel = getString(com.brarilio.calsadex.R.string.app_name),
                versionName = "2.51.1",
                versionCode = 2027051001,
                integrationDetail = IntegrationDetail(
                    marketplaceMerchantId = "11317368",
                    integrationType = IntegrationType.BUSINESS
                )
            )
        }
    }

    private fun setupSplashScreen() {
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition {
            !mainViewModel.appIsReady.value
        }
    }

    private fun initializeApp() {
        // Send app open event at root-level MainActivity
        mainViewModel.sendAppOpenEvent()

        mainViewModel.initSingular()
        mainViewModel.initializeState()

        // Refresh cart overlay state once when the activity is created
        cartOverlayViewModel.refresh()

        lifecycleScope.launch {
            mainViewModel.brandTheme
                .flowWithLifecycle(this@MainActivity.lifecycle, Lifecycle.State.STARTED)
                .filterNotNull()
                .distinctUntilChanged() // Only collect when theme actually changes
                .collect { brandTheme ->
                    setContentWithTheme(brandTheme)
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Send app open event at root-level MainActivity; the first one is sent from initializeApp
        if (!isFirstResume) mainViewModel.sendAppOpenEvent()
        isFirstResume = false
        cartOverlayViewModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Send app close event at root-level MainActivity
        mainViewModel.sendAppCloseEvent()
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun setContentWithTheme(brandTheme: BrandThemeDetail) {
        setContent {
            StorefrontBrandTheme(brandTheme = brandTheme) {
                MyApplicationTheme {
                    MainScreen()
                    // E2E test arguments are applied once the UI is composed
                    LaunchedEffect(Unit) {
                        handleTestModeArguments(intent)
                    }
                }
            }
        }
    }

    /**
     * Passes the intent to [HandleIntentUseCase]
     */
    private fun handleIntent(intent: android.content.Intent) {
        // The use case suspends, so it runs in lifecycleScope
        lifecycleScope.launch { handleIntentUseCase(intent) }
    }
}
