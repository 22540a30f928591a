/*
 * Chooses, for one menu extra, which selection control to draw, and includes three previews that
 * render sample extras through that chooser. The caller owns all state: currentSelections is
 * passed straight down, and changes come back only through onClickOptionSuccess, with the option
 * id, the extra id and an array of events. Single-select controls get no failure callback, so only
 * the multi-select and aggregate-quantity paths can call onClickOptionFailure. withImages only
 * switches between the image and plain variants of the same control.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.model.OnClickOptionFailure
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.lib.ui.PreviewWrapper
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf

/**
 * Renders one extra with the control that matches its selection type. The checks run in order, so
 * an extra that passes more than one check gets the first match, and one that passes none renders
 * nothing.
 */
@Composable
public fun ItemExtra(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
    onClickOptionSuccess: (optionId: String, extraId: String, selectionEvents: Array<OnClickOptionEvent>) -> Unit,
    onClickOptionFailure: (OnClickOptionFailure) -> Unit,
    withImages: Boolean = false,
) {

    // choose which one to use between radio buttons, checkboxes or steppers for each selection type
    if (extra.isSingleSelect()) {
        // withImages defaults to false, so callers get the plain variant unless they pass true.
        if (withImages) {
            ItemExtraRadioButtonsWithImages(
                extra = extra,
                currentSelections = currentSelections,
                onClickOptionSuccess = onClickOptionSuccess,
            )
        } else {
            // Radio buttons are given only the success callback, so a click here cannot report a
            // failure to the caller.
            ItemExtraRadioButtons(
                extra = extra,
                currentSelections = currentSelections,
                onClickOptionSuccess = onClickOptionSuccess,
            )
        }
    } else if (extra.isMultiSelect()) {
        if (withImages) {
            // Unlike the radio variants, both checkbox variants are also given
            // onClickOptionFailure, which lets them report a failure to the caller.
            ItemExtraCheckboxesWithImages(
                extra = extra,
                currentSelections = currentSelections,
                onClickOptionSuccess = onClickOptionSuccess,
                onClickOptionFailure = onClickOptionFailure,
            )
        } else {
            ItemExtraCheckboxes(
                extra = extra,
                currentSelections = currentSelections,
                onClickOptionSuccess = onClickOptionSuccess,
                onClickOptionFailure = onClickOptionFailure,
            )
        }
    } else if (extra.isAggregateQuantity()) {
        // Aggregate-quantity extras use a stepper. The stepper is given the failure callback, as
        // the checkboxes are.
        if (withImages) {
            ItemExtraStepperWithImages(
                extra = extra,
                currentSelections = currentSelections,
                onClickOptionSuccess = onClickOptionSuccess,
                onClickOptionFailure = onClickOptionFailure,
            )
        } else {
            ItemExtraStepper(
                extra = extra,
                currentSelections = currentSelections,
                onClickOptionSuccess = onClickOptionSuccess,
                onClickOptionFailure = onClickOptionFailure,
            )
        }
    }
}

/**
 * Each preview passes an empty persistent map, so no option starts selected, and passes no-op
 * lambdas, so clicks change nothing. withImages is left at its default, so these previews show
 * only the plain variants.
 */
@Composable
@Preview(name = "Single Select")
private fun ItemExtraSingleSelectPreview() {
    PreviewWrapper {
        ItemExtra(
            extra = ExtraDomain.DUMMY_RADIO_BUTTON_EXTRA,
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = {},
        )
    }
}

@Composable
@Preview(name = "Multi Select")
private fun ItemExtraMultiSelectPreview() {
    PreviewWrapper {
        ItemExtra(
            extra = ExtraDomain.DUMMY_CHECKBOX_EXTRA,
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = {},
        )
    }
}

@Composable
@Preview(name = "Aggregate Quantity")
private fun ItemExtraAggregateQuantityPreview() {
    PreviewWrapper {
        // This preview exercises the third branch only if the sample extra fails the single-select
        // and multi-select checks, because those checks run first.
        ItemExtra(
            extra = ExtraDomain.DUMMY_COUNTER_EXTRA,
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            onClickOptionFailure = {},
        )
    }
}
