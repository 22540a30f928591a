package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateActionData
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.model.SduiCarouselUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.brarilio.calsadex.sdui.containsBottomModalGroup
import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.domain.model.rewards.IncentiveLifecycleEvent
import com.calsadex.domain.model.rewards.IncentiveType
import com.calsadex.domain.usecase.reward.enrichExpirationMillis
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.ComponentType
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentName
import com.calsadex.lib.analytic.commonlogger.ViewTypeName
import com.calsadex.lib.ui.stripExpirationPrefix
import com.calsadex.lib.ui.model.reward.LoyaltyBanner
import java.net.URLEncoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class OrdersViewModel(
    private val ordersUseCases: OrdersUseCases,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val viewComponentAnalyticLogger: ViewComponentAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val sduiDeeplinkHandler: StorefrontSDUIDeeplinkHandlerUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrdersUiState())

    private fun logRewardBannerBottomSheetViewEvent(banner: LoyaltyBanner) {
        // The whole banner's toString() is sent as the "reward" property.
        viewComponentAnalyticLogger.logViewComponentEvent(
            ViewComponentName.RewardsCarousel,
            ComponentType.RewardsBottomSheet,
            ViewTypeName.Load,
            mapOf(
                "reward" to banner.toString(),
            ),
        )
    }

    private fun logRewardBannerClickEvent(banner: LoyaltyBanner) {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.RewardBannerClick,
            properties = mapOf(
                "reward" to banner.toString(),
            ),
        )
    }

    /**
     * Hides only the rewards sheet; the other sheet fields are kept for the next presentation.
     */
    fun onLoyaltyRewardsBottomSheetDismiss() {
        clickAnalyticLogger.logClickEvent(clickName = ClickName.LoyaltyBannerClosedSheetClick)
        _uiState.update {
            it.copy(
                bannerSectionUiState = it.bannerSectionUiState.copy(
                    loyaltyRewardsBottomSheetUiState =
                    it.bannerSectionUiState.loyaltyRewardsBottomSheetUiState.copy(
                        isVisible = false,
                    ),
                ),
            )
        }
    }

    fun onLoyaltyRewardsBottomSheetPrimaryButtonClick(
        clickToActionType: ClickToActionType,
    ) {
        // Uses the same click name as a plain dismiss; only the "cta" property tells the two
        // apart.
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.LoyaltyBannerClosedSheetClick,
            properties = mapOf(
                "cta" to clickToActionType.toString(),
            ),
        )

        // Snapshot taken before the update below; every later read (URL, body, title, rewardId)
        // uses this copy rather than _uiState.value.
        val currentLoyaltyRewardsBottomSheetUiState =
            _uiState.value.bannerSectionUiState.loyaltyRewardsBottomSheetUiState

        _uiState.update {
            it.copy(
                bannerSectionUiState = it.bannerSectionUiState.copy(
                    loyaltyRewardsBottomSheetUiState =
                    currentLoyaltyRewardsBottomSheetUiState.copy(
                        isVisible = false,
                    ),
                ),
            )
        }

        val featureEnabled =
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfGrowthAppRewardsDeeplinkActiveBanner)
        // With the flag off, DEEPLINK_NAVIGATE falls through to the else-if branch and only
        // scrolls to the category tabs.
        if (featureEnabled && clickToActionType == ClickToActionType.DEEPLINK_NAVIGATE) {
            val baseUrl = currentLoyaltyRewardsBottomSheetUiState.deeplinkUrl
            if (baseUrl != null) {
                val incentiveDescription = currentLoyaltyRewardsBottomSheetUiState.body.stripExpirationPrefix()
                val path = sduiDeeplinkHandler.parseNavigationPath(baseUrl)
                // The query value is taken as epoch seconds; a missing or non-numeric value gives
                // null, and then the URL keeps its original expiration.
                val expirationEpochSeconds =
                    (
                        path.queryParameters["incentive_expiration"]?.toLongOrNull()
                            ?: path.queryParameters["incentive_expiration"]?.toLongOrNull()
                        )
                val enrichedExpirationMs = expirationEpochSeconds?.enrichExpirationMillis()

                // Fire-and-forget: navigation below does not wait for this, and the coroutine is
                // cancelled if the ViewModel is cleared.
                viewModelScope.launch {
                    ordersUseCases.manageIncentiveByLifecycleEventUseCase(
                        IncentiveLifecycleEvent.Applied(
                            incentiveId = currentLoyaltyRewardsBottomSheetUiState.title,
                            externalOfferId = currentLoyaltyRewardsBottomSheetUiState.rewardId.orEmpty(),
                            incentiveType = IncentiveType.NO_ITEM_SPECIFIC,
                            isFromBanner = true,
                            description = incentiveDescription.ifBlank { null },
                            expirationMs = enrichedExpirationMs,
                        ),
                    )
                }

                // Form encoding, so spaces become "+" rather than "%20".
                val encodedDescription =
                    URLEncoder.encode(incentiveDescription, "UTF-8")
                val urlWithExpiration = if (enrichedExpirationMs != null) {
                    // Only a digits-only value is replaced, e.g. "incentive_expiration=123"
                    // becomes "incentive_expiration=" plus the enriched millis; with no match the
                    // URL is unchanged.
                    baseUrl.replace(Regex("incentive_expiration=\\d+"), "incentive_expiration=$enrichedExpirationMs")
                } else {
                    baseUrl
                }
                val separator = if ("?" in urlWithExpiration) "&" else "?"
                val deepLinkUrl = buildString {
                    append(urlWithExpiration)
                    append("${separator}always_show_banner=true")
                    // Always joined with "&", because always_show_banner has already opened the
                    // query; a blank description adds nothing.
                    if (incentiveDescription.isNotBlank()) {
                        append("&incentive_description=")
                        append(encodedDescription)
                    }
                }
                handleDeepLinkNavigateAction(
                    DeepLinkNavigateAction(
                        name = "cx.common.deep_link_navigate",
                        actionData = DeepLinkNavigateActionData(
                            deepLinkUrl = deepLinkUrl,
                        ),
                    ),
                )
            } else {
                // A fresh timestamp makes each request a new StateFlow value, so repeated taps
                // still emit. Equal values are conflated, so two taps in the same millisecond emit
                // once.
                val resetTime = System.currentTimeMillis()
                _uiState.update {
                    it.copy(
                        scrollToCategoryTabsEvent = resetTime,
                    )
                }
            }
        } else if (
            clickToActionType == ClickToActionType.NAVIGATE_TO_STORE_PAGE ||
            clickToActionType == ClickToActionType.DEEPLINK_NAVIGATE
        ) {
            val resetTime = System.currentTimeMillis()
            _uiState.update {
                it.copy(
                    scrollToCategoryTabsEvent = resetTime,
                )
            }
        }
    }

    /**
     * The consumer calls this after scrolling so the same event is not handled twice.
     */
    fun clearScrollToCategoryTabsEvent() {
        _uiState.update {
            it.copy(scrollToCategoryTabsEvent = null)
        }
    }

    fun clearExpiredRewardToastEvent() {
        _uiState.update {
            it.copy(expiredRewardToastEvent = null)
        }
    }

    fun onLoyaltyPromotionsBottomSheetDismiss() {
        _uiState.update {
            it.copy(
                bannerSectionUiState = it.bannerSectionUiState.copy(
                    loyaltyPromotionBottomSheetUiState =
                    it.bannerSectionUiState.loyaltyPromotionBottomSheetUiState.copy(
                        isVisible = false,
                    ),
                ),
            )
        }
    }

    /**
     * Components come from the first group found, checking landingGroupName and then each fallback
     * in order; they are empty if no group matches.
     */
    private fun createSduiCarouselUiState(
        pageOutcome: Outcome<MosaicPage?>,
        landingGroupName: String,
        vararg fallbackGroupNames: String,
    ): SduiCarouselUiState =
        pageOutcome.let { outcome ->
            SduiCarouselUiState(
                loadingIndicatorState = LoadingIndicatorState.Loading,
            )
                .let { sduiCarouselUiStateLoading ->
                    when (outcome) {
                        is Outcome.Success -> {
                            // A Success with a null page keeps the Loading state here and is
                            // turned into Error by the next step.
                            outcome.result?.let { page ->
                                sduiCarouselUiStateLoading.copy(
                                    loadingIndicatorState = LoadingIndicatorState.Success,
                                    page = page,
                                    components = sequenceOf(landingGroupName)
                                        .plus(fallbackGroupNames.asSequence())
                                        .mapNotNull { groupName ->
                                            page.groups.firstOrNull { group -> group.name == groupName }
                                        }
                                        .firstOrNull()?.components.orEmpty(),
                                )
                            } ?: sduiCarouselUiStateLoading
                        }
                        else -> sduiCarouselUiStateLoading
                    }
                }.let { sduiCarouselUiState ->
                    if (outcome.getOrNull() != null && outcome !is Outcome.Failure) {
                        sduiCarouselUiState
                    } else {
                        // Reached for any Failure, or for a Success whose result is null; both end
                        // in a fresh Error state with no page.
                        when (outcome) {
                            is Outcome.Failure -> {
                                Timber.e(outcome.error, "[Carousel] Failed to load %s carousel SDUI.", landingGroupName)
                                SduiCarouselUiState(loadingIndicatorState = LoadingIndicatorState.Error)
                            }

                            is Outcome.Success -> {
                                Timber.e(outcome.throwable, "[Carousel] Failed to load %s carousel SDUI.", landingGroupName)
                                SduiCarouselUiState(loadingIndicatorState = LoadingIndicatorState.Error)
                            }
                        }
                    }
                }
        }

    // ------------------------------------------------------------------------
    // SDUI bottom sheet helpers
    // ------------------------------------------------------------------------

    fun openRewardEligibleMenuBottomSheet() {
        // Reuses the carousel's page, so the sheet has no page if the carousel has not loaded.
        _uiState.update {
            it.copy(
                sduiBottomSheetUiState = it.sduiBottomSheetUiState.copy(
                    isExpanded = true,
                    presentedGroupName = "reward_eligible_menu",
                    page = it.sduiCarouselUiState.page,
                ),
            )
        }
    }

    /**
     * Clearing the page and group name keeps the next open from showing stale content.
     */
    fun dismissSduiBottomSheet() {
        _uiState.update {
            it.copy(
                sduiBottomSheetUiState = it.sduiBottomSheetUiState.copy(
                    isExpanded = false,
                    presentedGroupName = null,
                    page = null,
                ),
            )
        }
    }

    private var sduiBootstrapPage: MosaicPage? = null

    private fun resolveBottomModalPage(
        groupName: String,
        currentState: OrdersUiState,
    ): MosaicPage? {
        // This group resolves only from the bootstrap page, even if a carousel page also contains
        // it.
        if (groupName == "learn_more_sheet") {
            return sduiBootstrapPage
        }

        // Checked in order: promo carousel, then SDUI carousel, then bootstrap. The first page
        // containing the group wins, and null means none does.
        val candidates = sequenceOf(
            currentState.promoCarouselUiState.page,
            currentState.sduiCarouselUiState.page,
            sduiBootstrapPage,
        )

        return candidates
            .firstOrNull { page ->
                page != null && page.containsBottomModalGroup(groupName)
            }
    }
}
