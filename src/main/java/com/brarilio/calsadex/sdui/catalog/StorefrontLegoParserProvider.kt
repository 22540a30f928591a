package com.brarilio.calsadex.sdui.catalog

import com.brarilio.android.lego2.framework.v2.parser.LegoParserRegistry
import com.brarilio.android.sdui.SduiJson
import com.brarilio.calsadex.sdui.dynamictext.domain.DynamicTextData
import com.brarilio.calsadex.sdui.qrcode.domain.QrCodeData
import javax.inject.Inject

/**
 * Teaches the page parser how to read the "data" of the app's component types. The application
 * calls [register] once at start, before any page is parsed.
 */
class StorefrontLegoParserProvider @Inject constructor() {

    fun register() {
        LegoParserRegistry.register(DYNAMIC_TEXT) { data ->
            SduiJson.decodeFromJsonElement(DynamicTextData.serializer(), data)
        }
        LegoParserRegistry.register(QR_CODE) { data ->
            SduiJson.decodeFromJsonElement(QrCodeData.serializer(), data)
        }
    }

    companion object {
        /** The component types as pages name them in a component's "type". */
        const val DYNAMIC_TEXT = "DynamicText"
        const val QR_CODE = "QrCode"
    }
}
