package com.brarilio.android.lego2.framework.v2.model.domain.base

import com.brarilio.android.sdui.Optionality

/**
 * A page component between parsing and mapping: its id, [type] and [optionality] from the page,
 * and [content], what the type's `LegoComponentParser` made of the component's "data" (the raw
 * JSON object when no parser is registered for the type).
 */
data class LegoComponent<T : Any>(
    val id: String,
    val type: String,
    val optionality: Optionality,
    val content: T,
)
