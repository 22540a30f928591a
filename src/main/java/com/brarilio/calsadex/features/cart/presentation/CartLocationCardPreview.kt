/*
 * Shows CartLocationCard in the Compose preview pane, on a background, with sample delivery text.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun CartLocationCardPreview() {
    // Empty lambdas make clicks do nothing and leave the icon slot blank.
    CartLocationCard(
        onClickCard = { },
        titleText = "Delivery",
        subTitleText = "1234 Main St, San Francisco, CA 94105",
        icon = { }
    )
}
