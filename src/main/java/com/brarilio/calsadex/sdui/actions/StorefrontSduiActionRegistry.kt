package com.brarilio.calsadex.sdui.actions

import com.brarilio.android.sdui.SduiJson
import com.brarilio.android.sdui.actions.SduiActionRegistry
import javax.inject.Inject

/**
 * Teaches the SDUI library the app's own action types, so that pages may use them next to the
 * library's deep-link and logging actions. The application calls [register] once at start, before
 * any page is parsed; an action whose type is not registered is left out of its page.
 */
class StorefrontSduiActionRegistry @Inject constructor() {

    fun register() {
        SduiActionRegistry.register(LoadBottomModalAction.TYPE) { type, data ->
            LoadBottomModalAction(type, SduiJson.decodeFromJsonElement(LoadBottomModalActionData.serializer(), data))
        }
        SduiActionRegistry.register(DismissBottomModalAction.TYPE) { type, _ ->
            DismissBottomModalAction(type)
        }
        SduiActionRegistry.register(RedeemInStoreRewardAction.TYPE) { type, data ->
            RedeemInStoreRewardAction(
                type,
                SduiJson.decodeFromJsonElement(RedeemInStoreRewardActionData.serializer(), data),
            )
        }
        SduiActionRegistry.register(RedeemInStoreOclRewardAction.TYPE) { type, data ->
            RedeemInStoreOclRewardAction(
                type,
                SduiJson.decodeFromJsonElement(RedeemInStoreOclRewardActionData.serializer(), data),
            )
        }
    }
}
