/*
 * Forwards every MosaicAction the SDUI renderer emits to OrdersViewModel.handleSduiAction.
 */
package com.brarilio.calsadex.features.order.presentation

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction

internal class OrdersViewModelSduiCoordinator(
    private val viewModel: OrdersViewModel
) : (MosaicAction) -> Unit {
    override fun invoke(action: MosaicAction) {
        viewModel.handleSduiAction(action)
    }
}
