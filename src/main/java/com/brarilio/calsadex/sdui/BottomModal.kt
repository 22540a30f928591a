package com.brarilio.calsadex.sdui

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicGroup
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage

/** Whether [groupName] is a group of this page, so a bottom-modal action naming it can open it. */
fun MosaicPage.containsBottomModalGroup(groupName: String): Boolean = groups.any { it.name == groupName }

/** The group of [page] that a bottom sheet opened on [groupName] lays out, or null when there is none. */
fun findBottomModalLayout(page: MosaicPage, groupName: String): MosaicGroup? =
    page.groups.firstOrNull { it.name == groupName }
