package com.brarilio.android.coreui.markdown

import android.view.View
import androidx.annotation.AttrRes

/**
 * What [SimpleMarkdownText] shows: [markdown] drawn with the theme's [textAppearance] and
 * [textColor], links in [linkColor]. [autoLinkMask] is a `Linkify` mask (e.g. `WEB_URLS or
 * PHONE_NUMBERS`, 5) for bare addresses and numbers, which become links too. Every link click,
 * markdown or bare, goes to [onLinkClicked] with the text view and the link's URL.
 */
data class SimpleMarkdownTextModel(
    val markdown: String,
    @param:AttrRes val textAppearance: Int,
    @param:AttrRes val textColor: Int,
    @param:AttrRes val linkColor: Int,
    val autoLinkMask: Int,
    val onLinkClicked: (View, String) -> Unit,
)
