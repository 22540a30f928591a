/*
 * Gathers the use cases the account tab's view model calls into one injected object, and adds a
 * small use case that pulls the merchant's external links from the app metadata. The holder does
 * no work of its own. It exposes each of its fifteen dependencies as a public property, so a
 * consumer injects one object, and a new dependency only needs a new parameter here.
 * GetExternalLinksUseCase turns a failed metadata load into an empty list, so its callers see the
 * same result for a failure as for a merchant with no links.
 */
package com.brarilio.calsadex.features.account.usecase

import com.brarilio.calsadex.core.usecase.GetSduiBootstrapPageUseCase
import com.brarilio.calsadex.core.usecase.GetSignIntoRewardsBottomSheetUseCase
import com.brarilio.calsadex.features.lwdd.usecase.StartLwDDDeeplinkUseCase
import com.calsadex.domain.model.app.ExternalLinkDomain
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.CheckLwDDButtonVisibilityUseCase
import com.calsadex.domain.usecase.lwdd.DetectDoorDashCxAppUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDOnCancelUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDButtonViewUseCase
import com.calsadex.domain.usecase.lwdd.SetLwDDOnCancelUseCase
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.domain.usecase.user.DeleteAccountUseCase
import com.calsadex.domain.usecase.user.LogoutUseCase
import com.calsadex.domain.usecase.user.RefreshUserUseCase
import javax.inject.Inject

/** What the account tab's view model calls, in one injectable holder. */
class AccountUseCases @Inject constructor(
    val getAppMetadataUseCase: GetAppMetadataUseCase,
    val checkLwDDButtonVisibilityUseCase: CheckLwDDButtonVisibilityUseCase,
    val getLwDDOnCancelUseCase: GetLwDDOnCancelUseCase,
    val setLwDDOnCancelUseCase: SetLwDDOnCancelUseCase,
    val getSduiBootstrapPageUseCase: GetSduiBootstrapPageUseCase,
    val refreshUserUseCase: RefreshUserUseCase,
    val getSignIntoRewardsBottomSheetUseCase: GetSignIntoRewardsBottomSheetUseCase,
    val detectDoorDashCxAppUseCase: DetectDoorDashCxAppUseCase,
    val logLwDDButtonViewUseCase: LogLwDDButtonViewUseCase,
    val getExternalLinksUseCase: GetExternalLinksUseCase,
    val logLwDDAnalyticUseCase: LogLwDDAnalyticUseCase,
    val startLwDDDeeplinkUseCase: StartLwDDDeeplinkUseCase,
    val logoutUseCase: LogoutUseCase,
    val deleteAccountUseCase: DeleteAccountUseCase,
    val sduiDeeplinkHandler: StorefrontSDUIDeeplinkHandlerUseCase,
)

/** The merchant's own links for the account list, from the app metadata; none when it fails. */
class GetExternalLinksUseCase @Inject constructor(
    private val getAppMetadataUseCase: GetAppMetadataUseCase,
) {
    /**
     * A failed result becomes null through getOrNull, and orEmpty turns that null, or a null
     * externalLinks, into an empty list.
     */
    suspend operator fun invoke(): List<ExternalLinkDomain> = getAppMetadataUseCase().getOrNull()?.externalLinks.orEmpty()
}
