package com.brarilio.calsadex.features.reward.model

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState

/** The server-driven part of a rewards screen. */
object SduiSectionModel {

    /**
     * The [components] of one group of [page] that the section draws, and the sheet the page can
     * open. It starts [LoadingIndicatorState.Loading] until the page request ends.
     */
    data class SduiSectionUiState(
        val page: MosaicPage? = null,
        val components: List<MosaicComponent> = emptyList(),
        val loadingIndicatorState: LoadingIndicatorState = LoadingIndicatorState.Loading,
        val bottomSheetUiState: SduiBottomSheetUiState = SduiBottomSheetUiState(),
    ) {
        val loading: LoadingIndicatorState get() = loadingIndicatorState

        val hasSduiContent: Boolean get() = page != null && components.isNotEmpty()
    }
}
