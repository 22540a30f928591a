package com.calsadex.domain.usecase.reward

import com.calsadex.domain.model.rewards.SelectedIncentive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the incentive the user picked for the current order. One instance serves every screen, so
 * a deal picked on the rewards or menu screen shows its banner on the item screen too. It lives as
 * long as the app process, like the order being put together.
 */
@Singleton
class SelectedIncentiveStore @Inject constructor() {

    private val _selected = MutableStateFlow<SelectedIncentive?>(null)
    val selected: StateFlow<SelectedIncentive?> = _selected.asStateFlow()

    fun select(incentive: SelectedIncentive?) {
        _selected.value = incentive
    }
}
