/*
 * Draws a menu category header as a rounded white card with a name and an optional description, in
 * one of two layouts chosen by showChevron. Without the chevron it is a plain text column. With
 * it, the card becomes a fixed-height row: a thumbnail, then the text filling the leftover width,
 * then a chevron whose rotation animates with isExpanded. A given onClick makes the whole card
 * clickable, and the private text helper is used by both layouts.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronDown24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.checkMenuTextCapitalized
import com.calsadex.lib.ui.component.StorefrontImage

/**
 * Row height and thumbnail size are equal, so in the chevron layout the 80 dp thumbnail fills the
 * full row height.
 */
private const val CATEGORY_ROW_HEIGHT = 80
private const val CATEGORY_THUMBNAIL_SIZE = 80
private const val CATEGORY_CORNER_RADIUS = 12
private const val CHEVRON_ROTATION_DURATION_MS = 200

@Composable
fun MenuCategoryHeader(
    modifier: Modifier = Modifier,
    name: String,
    description: String,
    onClick: (() -> Unit)? = null,
    imageUrl: String? = null,
    showChevron: Boolean = false,
    isExpanded: Boolean = false,
) {
    // Clipping comes before the background, so the white fill is drawn inside the 12 dp rounded
    // corners.
    val baseModifier = modifier
        .clip(RoundedCornerShape(CATEGORY_CORNER_RADIUS.dp))
        .background(Color.White)

    // Passing null for indication means no ripple appears on tap. The interaction source is
    // remembered, so it survives recomposition. With a null onClick the card takes no clicks at
    // all.
    val interactiveModifier = if (onClick != null) {
        baseModifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        )
    } else {
        baseModifier
    }

    // animateFloatAsState tweens from the current angle to the new target whenever isExpanded
    // changes; for example, expanding turns the chevron from 180 to 0 degrees over 200 ms.
    if (showChevron) {
        // The chevron is turned upside down while the category is collapsed.
        val chevronRotation by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (isExpanded) 0f else 180f,
            animationSpec = androidx.compose.animation.core.tween(durationMillis = CHEVRON_ROTATION_DURATION_MS),
            label = "chevronRotation",
        )

        // Both layouts apply fsUnmask to the card. Only this layout fixes the height.
        Row(
            modifier = interactiveModifier
                .height(CATEGORY_ROW_HEIGHT.dp)
                .fsUnmask(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CategoryThumbnail(imageUrl = imageUrl)

            Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceSmall))

            // weight(1f) gives the text all the width left after the thumbnail, the two spacers
            // and the icon, so long text wraps instead of pushing the chevron out of the row.
            CategoryTextContent(
                modifier = Modifier.weight(1f),
                name = name,
                description = description,
            )

            Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceSmall))

            // A null contentDescription marks the chevron as decorative. The rotation is read
            // inside the graphicsLayer block, so each animation frame changes only the layer and
            // does not recompose the row.
            Icon(
                imageVector = Icons.Regular.ChevronDown24,
                contentDescription = null,
                modifier = Modifier.graphicsLayer { rotationZ = chevronRotation },
                tint = PrismTheme.colors.usageColorIconDefault,
            )
        }
    } else {
        // The flat layout has no thumbnail, no chevron and no fixed height, and it ignores
        // imageUrl and isExpanded.
        Column(
            modifier = interactiveModifier.fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CategoryTextContent(name = name, description = description)
        }
    }
}

@Composable
private fun CategoryThumbnail(imageUrl: String?) {
    StorefrontImage(
        imageUrl = imageUrl,
        contentDescription = null,
        modifier = Modifier
            .size(CATEGORY_THUMBNAIL_SIZE.dp)
            .clip(RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium)),
    )
}

@Composable
private fun CategoryTextContent(
    modifier: Modifier = Modifier,
    name: String,
    description: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The name passes through checkMenuTextCapitalized before display, and only the font size
        // of the display style is overridden, to 20 sp.
        Text(
            text = name.checkMenuTextCapitalized(),
            color = PrismTheme.brandColor.textDefault,
            style = PrismTheme.typography.usageTypeDisplayMedium.copy(fontSize = 20.sp),
        )
        // An empty description drops both the spacer and the text, so no gap is left under the
        // name.
        if (description.isNotEmpty()) {
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
            Text(
                text = description,
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
            )
        }
    }
}

/**
 * Shows the flat layout with no click handler.
 */
@Preview(showBackground = true)
@Composable
fun MenuCategoryHeaderPreview() {
    ComponentPreviewWrapper {
        MenuCategoryHeader(
            name = "Most Popular",
            description = "Discover where items on shops starts on differentiated sub header",
        )
    }
}

@Preview(showBackground = true)
@Composable
fun MenuCategoryHeaderCondensedExpandedPreview() {
    // Shows the chevron at 0 degrees, the expanded state.
    ComponentPreviewWrapper {
        MenuCategoryHeader(
            name = "Most Popular",
            description = "Discover where items on shops starts on differentiated sub header",
            showChevron = true,
            isExpanded = true,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun MenuCategoryHeaderCondensedCollapsedPreview() {
    // Shows the chevron rotated 180 degrees, the collapsed state.
    ComponentPreviewWrapper {
        MenuCategoryHeader(
            name = "Most Popular",
            description = "Discover where items on shops starts on differentiated sub header",
            showChevron = true,
            isExpanded = false,
        )
    }
}
