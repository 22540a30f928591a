/*
 * Maps each UI model to the lambda that draws it. Models of any type other than the two handled
 * here get null.
 */
package com.brarilio.calsadex.sdui.catalog

import com.brarilio.android.sdui.SduiComponentCatalog
import com.brarilio.android.sdui.SduiComposable
import com.brarilio.android.sdui.SduiUiModel
import com.brarilio.calsadex.sdui.dynamictext.ui.DynamicTextCompose
import com.brarilio.calsadex.sdui.dynamictext.ui.DynamicTextUiModel
import com.brarilio.calsadex.sdui.qrcode.ui.QrCodeCompose
import com.brarilio.calsadex.sdui.qrcode.ui.QrCodeUiModel

/** The composables that draw the app's SDUI components, one per UI model type. */
class StorefrontComposeComponentCatalog : SduiComponentCatalog {

    /**
     * Each lambda captures the smart-cast model, so the composable gets the typed model while the
     * library supplies only environment and modifier.
     */
    override fun find(model: SduiUiModel): SduiComposable? =
        when (model) {
            is DynamicTextUiModel -> { environment, modifier -> DynamicTextCompose(environment, model, modifier) }
            is QrCodeUiModel -> { environment, modifier -> QrCodeCompose(environment, model, modifier) }
            else -> null
        }
}
