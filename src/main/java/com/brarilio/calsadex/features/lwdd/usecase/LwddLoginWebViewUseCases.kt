package com.brarilio.calsadex.features.lwdd.usecase

import com.brarilio.calsadex.features.signup.usecase.GetNextOnboardingDestinationUseCase
import com.calsadex.domain.repositorycontract.LwDDRepository
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDReturnToSourceUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDSourceUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDTraceIdUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.domain.usecase.lwdd.SetLwDDOnCancelUseCase
import com.calsadex.domain.usecase.session.SignInWithSessionUseCase
import javax.inject.Inject

/** What the LwDD login view model calls, in one injectable holder. */
class LwddLoginWebViewUseCases @Inject constructor(
    val setLwDDOnCancelUseCase: SetLwDDOnCancelUseCase,
    val logLwDDAnalyticUseCase: LogLwDDAnalyticUseCase,
    val getLwDDTraceIdUseCase: GetLwDDTraceIdUseCase,
    val validateLwDDStateUseCase: ValidateLwDDStateUseCase,
    val getMetadataUseCase: GetAppMetadataUseCase,
    val getLwDDReturnToSourceUseCase: GetLwDDReturnToSourceUseCase,
    val getLwDDSourceUseCase: GetLwDDSourceUseCase,
    val getNextOnboardingDestinationUseCase: GetNextOnboardingDestinationUseCase,
    val signInWithSessionUseCase: SignInWithSessionUseCase,
    private val lwDDRepository: LwDDRepository,
) {
    /**
     * Keeps the callback page's cookies (its web session), so later web pages of the same site
     * can be opened signed in.
     */
    suspend fun setDdWebSessionTokenManager(cookies: String?) {
        lwDDRepository.setWebSessionCookies(cookies)
    }
}
