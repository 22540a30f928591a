package com.brarilio.calsadex.features.cart.presentation

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction

/** Forwards actions from the banner SDUI coordinator to [OrderCartViewModel.handleSduiAction]. */
internal class BannerSduiCoordinator(
    private val viewModel: OrderCartViewModel,
) : (MosaicAction) -> Unit {
    /**
     * Every action is passed through unchanged, with no filtering here.
     */
    override fun invoke(action: MosaicAction) {
        viewModel.handleSduiAction(action)
    }
}
