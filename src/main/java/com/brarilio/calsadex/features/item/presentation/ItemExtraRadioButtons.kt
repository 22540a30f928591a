/*
 * Renders one single-choice extra as a card with a header followed by one tappable row per option.
 * Which row is selected comes from the first key of currentSelections, compared against each
 * option's id. Tapping a row builds a batch of events covering the whole extra and passes it to
 * the caller's callback, together with the tapped option's id and cursor. The rows themselves hold
 * no selection state, so the highlight only moves once the caller supplies new selections. Each
 * row can also show a price suffix, a chevron and a divider below it.
 */
package com.brarilio.calsadex.features.item.presentation

import android.content.res.Configuration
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.controls.RadioButton
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.InsetDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.chevronRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf

@Composable
fun ItemExtraRadioButtons(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
    onClickOptionSuccess: (String, String, Array<OnClickOptionEvent>) -> Unit,
) {
    // Only the first key in the selections map counts. With keys "a" and "b", only the row whose
    // optionId is "a" is marked selected, following the map's iteration order. An empty map gives
    // null, so no row is selected.
    val selectedId = currentSelections.keys.firstOrNull()
    Card(
        modifier =
            Modifier
                .padding(PrismTheme.dimens.usageSpaceNone)
                .testTag("ItemExtraRadioButtons")
                .fsUnmask(),
        colors = CardDefaults.cardColors(containerColor = PrismTheme.brandColor.backgroundPrimary),
    ) {
        Column(
            modifier =
                Modifier.padding(
                    vertical = PrismTheme.dimens.usageSpaceMedium,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header receives the number of current selections, not the number of options.
            ItemExtraHeader(extra, currentSelections.size)
            extra.options.forEachIndexed { index, optionDomain ->
                key(optionDomain.optionId) {
                    // Decides whether a divider follows this row. With three options, indices 0
                    // and 1 get a divider and index 2 does not.
                    val isLast = (index == extra.options.lastIndex)
                    // The full options list is passed down because a tap on one row has to produce
                    // an event for every sibling option as well.
                    ItemExtraRadioButtonRow(
                        domain = optionDomain,
                        index = index,
                        selected = (selectedId == optionDomain.optionId),
                        isLast = isLast,
                        extraId = extra.extraId,
                        options = extra.options,
                        onClickOptionSuccess = onClickOptionSuccess,
                    )
                }
            }
        }
    }
}

@Composable
private fun ItemExtraRadioButtonRow(
    domain: OptionDomain,
    index: Int,
    selected: Boolean,
    isLast: Boolean,
    extraId: String,
    options: ImmutableList<OptionDomain>,
    onClickOptionSuccess: (String, String, Array<OnClickOptionEvent>) -> Unit,
) {
    // Selecting one option emits an event for every option in the extra, with only the chosen one set.
    val onSelectionChange = {
        val allEvents =
            options.map { iter ->
                OnClickOptionEvent(
                    extraId = extraId,
                    optionId = iter.optionId,
                    quantity = if (iter.optionId == domain.optionId) 1 else 0,
                )
            }.toTypedArray()
        onClickOptionSuccess(
            domain.optionId,
            domain.cursor ?: "",
            allEvents,
        )
    }
    // The selectable modifier makes the whole row the tap target and exposes radio-button
    // semantics to accessibility services. Test tags are 1-based, so index 0 is tagged
    // "RadioButton1".
    Row(
        modifier =
            Modifier
                .testTag("RadioButton${index + 1}")
                .selectable(
                    selected = selected,
                    role = Role.RadioButton,
                    onClick = onSelectionChange,
                ).fillMaxWidth()
                .padding(end = PrismTheme.dimens.usageSpaceSmall)
                .heightIn(min = 50.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onCheckedChange leaves the radio as a display-only indicator, so every tap goes
        // through the row's single selectable handler instead of two competing ones.
        RadioButton(
            selected = selected,
            onCheckedChange = null,
            modifier =
                Modifier.padding(
                    horizontal = PrismTheme.dimens.usageSpaceMedium,
                ),
        )
        // Weight 1 lets the text column take all leftover width, which pushes the price and
        // chevron to the row's end edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = domain.name,
                color = PrismTheme.brandColor.textDefault,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = PrismTheme.typography.usageTypeBodyLargeDefault,
            )

            // The spacer and description appear only for non-blank text, so options without a
            // description leave no empty gap under the name.
            if (domain.description.isNotBlank()) {
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))

                Text(
                    text = domain.description,
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                )
            }
        }
        // A price is shown only when its value is above zero, prefixed with "+". Free or
        // zero-priced options show no price at all.
        if (domain.price.value > 0) {
            Text(
                text = "+${domain.price.displayPrice()}",
                modifier =
                    Modifier
                        .testTag("RadioButton${index + 1}Price"),
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodyLargeDefault,
            )
        }
        // The chevron appears when the option has nested extras or a non-blank cursor. It has no
        // content description, so screen readers skip it.
        if (domain.extras.isNotEmpty() || !domain.cursor.isNullOrBlank()) {
            Icon(
                imageVector = Icons.Regular.chevronRight24,
                contentDescription = null,
                modifier =
                    Modifier
                        .size(PrismTheme.dimens.usageSpaceMedium)
                        .testTag("RadioButton${index + 1}Extras"),
                tint = PrismTheme.colors.usageColorTextDefault,
            )
        }
    }
    // The divider's start indent lines it up past the radio column. It is left out after the final
    // row, so the card's bottom edge has no trailing line.
    if (!isLast) {
        Divider(
            variant =
                InsetDividerVariant(
                    startIndent = PrismTheme.dimens.usageSpaceXxLarge,
                    endIndent = PrismTheme.dimens.usageSpaceNone,
                ),
        )
    }
}

/**
 * Renders the dummy radio extra in night mode inside the shared preview wrapper.
 */
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ItemExtraRadioPreview() {
    // The callback is a no-op, so taps in the preview change nothing.
    PreviewWrapper {
        // The preview passes no selections, so every row renders unselected.
        ItemExtraRadioButtons(
            extra = ExtraDomain.DUMMY_RADIO_BUTTON_EXTRA,
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
        )
    }
}
