package com.brarilio.calsadex.sdui.catalog

import com.brarilio.android.lego2.framework.v2.model.domain.base.LegoComponent
import com.brarilio.android.sdui.SduiComponentMapper
import com.brarilio.android.sdui.SduiUiModel
import com.brarilio.calsadex.sdui.dynamictext.domain.DynamicTextData
import com.brarilio.calsadex.sdui.dynamictext.ui.DynamicTextUiModel
import com.brarilio.calsadex.sdui.qrcode.domain.QrCodeData
import com.brarilio.calsadex.sdui.qrcode.ui.QrCodeUiModel

/**
 * Turns the app's parsed components into the UI models its composables draw. It goes by the
 * parsed content rather than the type name, so a component whose data did not go through
 * [StorefrontLegoParserProvider]'s parsers is not mapped.
 */
class StorefrontLegoComponentMapper : SduiComponentMapper {

    override fun map(component: LegoComponent<*>): SduiUiModel? =
        when (val content = component.content) {
            is DynamicTextData -> DynamicTextUiModel(
                id = component.id,
                contentType = component.type,
                optionality = component.optionality,
                textValue = content.textValue,
                textColor = content.textColor,
                countdownExpirationTimeMs = content.countdownExpirationTimeMs,
                countdownPlaceholder = content.countdownPlaceholder,
                countdownFormatType = content.countdownFormatType,
                countdownShowZeroHours = content.countdownShowZeroHours,
                countdownShowZeroDays = content.countdownShowZeroDays,
            )
            is QrCodeData -> QrCodeUiModel(
                id = component.id,
                contentType = component.type,
                optionality = component.optionality,
                rawQrCode = content.rawQrCode,
                expiration = content.expiration,
                expiredErrorMessage = content.expiredErrorMessage,
                loadErrorMessage = content.loadErrorMessage,
            )
            else -> null
        }
}
