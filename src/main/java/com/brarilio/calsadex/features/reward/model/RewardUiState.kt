package com.brarilio.calsadex.features.reward.model

import com.calsadex.domain.model.app.RewardCardDetailsDomain
import com.calsadex.lib.ui.model.BannerSectionModel
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.ui.model.RewardTabContentModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The external rewards screen: the member's [points], the programme's branding and earning rules
 * ([earnPoints], [rewardCards]), the error sheet, and the banner, card and SDUI sections.
 */
data class RewardUiState(
    val points: Int = 0,
    val description: String = "",
    val logoUrl: String = "",
    val backgroundImageUrl: String = "",
    val title: String = "",
    val loading: Boolean = true,
    val earnPoints: ImmutableList<String> = persistentListOf(),
    val showEmptyState: Boolean = false,
    val rewardCards: ImmutableList<RewardCardDetailsDomain> = persistentListOf(),
    val retryableErrorBottomSheet: RetryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
    val bannerSectionUiState: BannerSectionModel.BannerSectionUiState = BannerSectionModel.BannerSectionUiState(),
    val rewardTabContentUiState: RewardTabContentModel.RewardTabContentUiState = RewardTabContentModel.RewardTabContentUiState(),
    val sduiSectionUiState: SduiSectionModel.SduiSectionUiState = SduiSectionModel.SduiSectionUiState(),
) {
    /** The tier the points reach; the header and tier grid show it. */
    val tier: Tier get() = Tier.of(points)
}
