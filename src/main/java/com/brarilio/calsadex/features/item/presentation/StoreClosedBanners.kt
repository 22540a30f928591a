/*
 * Renders three store-closed warning banners that share one layout and differ only in their
 * message, link text and test tag. Each one loads a string resource, underlines all of it with a
 * span and passes it as the banner's tappable link text. The caller's onClickLink callback is
 * handed unchanged to the Banner. The preview functions at the end draw each banner with a click
 * handler that does nothing.
 */
package com.brarilio.calsadex.features.item.presentation

import android.text.SpannableString
import android.text.style.UnderlineSpan
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.banner.Banner
import com.brarilio.android.prism.compose.banner.BannerStyle
import com.brarilio.android.prism.compose.banner.BannerVariant
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper

@Composable
fun ClosedNowBanner(onClickLink: () -> Unit) {
    val orderLaterText = stringResource(id = R.string.schedule_order_online)
    // The span runs from 0 to the string's own length, so it covers every character of the text: a
    // 12-character string is underlined over 0..12. The flags argument is 0.
    val spannedString = SpannableString(orderLaterText).apply {
        setSpan(UnderlineSpan(), 0, length, 0)
    }
    // The plain subtitle carries the warning message, and subtitleSpannable carries the underlined
    // text that onClickLink answers to. The test tag lets UI tests tell this banner apart from the
    // other two.
    Banner(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .testTag("ClosedNowBanner")
            .fsUnmask(),
        variant = BannerVariant(BannerStyle.Warning),
        subtitle = stringResource(id = R.string.store_is_closed_now),
        subtitleSpannable = spannedString,
        icon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_warning_fill_24,
        showInfoIcon = true,
        onClickLink = onClickLink
    )
}

@Composable
fun TemporarilyClosedBanner(onClickLink: () -> Unit) {
    // This builds the same underline span as ClosedNowBanner, but over the change-store text,
    // which PermanentlyClosedBanner also uses.
    val changeStoreText = stringResource(id = R.string.change_store)
    val spannedString = SpannableString(changeStoreText).apply {
        setSpan(UnderlineSpan(), 0, length, 0)
    }
    Banner(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .testTag("TemporarilyClosedBanner")
            .fsUnmask(),
        variant = BannerVariant(BannerStyle.Warning),
        subtitle = stringResource(id = R.string.store_is_temporarily_unavailable),
        subtitleSpannable = spannedString,
        icon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_warning_fill_24,
        showInfoIcon = true,
        onClickLink = onClickLink
    )
}


@Composable
fun PermanentlyClosedBanner(onClickLink: () -> Unit) {
    val changeStoreText = stringResource(id = R.string.change_store)
    val spannedString = SpannableString(changeStoreText).apply {
        setSpan(UnderlineSpan(), 0, length, 0)
    }
    // This matches TemporarilyClosedBanner except for the subtitle message and the test tag.
    Banner(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .testTag("PermanentlyClosedBanner")
            .fsUnmask(),
        variant = BannerVariant(BannerStyle.Warning),
        subtitle = stringResource(id = R.string.store_is_permanently_closed),
        subtitleSpannable = spannedString,
        icon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_warning_fill_24,
        showInfoIcon = true,
        onClickLink = onClickLink
    )
}

@Composable
fun BannerPreviewClosedNow() {
    // The banner is placed inside the shared preview wrapper with an empty click lambda, so
    // tapping the link has no effect here.
    ComponentPreviewWrapper {
        ClosedNowBanner {

        }

    }
}

@Composable
fun BannerPreviewTempClosed() {
    ComponentPreviewWrapper {
        TemporarilyClosedBanner {

        }

    }
}

@Composable
fun BannerPreviewPermanentlyClosed() {
    ComponentPreviewWrapper {
        PermanentlyClosedBanner {

        }

    }
}
