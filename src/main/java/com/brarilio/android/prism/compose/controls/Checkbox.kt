/*
 * Wraps the Material checkbox in Prism colours and passes the checked state and callback straight
 * through.
 */
package com.brarilio.android.prism.compose.controls

import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.android.prism.compose.theme.PrismTheme
import androidx.compose.material3.Checkbox as MaterialCheckbox

/** A Prism checkbox; with [onCheckedChange] null it only shows [checked] (its row handles clicks). */
@Composable
fun Checkbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // A checked box fills with the default text colour, and an unchecked box is outlined in the
    // focused border colour. A null callback leaves the box with no click handling of its own.
    MaterialCheckbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = CheckboxDefaults.colors(
            checkedColor = PrismTheme.colors.usageColorTextDefault,
            uncheckedColor = PrismTheme.colors.usageColorBorderFocused,
        ),
    )
}
