package com.brarilio.calsadex.features.staticreward.model

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage

/** The static rewards page: loading, failed, or loaded with its header and body components. */
sealed interface StaticRewardUiState {

    data object Loading : StaticRewardUiState

    data object Error : StaticRewardUiState

    data class Success(
        val page: MosaicPage,
        val headerComponents: List<MosaicComponent>,
        val bodyComponents: List<MosaicComponent>,
    ) : StaticRewardUiState
}
