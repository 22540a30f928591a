package com.calsadex.feature.cardlinking.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.InStoreRewardsDomain
import com.calsadex.domain.repositorycontract.RewardsRepository
import javax.inject.Inject

/** Links the card the card-linking page reported, so in-store payments with it earn points. */
class LinkCardUseCase @Inject constructor(
    private val rewardsRepository: RewardsRepository,
) {
    suspend operator fun invoke(last4: String): Outcome<InStoreRewardsDomain> = rewardsRepository.linkCard(last4)
}

class UnlinkCardUseCase @Inject constructor(
    private val rewardsRepository: RewardsRepository,
) {
    suspend operator fun invoke(cardId: String): Outcome<InStoreRewardsDomain> = rewardsRepository.unlinkCard(cardId)
}
