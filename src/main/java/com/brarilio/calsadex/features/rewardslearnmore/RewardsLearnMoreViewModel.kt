package com.brarilio.calsadex.features.rewardslearnmore

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.presentation.iconNameToResource
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.RewardsDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Empty [title] and [subtitle] let the screen show its own sign-in texts; [rewardsDetail] is shown
 * only when the merchant describes no [howRewardsWork] steps.
 */
data class RewardsLearnMoreUiState(
    val title: String = "",
    val subtitle: String = "",
    val howRewardsWork: ImmutableList<HowRewardsWorkUiModel> = persistentListOf(),
    val rewardsDetail: ImmutableList<String> = persistentListOf(),
    val rewardsTitle: String = "",
)

/**
 * Explains the loyalty programme to a signed-out user: the merchant's how-it-works steps from the
 * metadata, or the app's standard point rules, and a way to sign in or sign up.
 */
@HiltViewModel
class RewardsLearnMoreViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navigator: Navigator,
    private val getAppMetadataUseCase: GetAppMetadataUseCase,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RewardsLearnMoreUiState())
    val uiState: StateFlow<RewardsLearnMoreUiState> = _uiState.asStateFlow()

    fun initializeState() {
        viewModelScope.launch {
            val loyaltyConfig = getAppMetadataUseCase()
                .onFailure { Timber.w(it, "Learn more shows the standard rules: no metadata") }
                .getOrNull()?.loyaltyConfigDomain
            _uiState.update {
                it.copy(
                    howRewardsWork = loyaltyConfig?.howRewardsWork.orEmpty()
                        .map { step -> HowRewardsWorkUiModel(step.title, iconNameToResource(step.icon)) }
                        .toImmutableList(),
                    rewardsDetail = context.resources.getStringArray(R.array.reward_point_details).toList().toImmutableList(),
                    rewardsTitle = loyaltyConfig?.rewardsTitle.orEmpty(),
                )
            }
        }
    }

    /** The login page opens on sign-up and returns to the screen that sent the user here. */
    fun onClickSignUp() {
        val source = savedStateHandle.get<String>(SOURCE_ROUTE).takeUnless { it.isNullOrBlank() } ?: RewardsDestination.route
        navigator.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                bottomNavDestination = source,
                action = LoginWebViewDestination.Action.SignUp,
                shouldReturnToSourceAfterLogin = true,
            ),
        )
    }

    fun goBack() {
        navigator.popBackStack()
    }

    private companion object {
        // The argument LearnMoreDestination declares for the route that opened the screen.
        const val SOURCE_ROUTE = "sourceRoute"
    }
}
