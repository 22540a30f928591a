package com.brarilio.calsadex.features.cart.presentation

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction

/** Forwards actions from the carousel SDUI coordinator to [OrderCartViewModel.handleSduiAction]. */
internal class CarouselSduiCoordinator(
    private val viewModel: OrderCartViewModel,
) : (MosaicAction) -> Unit {
    /**
     * Each action goes straight to the view model, unchanged and unfiltered, on every invocation.
     */
    override fun invoke(action: MosaicAction) {
        viewModel.handleSduiAction(action)
    }
}
