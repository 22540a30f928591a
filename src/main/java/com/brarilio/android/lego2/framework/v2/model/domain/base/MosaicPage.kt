package com.brarilio.android.lego2.framework.v2.model.domain.base

/**
 * A server-driven page: named groups of components, such as "main" for what a screen shows and
 * "learn_more_sheet" for a bottom sheet the page can open. Built by `MosaicPageParser`.
 */
data class MosaicPage(
    val id: String,
    val groups: List<MosaicGroup>,
)

/**
 * A named part of a page. A bottom-modal group may split its components into [slots] ("top",
 * "main", "bottom") that the sheet lays out separately; other groups only have [components].
 */
data class MosaicGroup(
    val name: String,
    val components: List<MosaicComponent>,
    val slots: Map<String, List<MosaicComponent>> = emptyMap(),
)
