package com.brarilio.android.sdui

import com.brarilio.android.lego2.framework.v2.model.domain.base.LegoComponent

/** Turns a parsed page component into the [SduiUiModel] a composable draws. */
fun interface SduiComponentMapper {
    /** Returns null when [component] is of a type this mapper does not know. */
    fun map(component: LegoComponent<*>): SduiUiModel?
}
