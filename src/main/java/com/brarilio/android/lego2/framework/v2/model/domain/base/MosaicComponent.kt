package com.brarilio.android.lego2.framework.v2.model.domain.base

import com.brarilio.android.sdui.SduiUiModel

/** A component of a page: the [model] its composable draws and the [actions] a tap on it raises. */
data class MosaicComponent(
    val model: SduiUiModel,
    val actions: List<MosaicAction> = emptyList(),
)
