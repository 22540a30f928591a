package com.brarilio.calsadex.sdui.actions

import com.brarilio.android.sdui.actions.SduiAction
import kotlinx.serialization.Serializable

/** Asks the OCL rewards screen to redeem the reward item in the store, as its data names them. */
data class RedeemInStoreOclRewardAction(
    override val type: String,
    val data: RedeemInStoreOclRewardActionData,
) : SduiAction {

    companion object {
        const val TYPE = "cx.storefront.redeem_in_store_ocl_reward"
    }
}

@Serializable
data class RedeemInStoreOclRewardActionData(
    val rewardId: String,
    val storeId: String,
    val itemId: String,
)
