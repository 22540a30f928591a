package com.brarilio.calsadex.features.iteminstructions.model

import androidx.annotation.StringRes
import com.brarilio.calsadex.R

/**
 * Whether the special-instructions field takes text: [maxLength] caps the text and
 * [placeHolderText] is the hint the empty field shows. A store that sets no limit takes none.
 */
sealed class SpecialInstructionUIState(
    val maxLength: Int,
    @StringRes val placeHolderText: Int,
) {
    class Enabled(maxLength: Int) : SpecialInstructionUIState(maxLength, R.string.special_instructions_placeholder)

    data object Disabled : SpecialInstructionUIState(0, R.string.special_instructions_placeholder_disabled)
}
