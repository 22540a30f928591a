package com.brarilio.calsadex.features.item.presentation

import com.calsadex.lib.navigation.AddToCartOrigin

/** True when the item screen was opened from the make-it-a-combo card of another item. */
fun isComboUpsellOrigin(origin: String?): Boolean = AddToCartOrigin.fromString(origin) == AddToCartOrigin.ComboUpsell
