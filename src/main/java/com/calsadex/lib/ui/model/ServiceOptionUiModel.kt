package com.calsadex.lib.ui.model

import androidx.annotation.DrawableRes

/** One way a store serves its orders (delivery, curbside …): its icon and its label. */
data class ServiceOptionUiModel(
    @param:DrawableRes val icon: Int,
    val text: String,
)
