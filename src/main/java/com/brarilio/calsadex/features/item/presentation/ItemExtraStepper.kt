/*
 * Renders one menu extra as a card of quantity steppers, one row per option. ItemExtraStepper
 * turns the extra and the caller's current selections into stepper UI models, adds up their
 * current values for the header count, and emits a row for each option that has a model. Each row
 * keeps a remembered stepper state and, after every composition, pulls it back to its model's
 * value and maximum. Quantity changes go up through onClickOptionSuccess as a single tracking
 * event, and blocked taps go through onClickOptionFailure. The count shown therefore follows
 * currentSelections, which the caller must update. Sample builders and two previews cover the
 * required and optional cases.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.InsetDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.model.OnClickOptionFailure
import com.brarilio.calsadex.features.item.model.StepperOptionUiModel
import com.brarilio.calsadex.features.item.model.buildStepperOptionUiModels
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.util.createExtraDomain
import com.calsadex.domain.model.util.createOptionDomain
import com.calsadex.domain.model.util.createPriceDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.itemstepper.FormQuantityStepper
import com.calsadex.lib.ui.component.itemstepper.rememberQuantityStepperState
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

@Composable
fun ItemExtraStepper(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
    onClickOptionSuccess: (optionId: String, cursor: String, trackingEvents: Array<OnClickOptionEvent>) -> Unit,
    onClickOptionFailure: (state: OnClickOptionFailure) -> Unit
) {
    // Rebuilt only when the extra or the selection map changes. The map is keyed by optionId,
    // which the row loop below uses for lookup.
    val stepperModels: Map<String, StepperOptionUiModel> = remember(extra, currentSelections) {
        buildStepperOptionUiModels(extra, currentSelections)
    }
    // Each model's current value is cut to an Int and the results are summed; for example, values
    // 1.0, 0.0 and 2.0 give a header count of 3.
    val aggregateQuantity = stepperModels.values.sumOf { it.currentValue.toInt() }
    Card(
        modifier = Modifier
            .padding(PrismTheme.dimens.usageSpaceNone)
            .testTag("ItemExtraStepper")
            .fsUnmask(),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary
        )
    ) {
        Column(
            modifier = Modifier
                .padding(vertical = PrismTheme.dimens.usageSpaceMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ItemExtraHeader(
                extra = extra,
                selectionCount = aggregateQuantity,
            )
            // key ties each row's remembered stepper state to its optionId rather than its
            // position. An option with no model gets no row, but index still counts it, so test
            // tags and isLast follow positions in extra.options.
            extra.options.forEachIndexed { index, option ->
                key(option.optionId) {
                    val stepperUiModel = stepperModels[option.optionId]
                    if (stepperUiModel != null) {
                        ItemExtraStepperRow(
                            option = option,
                            index = index,
                            isLast = index == extra.options.lastIndex,
                            extraId = extra.extraId,
                            stepperUiModel = stepperUiModel,
                            onClickOptionSuccess = onClickOptionSuccess,
                            onClickOptionFailure = onClickOptionFailure
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out one option: the name and an optional subtitle fill the remaining width, the quantity
 * stepper sits at the end, and an inset divider follows unless isLast. index is zero-based and
 * appears only in the one-based test tags.
 */
@Composable
fun ItemExtraStepperRow(
    option: OptionDomain,
    index: Int,
    isLast: Boolean,
    extraId: String,
    stepperUiModel: StepperOptionUiModel,
    onClickOptionSuccess: (optionId: String, cursor: String, trackingEvents: Array<OnClickOptionEvent>) -> Unit,
    onClickOptionFailure: (state: OnClickOptionFailure) -> Unit,
    leadingContent: (@Composable () -> Unit)? = null
) {
    // The remembered state takes these values only when it is first created, so later model
    // changes reach it solely through the SideEffect below.
    val stepperState = rememberQuantityStepperState(
        stepperUiModel.currentValue,
        stepperUiModel.minValue,
        stepperUiModel.maxValue,
        1f,
        0
    )

    // Runs after every successful composition and writes the model's latest maximum and value into
    // the local state. The values are compared as Ints, so 2.0 against 2.4 counts as equal and
    // causes no write.
    SideEffect {
        stepperState.maxValue = stepperUiModel.maxValue
        if (stepperState.value.toInt() != stepperUiModel.currentValue.toInt()) {
            stepperState.value = stepperUiModel.currentValue
        }
    }

    Row(
        modifier = Modifier
            .testTag("ItemStepper${index + 1}")
            .fillMaxWidth()
            .padding(
                start = PrismTheme.dimens.usageSpaceMedium,
                top = PrismTheme.dimens.usageSpaceSmall,
                end = PrismTheme.dimens.usageSpaceMedium,
                bottom = PrismTheme.dimens.usageSpaceSmall
            )
            .semantics(mergeDescendants = false) {
                // Accessibility reads the count as a whole number, for example "2". Child
                // semantics are not merged into this node.
                contentDescription = "${stepperUiModel.currentValue.toInt()}"
            },
        horizontalArrangement = if (leadingContent != null) {
            Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall)
        } else {
            Arrangement.Start
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        leadingContent?.invoke()
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // A price line appears only for a positive price and is prefixed with "+". The
            // subtitle joins a non-blank description and the price with a newline. With
            // "description-3" and a positive price you get two lines. With a blank description and
            // no price, subtitle is null, so neither the spacer nor the second Text is shown.
            val priceString = if (option.price.value > 0) "+${option.price.displayPrice()}" else null
            val description = option.description
            val subtitle = listOfNotNull(
                description.takeIf { it.isNotBlank() },
                priceString
            ).joinToString("\n").ifEmpty { null }

            Text(
                text = option.name,
                color = PrismTheme.brandColor.textDefault,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = PrismTheme.typography.usageTypeBodyLargeDefault
            )

            // The spacer sits inside let, so the gap under the name appears only together with the
            // subtitle.
            subtitle?.let {
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                Text(
                    text = it,
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault
                )
            }
        }

        // onValueChange compares the new value against the model's value rather than the stepper
        // state's, so a value that still matches the selections is not reported. A change sends
        // the option id, the cursor (null becomes an empty string) and one event carrying the new
        // quantity. A blocked interaction sends a failure with the model's overLimitQuantity.
        FormQuantityStepper(
            state = stepperState,
            modifier = Modifier
                .testTag("ItemExtraQuantityStepper${index + 1}"),
            onValueChange = {
                val oldValue: Int = stepperUiModel.currentValue.toInt()
                val newValue = it.toInt()

                if (newValue != oldValue) {
                    onClickOptionSuccess(
                        option.optionId,
                        option.cursor.orEmpty(),
                        arrayOf(
                            OnClickOptionEvent(
                                extraId = extraId,
                                optionId = option.optionId,
                                quantity = newValue
                            )
                        )
                    )
                }
            },
            onInteractionBlocked = {
                onClickOptionFailure.invoke(
                    OnClickOptionFailure(
                        extraId = extraId,
                        optionId = option.optionId,
                        stepperUiModel.overLimitQuantity
                    )
                )
            }
        )
    }

    // The last option has no divider, so the card ends without a trailing rule.
    if (!isLast) {
        Divider(
            variant = InsetDividerVariant(
                startIndent = PrismTheme.dimens.usageSpaceMedium,
                endIndent = PrismTheme.dimens.usageSpaceNone
            )
        )
    }
}

/**
 * Builds an extra with three options: the first has only a description, the second has a price and
 * a nested extra, and the third has both a price and a description. The aggregate quantity is
 * limited to 0 to 2 and at most two options; isRequired raises minNumOptions from 0 to 1.
 */
internal fun createSampleExtraDomain(
    isRequired: Boolean
): ExtraDomain {
    return createExtraDomain(
        extraId = "my-extra",
        options = persistentListOf(
            createOptionDomain(
                optionId = "my-extra-option-1",
                description = "description-1"
            ),
            createOptionDomain(
                optionId = "my-extra-option-2",
                price = createPriceDomain(unitAmount = 123),
                extras = persistentListOf(
                    createExtraDomain(
                        extraId = "my-extra-option-1-extra-1"
                    )
                )
            ),
            createOptionDomain(
                optionId = "my-extra-option-3",
                price = createPriceDomain(unitAmount = 123),
                description = "description-3"
            )
        ),
        minAggregateOptionsQuantity = 0,
        maxAggregateOptionsQuantity = 2,
        minNumOptions = if (isRequired) 1 else 0,
        maxNumOptions = 2
    )
}

/**
 * Shows the required variant with an empty selection map and callbacks that do nothing, so tapping
 * changes nothing that persists.
 */
@Preview(name = "Item Extra Stepper")
@Composable
fun ItemExtraStepperRequiredPreview() {
    ComponentPreviewWrapper {
        ItemExtraStepper(
            extra = createSampleExtraDomain(isRequired = true),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = { _ -> }
        )
    }
}

/**
 * Same as the required preview except that minNumOptions is 0, which shows how the header renders
 * an optional extra.
 */
@Preview(name = "Item Extra Stepper (Optional)")
@Composable
fun ItemExtraStepperOptionalPreview() {
    ComponentPreviewWrapper {
        ItemExtraStepper(
            extra = createSampleExtraDomain(isRequired = false),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = { _ -> }
        )
    }
}
