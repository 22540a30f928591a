/*
 * Renders a Prism toggle as a Material FilterChip that holds no state of its own. The caller owns
 * the checked flag and gets the flipped value on each click, so the chip changes its look only
 * after the caller passes the new [checked] back in. Size sets the chip height and the label style
 * together.
 */
package com.brarilio.android.prism.compose.components.buttontoggle

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.android.prism.compose.theme.PrismTheme

/** The Prism toggle-button heights. */
enum class ButtonToggleSize {
    Small,
}

/** A pill that toggles on click; each click reports the opposite of [checked]. */
@Composable
fun ButtonToggle(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    size: ButtonToggleSize = ButtonToggleSize.Small,
) {
    val colors = PrismTheme.colors
    // Size picks the height and the label style as one pair. The when is an expression over the
    // enum, so it must cover every entry; a new ButtonToggleSize entry must add its pair here or
    // the file will not compile.
    val (height, textStyle) = when (size) {
        ButtonToggleSize.Small -> PrismTheme.dimens.usageSpaceXLarge to PrismTheme.typography.usageTypeLabelSmallStrong
    }
    // Selecting inverts the colours: the container takes the default text colour and the label
    // takes the inverse text colour. Unselected labels stay in the default text colour.
    FilterChip(
        selected = checked,
        onClick = { onCheckedChange(!checked) },
        label = { Text(text = title, style = textStyle) },
        modifier = modifier.height(height),
        shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusFull),
        colors = FilterChipDefaults.filterChipColors(
            labelColor = colors.usageColorTextDefault,
            selectedContainerColor = colors.usageColorTextDefault,
            selectedLabelColor = colors.usageColorTextInverseDefault,
        ),
    )
}
