/*
 * Draws one extra as a card: a header showing the total selected quantity, then one stepper row
 * per option, each optionally led by a thumbnail. Stepper models are derived from the extra and
 * the current selections, and they are rebuilt only when either of those inputs changes. Row
 * clicks go straight to the caller's success and failure callbacks, so the selection state itself
 * is owned outside this composable. OptionImage loads a remote picture and uses one local
 * placeholder for every state without a usable image. The previews feed fixed sample extras
 * through the same entry point.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.model.OnClickOptionFailure
import com.brarilio.calsadex.features.item.model.buildStepperOptionUiModels
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.util.createExtraDomain
import com.calsadex.domain.model.util.createOptionDomain
import com.calsadex.domain.model.util.createPriceDomain
import com.calsadex.domain.model.util.createSelectedOptionDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

/**
 * Stepper-based extra selector that can show an image next to each option.
 */
@Composable
fun ItemExtraStepperWithImages(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
    onClickOptionSuccess: (
        extraId: String,
        optionId: String,
        aggregateEvents: Array<OnClickOptionEvent>
    ) -> Unit,
    onClickOptionFailure: (OnClickOptionFailure) -> Unit,
    showOptionImages: Boolean = true
) {
    // The models are remembered with extra and currentSelections as keys, so a recomposition that
    // changes neither input reuses them. Passing a new selections map is what refreshes the
    // steppers. The result is looked up by optionId below, and its values are summed for the
    // header.
    val stepperModels = remember(extra, currentSelections) {
        buildStepperOptionUiModels(extra, currentSelections)
    }
    // Each model's currentValue is converted to Int and then added, so the result is a total of
    // quantities, not a count of options. For example, steppers at 1, 2 and 0 give 3.
    val aggregateQuantity = stepperModels.values.sumOf { it.currentValue.toInt() }

    // The test tag lets UI tests find the whole card.
    Card(
        modifier = Modifier
            .padding(PrismTheme.dimens.usageSpaceNone)
            .testTag("ItemExtraStepperWithImages")
            .fsUnmask(),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary
        )
    ) {
        Column(
            modifier = Modifier.padding(vertical = PrismTheme.dimens.usageSpaceMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header gets the summed quantity from above, so one option stepped to 3 reads the
            // same as three options at 1 each.
            ItemExtraHeader(
                extra = extra,
                selectionCount = aggregateQuantity,
            )

            // Rows follow the order of extra.options, not the iteration order of the model map.
            // Keying each row by optionId keeps its composition state attached to the same option
            // if the list changes. The index drives the image test tags and decides which row is
            // flagged as last.
            extra.options.forEachIndexed { index, option ->
                key(option.optionId) {
                    // An option with no entry in the model map draws no row, but its index is
                    // still used up by forEachIndexed.
                    stepperModels[option.optionId]?.let { model ->
                        val hasImage = showOptionImages && !option.originalImageUrl.isNullOrBlank()
                        // When images are turned off, the leading slot is an empty lambda. When
                        // they are on, the slot is a lambda that draws only when hasImage is true,
                        // so a row whose option has a null or blank URL still gets an empty slot
                        // rather than a placeholder.
                        ItemExtraStepperRow(
                            option = option,
                            index = index,
                            isLast = index == extra.options.lastIndex,
                            extraId = extra.extraId,
                            stepperUiModel = model,
                            onClickOptionSuccess = onClickOptionSuccess,
                            onClickOptionFailure = onClickOptionFailure,
                            leadingContent = if (showOptionImages) {
                                {
                                    // hasImage is computed outside the lambda, so the
                                    // null-or-blank check runs once per row. The lambda only reads
                                    // the result.
                                    if (hasImage) {
                                        // OptionImage repeats the blank check itself, so calling
                                        // it directly with a blank URL shows the placeholder
                                        // instead of starting a load.
                                        OptionImage(
                                            imageUrl = option.originalImageUrl,
                                            contentDescription = option.name,
                                            index = index
                                        )
                                    }
                                }
                            } else {
                                {}
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a square, cropped, rounded thumbnail for one option. It falls back to a bundled drawable
 * when the URL is missing or the load does not succeed.
 */
@Composable
internal fun OptionImage(
    imageUrl: String?,
    contentDescription: String?,
    index: Int
) {
    // One placeholder painter is used for three roles: while loading, on error, and as the
    // fallback when the model resolves to null.
    val placeholder = painterResource(com.calsadex.lib.ui.R.drawable.ic_salad_placeholder_80)
    // A null or blank URL skips the async painter entirely and shows the placeholder straight
    // away. Only a non-blank URL is handed to the image loader.
    val painter = imageUrl
        ?.takeIf { it.isNotBlank() }
        ?.let {
            rememberAsyncImagePainter(
                model = it,
                placeholder = placeholder,
                error = placeholder,
                fallback = placeholder
            )
        }
        ?: placeholder

    // ContentScale.Crop fills the fixed square so images with other aspect ratios are cut, not
    // letterboxed. The tag is 1-based, so index 0 becomes "ItemStepper1Image".
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = Modifier
            .size(PrismTheme.dimens.usageSizeXxLarge)
            .clip(RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall))
            .testTag("ItemStepper${index + 1}Image"),
        contentScale = ContentScale.Crop
    )
}


/**
 * Sample for required selection.
 */
@Composable
private fun ItemExtraStepperWithImagesRequiredPreview() {
    // Required case: the sample extra needs an aggregate quantity of at least 1, and nothing is
    // selected.
    ComponentPreviewWrapper {
        ItemExtraStepperWithImages(
            extra = createSampleExtraDomainWithImages(isRequired = true),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = { }
        )
    }
}

/**
 * Sample for optional selection with zero selections.
 */
@Composable
private fun ItemExtraStepperWithImagesOptionalPreview() {
    // Optional case: the aggregate minimum is 0 and nothing is selected, so the header total is 0.
    ComponentPreviewWrapper {
        ItemExtraStepperWithImages(
            extra = createSampleExtraDomainWithImages(isRequired = false),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = { }
        )
    }
}

/**
 * Sample showing a selection state (quantity > 0).
 */
@Composable
private fun ItemExtraStepperWithImagesSelectedPreview() {
    // The selections map is keyed by option id, the same key stepperModels is read with, and each
    // entry names extra "e_1".
    ComponentPreviewWrapper {
        ItemExtraStepperWithImages(
            extra = createSampleExtraDomainWithImages(isRequired = false),
            currentSelections = persistentMapOf(
                "o_1" to createSelectedOptionDomain(
                    extraId = "e_1",
                    optionId = "o_1",
                ),
                "o_3" to createSelectedOptionDomain(
                    extraId = "e_1",
                    optionId = "o_3",
                )
            ),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = { }
        )
    }
}

/**
 * Sample with longer option names and descriptions to test text wrapping.
 */
@Composable
private fun ItemExtraStepperWithImagesLongTextPreview() {
    // Long names and descriptions exercise wrapping. Prices are given as unitAmount integers.
    ComponentPreviewWrapper {
        ItemExtraStepperWithImages(
            extra = createExtraDomain(
                name = "Premium Side Dishes",
                minNumOptions = 1,
                maxNumOptions = 3,
                options = persistentListOf(
                    createOptionDomain(
                        name = "Truffle-Infused Garlic Parmesan Wings with Herb Seasoning",
                        description = "Crispy wings tossed in garlic butter, parmesan cheese, and a sprinkle of fresh herbs",
                        price = createPriceDomain(unitAmount = 299)
                    ),
                    createOptionDomain(
                        name = "Nashville Hot Chicken Tenders",
                        description = "Spicy fried chicken with pickles and honey drizzle",
                        price = createPriceDomain(unitAmount = 249)
                    ),
                    createOptionDomain(
                        name = "Classic Caesar Salad with House Made Croutons",
                        description = "Romaine lettuce, parmesan, croutons, and creamy Caesar dressing",
                        price = createPriceDomain(unitAmount = 199)
                    )
                )
            ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = { }
        )
    }
}

/**
 * Sample with option images turned off.
 */
@Composable
private fun ItemExtraStepperWithImagesNoImagesPreview() {
    // showOptionImages is false, so every row gets the empty leading lambda and OptionImage is
    // never called.
    ComponentPreviewWrapper {
        ItemExtraStepperWithImages(
            extra = createExtraDomain(
                name = "Simple Toppings",
                minNumOptions = 1,
                maxNumOptions = 3,
                options = persistentListOf(
                    createOptionDomain(name = "Lettuce", description = null, price = null),
                    createOptionDomain(name = "Tomato", description = null, price = null),
                    createOptionDomain(name = "Onion", description = null, price = null)
                )
            ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = { },
            showOptionImages = false
        )
    }
}

/**
 * Builds a sample extra for the previews.
 */
internal fun createSampleExtraDomainWithImages(isRequired: Boolean): ExtraDomain {
    // isRequired changes only the aggregate minimum, 1 or 0. Up to 3 distinct options and an
    // aggregate of 4 are allowed, and the second option carries a nested extra.
    return createExtraDomain(
        name = "Recommended Sides",
        minNumOptions = 0,
        maxNumOptions = 3,
        minAggregateOptionsQuantity = if (isRequired) 1 else 0,
        maxAggregateOptionsQuantity = 4,
        options = persistentListOf(
            createOptionDomain(
                name = "Secret Sauce"
            ),
            createOptionDomain(
                name = "Honey Mustard",
                price = createPriceDomain(unitAmount = 99),
                extras = persistentListOf(
                    createExtraDomain(
                        name = "Extra sauce amount"
                    )
                )
            ),
            createOptionDomain(
                name = "Queso",
                description = "Rich and creamy cheese dip"
            ),
            createOptionDomain(
                name = "BBQ Sauce",
                description = "Sweet and tangy",
                price = createPriceDomain(unitAmount = 49)
            )
        )
    )
}
