package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.menu.OptionDomain

/**
 * The option's picture; an option without one shows the first letter of [fallbackName] on a
 * subdued tile of the same shape, so rows keep their layout.
 */
@Composable
fun PizzaOptionImageWithFallback(
    option: OptionDomain,
    fallbackName: String,
    shape: Shape,
    modifier: Modifier = Modifier,
) {
    val url = option.originalImageUrl
    if (url.isNullOrBlank()) {
        Box(
            modifier = modifier
                .clip(shape)
                .background(PrismTheme.colors.usageColorBackgroundSubduedDefault),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = fallbackName.take(1).uppercase(), style = PrismTheme.typography.usageTypeLabelLargeStrong)
        }
    } else {
        AsyncImage(
            model = url,
            contentDescription = fallbackName,
            contentScale = ContentScale.Crop,
            modifier = modifier.clip(shape),
        )
    }
}

/** A price as an add-on, "+$1.50"; nothing for a free option, and a minus sign for a discount. */
fun Price.displayPriceWithSign(): String = when {
    value > 0 -> "+${displayPrice()}"
    value == 0 -> ""
    else -> displayPrice()
}
