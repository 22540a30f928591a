package com.brarilio.calsadex.sdui.actions

import com.brarilio.android.sdui.actions.SduiAction
import kotlinx.serialization.Serializable

/**
 * Asks the screen to fetch the "scan_in_restaurant" sheet for redeeming the reward
 * [RedeemInStoreRewardActionData.rewardQrId] at the restaurant integration
 * [RedeemInStoreRewardActionData.integrationId].
 */
data class RedeemInStoreRewardAction(
    override val type: String,
    val data: RedeemInStoreRewardActionData,
) : SduiAction {

    companion object {
        const val TYPE = "cx.storefront.redeem_in_store_reward"
    }
}

@Serializable
data class RedeemInStoreRewardActionData(
    val rewardQrId: String,
    val integrationId: String,
)
