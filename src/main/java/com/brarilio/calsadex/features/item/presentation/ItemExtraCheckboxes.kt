/*
 * Renders one multi-select extra as a card: a header with the current selection count, then a
 * checkbox row for each option. ItemExtraCheckboxes takes the selected ids from the keys of
 * currentSelections and tells each row whether it is checked and whether the limit still allows
 * another pick. ItemExtraCheckboxRow turns taps into a single OnClickOptionEvent sent through
 * onClickOptionSuccess, with quantity 0 to deselect or 1 to select or open, or into
 * onClickOptionFailure when the limit is full. Neither composable keeps selection state, so the
 * caller must recompose with updated currentSelections before a tap shows on screen.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.controls.Checkbox
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.InsetDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.chevronRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.model.OnClickOptionFailure
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentMapOf

@Composable
fun ItemExtraCheckboxes(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
    onClickOptionSuccess: (optionId: String, cursor: String, eventsArray: Array<OnClickOptionEvent>) -> Unit,
    onClickOptionFailure: (OnClickOptionFailure) -> Unit,
) {
    // Selection is keyed by option id, so the number of selected options is the size of this key
    // set and the header count and limit checks all use it.
    val selectedOptionIds: ImmutableSet<String> = currentSelections.keys
    Card(
        modifier = Modifier
            .padding(PrismTheme.dimens.usageSpaceNone)
            .testTag("ItemExtraCheckboxes")
            .fsUnmask(),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary,
        ),
    ) {
        Column(
            modifier = Modifier
                .padding(vertical = PrismTheme.dimens.usageSpaceMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ItemExtraHeader(
                extra = extra,
                selectionCount = selectedOptionIds.size,
            )
            // Keying each row by optionId keeps its remembered click lambdas tied to the same
            // option if the options list changes order or length.
            extra.options.forEachIndexed { index, optionDomain ->
                key(optionDomain.optionId) {
                    ItemExtraCheckboxRow(
                        domain = optionDomain,
                        index = index,
                        isSelected = selectedOptionIds.contains(optionDomain.optionId),
                        canSelect = selectedOptionIds.size < extra.maxNumOptions ||
                            extra.maxNumOptions == 0,
                        isLastOption = index == extra.options.lastIndex,
                        extraId = extra.extraId,
                        maxNumOptions = extra.maxNumOptions,
                        numSelected = selectedOptionIds.size,
                        onClickOptionSuccess = onClickOptionSuccess,
                        onClickOptionFailure = onClickOptionFailure,
                    )
                }
            }
        }
    }
}

@Composable
private fun ItemExtraCheckboxRow(
    domain: OptionDomain,
    index: Int,
    isSelected: Boolean,
    canSelect: Boolean,
    isLastOption: Boolean,
    extraId: String,
    maxNumOptions: Int,
    numSelected: Int,
    onClickOptionSuccess: (optionId: String, cursor: String, eventsArray: Array<OnClickOptionEvent>) -> Unit,
    onClickOptionFailure: (OnClickOptionFailure) -> Unit,
) {
    // An option counts as having extras when it has nested extras or a non-blank cursor; this
    // drives the chevron and the row-tap behaviour below.
    val hasExtras = domain.extras.isNotEmpty() || domain.cursor.isNullOrBlank().not()

    // Every captured value is a remember key, so the lambda is rebuilt when any of them changes
    // and never acts on a stale selection count or callback.
    val onClick = remember(
        isSelected,
        onClickOptionSuccess,
        domain,
        extraId,
        canSelect,
        numSelected,
        maxNumOptions,
        onClickOptionFailure
    ) {
        {
            // Tapping a checked option always sends quantity 0 to deselect it, whatever the limit.
            if (isSelected) {
                onClickOptionSuccess(
                    domain.optionId,
                    domain.cursor ?: "",
                    arrayOf(
                        OnClickOptionEvent(
                            extraId = extraId,
                            optionId = domain.optionId,
                            quantity = 0
                        )
                    )
                )
            } else {
                // An unchecked option below the limit, or with no limit, is sent with quantity 1
                // and its cursor, or an empty string when the cursor is null.
                if (canSelect) {
                    onClickOptionSuccess(
                        domain.optionId,
                        domain.cursor ?: "",
                        arrayOf(
                            OnClickOptionEvent(
                                extraId = extraId,
                                optionId = domain.optionId,
                                quantity = 1
                            )
                        )
                    )
                } else if (numSelected == maxNumOptions) {
                    // When the limit is exactly full, the tap is reported as a failure carrying
                    // maxNumOptions instead of selecting. If numSelected were above the limit, for
                    // example 4 of 3, neither callback runs.
                    onClickOptionFailure(
                        OnClickOptionFailure(
                            extraId = extraId,
                            optionId = domain.optionId,
                            maxNumOptions = maxNumOptions
                        )
                    )
                }
            }
        }
    }

    // Tapping the row differs from tapping the checkbox in one case: a checked option with extras
    // re-sends quantity 1 instead of deselecting, so the row reopens the nested options while the
    // checkbox still unchecks.
    val onRowClick = remember(isSelected, hasExtras, onClickOptionSuccess, domain, extraId, onClick) {
        {
            if (isSelected && hasExtras) {
                onClickOptionSuccess(
                    domain.optionId,
                    domain.cursor ?: "",
                    arrayOf(
                        OnClickOptionEvent(
                            extraId = extraId,
                            optionId = domain.optionId,
                            quantity = 1
                        )
                    )
                )
            } else {
                onClick.invoke()
            }
        }
    }

    // The new checked value is ignored; onClick decides from isSelected what to send, so the
    // checkbox and the row never disagree about the current state.
    val onCheckedChange: (Boolean) -> Unit = remember(
        onClick
    ) {
        { _: Boolean ->
            onClick.invoke()
        }
    }
    // Test tags number rows from 1, so the first option is tagged "Checkbox1" and its input
    // "Checkbox1Input".
    val optionNumberAsString = index.inc().toString()

    // selectable with Role.Checkbox makes the whole row one accessible checkbox target, and
    // heightIn keeps each row at least 50dp tall even with one short line of text.
    Row(
        modifier = Modifier
            .testTag("Checkbox" + optionNumberAsString)
            .selectable(
                selected = isSelected,
                role = Role.Checkbox,
                onClick = onRowClick
            )
            .fillMaxWidth()
            .padding(end = PrismTheme.dimens.usageSpaceSmall)
            .heightIn(min = 50.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox shows isSelected from the caller rather than its own state, so it changes
        // only after currentSelections is updated.
        Checkbox(
            checked = isSelected,
            onCheckedChange = onCheckedChange,
            modifier = Modifier
                .padding(start = PrismTheme.dimens.usageSpaceXSmall)
                .testTag("Checkbox" + optionNumberAsString + "Input")
        )
        // weight(1f) gives the text column all space left over, which keeps the price and chevron
        // pushed to the row's end.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = domain.name,
                color = PrismTheme.brandColor.textDefault,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = PrismTheme.typography.usageTypeBodyLargeDefault
            )
            // The spacer and description appear only for a non-blank description, so name-only
            // rows carry no extra gap.
            if (domain.description.isNotBlank()) {
                Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                Text(
                    text = domain.description,
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault
                )
            }
        }
        // A price is shown only when it is positive, with a "+" in front. Its test tag uses the
        // zero-based index, so the first row's price is "Checkbox0Price".
        if (domain.price.value > 0) {
            Text(
                text = "+" + domain.price.displayPrice(),
                modifier = Modifier
                    .testTag("Checkbox" + index + "Price"),
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodyLargeDefault
            )
        }
        // The chevron appears only when the option has extras. Its contentDescription is null, and
        // its tag also uses the zero-based index.
        if (hasExtras) {
            Icon(
                imageVector = Icons.Regular.chevronRight24,
                contentDescription = null,
                modifier = Modifier
                    .size(PrismTheme.dimens.usageSpaceMedium)
                    .testTag("Checkbox" + index + "Extras"),
                tint = PrismTheme.colors.usageColorTextDefault
            )
        }
    }
    // Dividers go between rows only, so the last option has none below it.
    if (!isLastOption) {
        Divider(
            variant = InsetDividerVariant(
                startIndent = PrismTheme.dimens.usageSpaceXxLarge,
                endIndent = PrismTheme.dimens.usageSpaceNone
            )
        )
    }
}

@Preview
@Composable
private fun ItemExtraCheckboxesPreview() {
    PreviewWrapper {
        // Both callbacks do nothing here, and the first sample option is selected.
        val extra = ExtraDomain.DUMMY_CHECKBOX_EXTRA
        // first() throws on an empty list, so this preview needs the sample extra to have at least
        // one option.
        val selected = extra.options.first()
        ItemExtraCheckboxes(
            extra = extra,
            onClickOptionSuccess = { _, _, _ ->
            },
            onClickOptionFailure = {
            },
            currentSelections = persistentMapOf(
                selected.optionId to SelectedOptionDomain(selected.optionId, extra.extraId, 1),
            ),
        )
    }
}
