package com.brarilio.calsadex.features.order.model

import com.calsadex.domain.model.app.QuantityCounterPosition

/** How the "View cart" button over the screens is drawn; null hides it. */
enum class CartButtonStyle {
    REGULAR,
    MINIMIZED,
}

object CartButtonModel {

    /** What the cart overlay shows: its style, the cart's item count and the icon of the small form. */
    data class CartButtonUiState(
        val style: CartButtonStyle? = null,
        val cartItemQuantity: Int = 0,
        val iconUrl: String = "",
        val quantityCounterPosition: QuantityCounterPosition? = null,
    )
}
