/*
 * Draws a progress track in which every step icon after the first is preceded by a connector line,
 * so n steps give n-1 lines. The lines share the leftover width equally through weight, while the
 * icons keep a fixed size. The connector and the icon at index i are highlighted when i <=
 * currentStep.
 */
package com.brarilio.android.prism.compose.timeline

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import com.brarilio.android.prism.compose.theme.PrismTheme

/**
 * A row of step icons joined by lines. Steps up to and including [currentStep] (0-based) and the
 * lines between them are drawn in the brand colour, the later ones subdued.
 */
@Composable
fun Timeline(
    steps: List<ImageVector>,
    currentStep: Int,
    modifier: Modifier = Modifier,
) {
    val colors = PrismTheme.colors
    val dimens = PrismTheme.dimens
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(dimens.usageSpaceXxSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        steps.forEachIndexed { index, step ->
            if (index > 0) {
                // The line before a step is coloured by that step's index, so it lights up once
                // the step to its right is reached.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(dimens.usageBorderWidthStrong)
                        .background(
                            if (index <= currentStep) colors.usageColorBrandPrimary else colors.usageColorBorderDefault,
                        ),
                )
            }
            // Test tags carry the index, e.g. TimelineStep2, so UI tests can find each icon.
            Icon(
                imageVector = step,
                contentDescription = null,
                modifier = Modifier.size(dimens.usageSizeMedium).testTag("TimelineStep$index"),
                tint = if (index <= currentStep) colors.usageColorBrandPrimary else colors.usageColorIconDisabled,
            )
        }
    }
}
