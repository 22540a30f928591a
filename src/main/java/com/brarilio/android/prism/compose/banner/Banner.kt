/*
 * Draws the Prism banner in Compose. The three public Banner overloads each map their own
 * parameter names onto one private BannerLayout call, turning a flag plus an icon id into a
 * nullable icon, because BannerLayout draws an optional part only when its value is non-null.
 * BannerLayout picks a background and an accent from the variant's style. It then lays out a row
 * of an optional leading icon, a weighted column of title, text and link, and an optional dismiss
 * button.
 */
package com.brarilio.android.prism.compose.banner

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import com.brarilio.android.prism.compose.theme.PrismTheme

/** The Prism banner colour roles. */
enum class BannerStyle {
    /**
     * Each style needs its own branch in BannerLayout's colour `when`, which is exhaustive, so
     * adding a style without a branch stops the code compiling.
     */
    Negative,
    Warning,
}

/** How a banner looks; only its [style] varies here. */
data class BannerVariant(val style: BannerStyle)

/**
 * A dismissible banner with a title and a text. The dismiss icon, described by [ctaText], calls
 * [onClickCta]; it shows only when [isDismissable].
 */
@Composable
fun Banner(
    variant: BannerVariant,
    isDismissable: Boolean,
    onClickCta: () -> Unit,
    title: String,
    text: String,
    ctaText: String,
    @DrawableRes leadingIcon: Int,
    @DrawableRes dismissIcon: Int,
    modifier: Modifier = Modifier,
) {
    /**
     * takeIf yields null when isDismissable is false, so BannerLayout draws no dismiss button and
     * onClickCta can never be called; ctaText then describes nothing.
     */
    BannerLayout(
        variant = variant,
        modifier = modifier,
        title = title,
        text = text,
        leadingIcon = leadingIcon,
        dismissIcon = dismissIcon.takeIf { isDismissable },
        dismissDescription = ctaText,
        onDismiss = onClickCta,
    )
}

/**
 * The same banner as above under the names the store picker uses: [description] is the text and
 * [closeButtonContentDescription] describes the close icon, which calls [onDismiss].
 */
@Composable
fun Banner(
    variant: BannerVariant,
    title: String,
    description: String,
    closeButtonContentDescription: String,
    @DrawableRes prependIcon: Int,
    @DrawableRes closeIcon: Int,
    isDismissible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Same mapping as the first overload; only the names differ, with isDismissible false hiding
    // the close icon the same way.
    BannerLayout(
        variant = variant,
        modifier = modifier,
        title = title,
        text = description,
        leadingIcon = prependIcon,
        dismissIcon = closeIcon.takeIf { isDismissible },
        dismissDescription = closeButtonContentDescription,
        onDismiss = onDismiss,
    )
}

/**
 * A banner with a [subtitle] followed by a link, [subtitleSpannable], that calls [onClickLink]. The
 * [icon] leads the banner when [showInfoIcon] is set.
 */
@Composable
fun Banner(
    modifier: Modifier = Modifier,
    variant: BannerVariant,
    subtitle: String,
    subtitleSpannable: CharSequence,
    @DrawableRes icon: Int,
    showInfoIcon: Boolean,
    onClickLink: () -> Unit,
) {
    // This form has no title and no dismiss button. The CharSequence link is flattened with
    // toString, so only its characters are shown and the whole link line is one click target.
    BannerLayout(
        variant = variant,
        modifier = modifier,
        text = subtitle,
        leadingIcon = icon.takeIf { showInfoIcon },
        link = subtitleSpannable.toString(),
        onClickLink = onClickLink,
    )
}

/**
 * Every optional part is switched off by null: a null title, leadingIcon, dismissIcon or link
 * leaves that part out, and the default empty lambdas make the unused callbacks harmless.
 */
@Composable
private fun BannerLayout(
    variant: BannerVariant,
    modifier: Modifier,
    text: String,
    title: String? = null,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes dismissIcon: Int? = null,
    dismissDescription: String? = null,
    onDismiss: () -> Unit = {},
    link: String? = null,
    onClickLink: () -> Unit = {},
) {
    val colors = PrismTheme.colors
    val dimens = PrismTheme.dimens
    // The background is a fixed literal per style rather than a theme colour, while the accent
    // comes from PrismTheme and only tints the leading icon.
    val (background, accent) = when (variant.style) {
        BannerStyle.Negative -> Color(0xFFFDE8E6) to colors.usageColorNegativeDefault
        BannerStyle.Warning -> Color(0xFFFFF4E0) to colors.usageColorWarningDefault
    }
    Row(
        modifier = modifier
            .background(background, RoundedCornerShape(dimens.usageBorderRadiusMedium))
            .padding(dimens.usageSpaceMedium),
        horizontalArrangement = Arrangement.spacedBy(dimens.usageSpaceSmall),
        verticalAlignment = Alignment.Top,
    ) {
        if (leadingIcon != null) {
            // A null contentDescription leaves the leading icon out of screen-reader output; the
            // text next to it carries the meaning.
            Icon(
                painter = painterResource(leadingIcon),
                contentDescription = null,
                tint = accent,
                modifier = Modifier.size(dimens.usageSizeMedium),
            )
        }
        // weight(1f) gives the column the width left over after the fixed-size icons, so long text
        // wraps instead of pushing the dismiss button off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimens.usageSpaceXxSmall),
        ) {
            if (title != null) {
                Text(
                    text = title,
                    style = PrismTheme.typography.usageTypeBodyMediumStrong,
                    color = colors.usageColorTextDefault,
                )
            }
            Text(
                text = text,
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
                color = colors.usageColorTextDefault,
            )
            if (link != null) {
                // The "BannerLink" and "BannerDismiss" test tags let UI tests find the link and
                // the dismiss button.
                Text(
                    text = link,
                    modifier = Modifier.clickable(onClick = onClickLink).testTag("BannerLink"),
                    style = PrismTheme.typography.usageTypeBodyMediumStrong,
                    color = colors.usageColorTextDefault,
                    textDecoration = TextDecoration.Underline,
                )
            }
        }
        if (dismissIcon != null) {
            // The button is as small as the leading icon, usageSizeMedium, which keeps both ends
            // of the row the same height.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.size(dimens.usageSizeMedium).testTag("BannerDismiss"),
            ) {
                // dismissDescription is the only accessibility label in the banner, naming the
                // button for screen readers; the icon takes the theme's default icon colour, not
                // the style accent.
                Icon(
                    painter = painterResource(dismissIcon),
                    contentDescription = dismissDescription,
                    tint = colors.usageColorIconDefault,
                )
            }
        }
    }
}
