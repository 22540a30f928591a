/*
 * Builds the UI state for the sign-into-rewards bottom sheet from app metadata, falling back to
 * empty text and false flags when metadata or any nested part is missing. invoke loads metadata
 * once and derives each flag from it. It then asks resolveSecondaryCtaType which secondary button
 * to show and passes that kind to resolveSecondaryCtaText for its localized label. The class keeps
 * no state between calls beyond its injected collaborators.
 */
package com.brarilio.calsadex.core.usecase

import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.CheckLwDDButtonVisibilityUseCase
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.ui.model.SecondaryCtaType
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState

import javax.inject.Inject

class GetSignIntoRewardsBottomSheetUseCase @Inject constructor(
    private val getAppMetadataUseCase: GetAppMetadataUseCase,
    private val stringResourcesProvider: StringResourcesProvider,
    private val checkLwDDButtonVisibilityUseCase: CheckLwDDButtonVisibilityUseCase
) {
    suspend operator fun invoke(
        shouldShowGuestCheckoutButton: Boolean = false
    ): SignIntoRewardsBottomSheetUiState {
        // getOrNull turns a failed metadata load into null, so every field below takes its
        // fallback instead of the call throwing.
        val appMetadata = getAppMetadataUseCase().getOrNull()
        val uiVariationsConfigDomain = appMetadata?.uiVariationsConfigDomain
        val loginBottomSheetDomain = uiVariationsConfigDomain?.loginBottomSheet
        // Comparing with true makes a null metadata, a null url and an empty url all give false.
        val hasSignupUrl = appMetadata?.signupUrl?.isNotEmpty() == true
        val showAlternativeLoginButton = checkLwDDButtonVisibilityUseCase(appMetadata?.clientId)
        // True only when disableLearnMore is present and false; a missing merchant config or a
        // null flag gives false.
        val hasLearnMore = appMetadata?.merchantConfigDomain?.disableLearnMore?.not() == true

        // Example: with null metadata and no guest flag, this defaults to EXTERNAL_ACCOUNT, which
        // resolves to LEARN_MORE with the learn_more label.
        val supportedAccountType =
            appMetadata?.supportedAccountType ?: SupportedAccountType.EXTERNAL_ACCOUNT
        val secondaryCtaType = resolveSecondaryCtaType(
            supportedAccountType = supportedAccountType,
            shouldShowGuestCheckoutButton = shouldShowGuestCheckoutButton
        )
        val secondaryCtaText = resolveSecondaryCtaText(secondaryCtaType)

        return SignIntoRewardsBottomSheetUiState(
            rewardsHeaderImage = appMetadata?.merchantConfigDomain?.rewardsHeaderBottomSheetImageUrl.orEmpty(),
            title = loginBottomSheetDomain?.title.orEmpty(),
            subtitle = loginBottomSheetDomain?.subtitle.orEmpty(),
            loginButtonText = loginBottomSheetDomain?.loginButtonText.orEmpty(),
            signUpButtonText = loginBottomSheetDomain?.signupButtonText.orEmpty(),
            secondaryCtaText = secondaryCtaText,
            secondaryCtaType = secondaryCtaType,
            showAlternativeLoginButton = showAlternativeLoginButton,
            hasSignupUrl = hasSignupUrl,
            hasLearnMore = hasLearnMore
        )
    }

    private fun resolveSecondaryCtaType(
        supportedAccountType: SupportedAccountType,
        shouldShowGuestCheckoutButton: Boolean,
    ): SecondaryCtaType {
        // The guest flag is checked first, so it overrides the account type: an SF_ACCOUNT with
        // the flag set still gets GUEST_CHECKOUT.
        return when {
            // When should show guest, use guest checkout button
            shouldShowGuestCheckoutButton -> SecondaryCtaType.GUEST_CHECKOUT
            // All other cases
            else -> {
                when (supportedAccountType) {
                    SupportedAccountType.SF_ACCOUNT -> SecondaryCtaType.CANCEL
                    else -> SecondaryCtaType.LEARN_MORE
                }
            }

        }
    }

    /**
     * The when has no else branch, so it must cover every SecondaryCtaType; a new value fails to
     * compile until it gets a label here.
     */
    private fun resolveSecondaryCtaText(
        secondaryCtaType: SecondaryCtaType,
    ): String = when (secondaryCtaType) {
        SecondaryCtaType.GUEST_CHECKOUT -> stringResourcesProvider.getString(R.string.guest_checkout_button_text)
        SecondaryCtaType.LEARN_MORE -> stringResourcesProvider.getString(R.string.learn_more)
        SecondaryCtaType.CANCEL -> stringResourcesProvider.getString(R.string.cancel)
    }
}
