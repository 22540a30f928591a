package com.calsadex.lib.ui.model

/** What the secondary button of the sign-in sheet does. */
enum class SecondaryCtaType {
    GUEST_CHECKOUT,
    LEARN_MORE,
    CANCEL,
}

/**
 * The texts and switches of the "sign in to rewards" sheet, built from the merchant's metadata.
 * An empty text means the merchant set none, and the sheet shows the app's own.
 */
data class SignIntoRewardsBottomSheetUiState(
    val rewardsHeaderImage: String = "",
    val title: String = "",
    val subtitle: String = "",
    val loginButtonText: String = "",
    val signUpButtonText: String = "",
    val secondaryCtaText: String = "",
    val secondaryCtaType: SecondaryCtaType = SecondaryCtaType.LEARN_MORE,
    val showAlternativeLoginButton: Boolean = false,
    val hasSignupUrl: Boolean = false,
    val hasLearnMore: Boolean = false,
)

/**
 * The sheet's actions. The first five are given by position in some screens, so their order is
 * part of the contract; guest checkout is offered only by the cart.
 */
data class SignIntoRewardsBottomSheetCallbacks(
    val onDismiss: () -> Unit,
    val onClickSignIn: () -> Unit,
    val onClickLearnMore: () -> Unit,
    val onClickLwDD: () -> Unit,
    val onClickSignUp: () -> Unit,
    val onClickGuestCheckout: () -> Unit = {},
)

/** The sheet's state and actions, as one argument. */
data class SignIntoRewardsBottomSheetModel(
    val uiState: SignIntoRewardsBottomSheetUiState,
    val callbacks: SignIntoRewardsBottomSheetCallbacks,
)
