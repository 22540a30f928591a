package com.brarilio.calsadex.main.manager

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DV
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.calsadex.BuildConfig
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.core.usecase.GetSduiBootstrapPageUseCase
import com.brarilio.calsadex.core.usecase.GetSignIntoRewardsBottomSheetUseCase
import com.brarilio.calsadex.features.lwdd.usecase.StartLwDDDeeplinkUseCase
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import com.calsadex.feature.splitexperience.model.SplitExperienceUrls
import com.calsadex.lib.ui.model.BrandThemeDetail
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * Everything MainViewModel asks of the app's lower layers, in one injected holder, named as the
 * view model calls it.
 */
class MainViewModelUseCases @Inject constructor(
    @ApplicationContext private val context: Context,
    private val getAppMetadataUseCase: GetAppMetadataUseCase,
    private val getSduiBootstrapPage: GetSduiBootstrapPageUseCase,
    private val userRepository: UserRepository,
    private val storeRepository: StoreRepository,
    private val cartRepository: CartRepository,
    private val dataStore: DataStore<Preferences>,
    private val dynamicValues: DynamicValues,
    private val brandThemeDetail: BrandThemeDetail,
    private val reviewManager: ReviewManager,
    private val isUserAuthenticated: IsUserAuthenticatedUseCase,
    val getUserUseCase: GetUserUseCase,
    val getSignIntoRewardsBottomSheetUseCase: GetSignIntoRewardsBottomSheetUseCase,
    val logLwDDAnalyticUseCase: LogLwDDAnalyticUseCase,
    val startLwDDDeeplinkUseCase: StartLwDDDeeplinkUseCase,
    val sduiDeeplinkHandler: StorefrontSDUIDeeplinkHandlerUseCase,
    val dvRefreshHelper: DvRefreshHelper,
) {

    /**
     * Analytics events are written out as they happen (LogAnalyticEventSink), so none are held
     * back for a flush to send.
     */
    val flushTelemetryUseCase: () -> Unit = {}

    suspend fun getMetadataUseCase(): MetadataDomain? = getAppMetadataUseCase().getOrNull()

    /** The back end's switch that makes this app version unusable until it is updated. */
    fun shouldForceUpdateUseCase(): Boolean = dynamicValues.getValue(FORCE_UPDATE)

    suspend fun getSduiBootstrapPageUseCase(): MosaicPage? = getSduiBootstrapPage().getOrNull()

    suspend fun isUserAuthenticatedUseCase(): Outcome<Boolean> = isUserAuthenticated()

    /**
     * The merchant's split-experience pages, as its dynamic values (refreshed before this is read)
     * name them; with neither page the tabs stay native.
     */
    fun resolveSplitExperienceUrlsUseCase(): SplitExperienceUrls? = SplitExperienceUrls(
        orderUrl = dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidSplitExperienceOrderUrl).ifBlank { null },
        rewardsUrl = dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidSplitExperienceRewardsUrl).ifBlank { null },
    ).takeIf { it.orderUrl != null || it.rewardsUrl != null }

    /** Keeps the store the back end has for the user; an empty id means none was chosen yet. */
    suspend fun setPreferredStoreId(storeId: String) {
        if (storeId.isEmpty()) return
        userRepository.updateUser(preferredStoreId = storeId)
            .onFailure { Timber.w(it, "Could not keep the preferred store %s", storeId) }
    }

    suspend fun setUserSignUpScreenVisitedUseCase(visited: Boolean) {
        userRepository.updateUser(hasVisitedSignUpScreen = visited)
            .onFailure { Timber.w(it, "Could not mark the sign-up screen as visited") }
    }

    /**
     * In single-store mode the merchant's only store becomes the user's store, so the menu opens
     * without the store picker.
     */
    suspend fun determineSingleStoreModeUseCase() {
        val stores = storeRepository.getStores(latitude = null, longitude = null, fulfillmentType = FulfillmentType.PICKUP)
            .getOrNull()?.stores.orEmpty()
        if (stores.size == 1) {
            setPreferredStoreId(stores.single().id)
        }
    }

    /**
     * Reads the cart the back end keeps for this consumer into the shared cart state, which the
     * cart overlay and the menu's badges follow; the read belongs to [scope].
     */
    fun trackCartQuantityUseCase(scope: CoroutineScope) {
        scope.launch {
            cartRepository.getCart().onFailure { Timber.w(it, "Could not read the cart at start") }
        }
    }

    /** A new app start may show the store-status sheet again. */
    suspend fun clearStoreStatusBottomSheetShownUseCase() {
        dataStore.edit { it.remove(STORE_STATUS_SHEET_SHOWN) }
    }

    fun getShowRatingBottomSheetFlowUseCase(): Flow<Boolean> =
        dataStore.data.map { it[SHOW_RATING_SHEET] == true }.distinctUntilChanged()

    suspend fun clearShowRatingBottomSheetUseCase() {
        dataStore.edit { it.remove(SHOW_RATING_SHEET) }
    }

    suspend fun logLwDDButtonViewUseCase() {
        logLwDDAnalyticUseCase(LogLwDDAnalyticUseCase.LwDDEvent.LwDDButtonView)
    }

    /** The flavour's colours; the merchant's metadata carries no colours of its own. */
    fun mapBrandThemeDetailManager(metadata: MetadataDomain?): BrandThemeDetail = brandThemeDetail

    /** One review info per request, from Play's in-app review. */
    fun requestReviewInfoManager(): Flow<ReviewInfo> = flow { emit(reviewManager.requestReviewFlow().await()) }

    suspend fun launchReviewFlowManager(activity: Activity, info: ReviewInfo) {
        reviewManager.launchReviewFlow(activity, info).await()
    }

    fun isReorderTabEnabledUseCase(): Boolean = dynamicValues.getValue(REORDER_TAB_ENABLED)

    /**
     * Opens the app's Play Store page: the store app when one is installed, else the web page.
     */
    fun startGooglePlayStoreActivity() {
        val packageName = BuildConfig.APPLICATION_ID
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No store app; opening the Play Store web page")
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }

    companion object {
        /** Set by the order flow when an order is placed; the rating sheet shows while it holds. */
        val SHOW_RATING_SHEET = booleanPreferencesKey("show_rating_bottom_sheet")

        /** Set by the menu once it has shown the store-status sheet in this app start. */
        val STORE_STATUS_SHEET_SHOWN = booleanPreferencesKey("has_store_status_bottom_sheet_shown")

        private val FORCE_UPDATE = DV("sf_android_force_update", false)
        private val REORDER_TAB_ENABLED = DV("sf_android_reorder_tab_enabled", false)
    }
}
