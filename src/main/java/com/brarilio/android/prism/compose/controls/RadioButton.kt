package com.brarilio.android.prism.compose.controls

import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.android.prism.compose.theme.PrismTheme
import androidx.compose.material3.RadioButton as MaterialRadioButton

/**
 * A Prism radio button. A click reports `true` (a radio button can only be selected); with
 * [onCheckedChange] null it only shows [selected] (its row handles clicks).
 */
@Composable
fun RadioButton(
    selected: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    MaterialRadioButton(
        selected = selected,
        onClick = onCheckedChange?.let { { it(true) } },
        modifier = modifier,
        colors = RadioButtonDefaults.colors(
            selectedColor = PrismTheme.colors.usageColorTextDefault,
            unselectedColor = PrismTheme.colors.usageColorBorderFocused,
        ),
    )
}
