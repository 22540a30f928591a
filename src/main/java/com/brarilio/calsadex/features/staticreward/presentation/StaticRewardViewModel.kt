/*
 * Drives the static rewards screen: onInitialize fetches the page through the use case and turns
 * Loading into Success or Error on uiState, while the coordinator's renderer draws the components
 * and sends their actions to handleSduiAction. Nothing loads on construction, so the screen must
 * call onInitialize itself. The coordinator lives as long as the view model and is cleared in
 * onCleared.
 */
package com.brarilio.calsadex.features.staticreward.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.staticreward.model.StaticRewardUiState
import com.brarilio.calsadex.features.staticreward.usecase.GetStaticRewardPageUseCase
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Loads the static rewards page and hands its "header" and "body" groups to the screen. The page
 * only informs, so its actions are logged and go nowhere.
 */
@HiltViewModel
class StaticRewardViewModel @Inject constructor(
    private val getStaticRewardPageUseCase: GetStaticRewardPageUseCase,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger,
) : ViewModel() {

    /**
     * Starts as Loading, so the screen shows progress until the first fetch ends; only
     * onInitialize writes it afterwards.
     */
    private val _uiState = MutableStateFlow<StaticRewardUiState>(StaticRewardUiState.Loading)
    val uiState: StateFlow<StaticRewardUiState> = _uiState.asStateFlow()

    /**
     * handleSduiAction is bound here as the action callback, so actions from the rendered
     * components arrive in this class.
     */
    val coordinator = SduiRendererCoordinator(onAction = ::handleSduiAction, tag = "StaticRewardVM")

    /**
     * A getter, so each read returns the coordinator's renderer at that moment rather than a copy
     * kept here.
     */
    val sduiRenderer: MosaicComposeRenderer get() = coordinator.renderer

    fun onInitialize() {
        // Each call launches a new fetch without cancelling an earlier one and without going back
        // to Loading, so if it is called twice the fetch that finishes last sets the state.
        viewModelScope.launch {
            _uiState.value = when (val outcome = getStaticRewardPageUseCase()) {
                is Outcome.Success -> {
                    val page = outcome.result
                    // A missing group yields an empty list rather than an error, so a page with no
                    // "body" group is still Success with no body components; if two groups share a
                    // name, find takes the first.
                    StaticRewardUiState.Success(
                        page = page,
                        headerComponents = page.groups.find { it.name == HEADER_GROUP }?.components.orEmpty(),
                        bodyComponents = page.groups.find { it.name == BODY_GROUP }?.components.orEmpty(),
                    )
                }
                is Outcome.Failure -> {
                    // The error is only logged; Error carries no details, so the screen cannot
                    // tell a network failure from a parse failure.
                    Timber.e(outcome.error, "Failed to load the static rewards page")
                    StaticRewardUiState.Error
                }
            }
        }
    }

    private fun handleSduiAction(mosaicAction: MosaicAction) {
        // Only BasicLoggingAction is acted on, by handing it to the analytics logger; any other
        // action type is logged as a warning and dropped.
        when (val action = mosaicAction.action) {
            is BasicLoggingAction -> mosaicAnalyticLogger.handleBasicLoggingAction(action)
            else -> Timber.w("[Static Reward SDUI Action] Unhandled action type: ${action.type}")
        }
    }

    override fun onCleared() {
        super.onCleared()
        coordinator.clear()
    }

    private companion object {
        /**
         * Group names are matched exactly and case-sensitively against the page's group names.
         */
        const val HEADER_GROUP = "header"
        const val BODY_GROUP = "body"
    }
}
