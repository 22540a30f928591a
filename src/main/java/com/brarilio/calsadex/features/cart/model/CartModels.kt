package com.brarilio.calsadex.features.cart.model

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** Everything the cart screen draws. */
data class CartUiState(
    val loading: Boolean = true,
    val isEmptyCart: Boolean = false,
    val isPickup: Boolean = true,
    val displayAddress: String = "",
    val items: ImmutableList<CartItemUiModel> = persistentListOf(),
    val subtotalPrice: String = "",
    val displayAuthBottomSheet: Boolean = false,
    val signIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState = SignIntoRewardsBottomSheetUiState(),
    val error: CartUiError? = null,
    val rewardBannerTitle: String? = null,
    val alwaysShowBanner: Boolean = false,
    val cartTitle: String? = null,
    val cartLoyaltyBannerState: CartLoyaltyBannerState = CartLoyaltyBannerState.Fallback,
    val cartLoyaltyCarouselState: CartLoyaltyCarouselState = CartLoyaltyCarouselState.initialState,
    val expiredRewardToastEvent: Long? = null,
)

/** One cart line as the cart shows it; [id] is the line's id in the cart. */
data class CartItemUiModel(
    val id: String = "",
    val itemId: String = "",
    val name: String = "",
    val originalImageUrl: String = "",
    val displayPrice: String = "",
    val quantity: Int = 1,
    val categoryId: String = "",
    val nestedOptionNames: String = "",
)

/** The footer's loyalty banner: the server-driven one when the page has it, else the deal text. */
sealed interface CartLoyaltyBannerState {
    data object Fallback : CartLoyaltyBannerState

    data class SduiContent(val page: MosaicPage, val components: List<MosaicComponent>) : CartLoyaltyBannerState
}

/** The rewards carousel under the cart lines. */
data class CartLoyaltyCarouselState(
    val loadingIndicatorState: LoadingIndicatorState,
    val page: MosaicPage? = null,
    val components: List<MosaicComponent> = emptyList(),
) {
    companion object {
        val initialState = CartLoyaltyCarouselState(loadingIndicatorState = LoadingIndicatorState.Loading)
    }
}

/** A failure the cart shows in a sheet, with the device details support asks for. */
data class CartUiError(
    val code: CartUiErrorCode,
    val message: String,
    val additionalErrorInfo: AdditionalErrorInfo = AdditionalErrorInfo(),
)

enum class CartUiErrorCode {
    ERROR,
    AUTH_FAILED,
    INVALID_CART_PAYLOAD,
}
