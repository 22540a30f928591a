/*
 * Renders a form for a delivery address. It shows the street and the city, state and ZIP, an
 * apartment or suite field, an optional drop-off section with method pills and an instructions
 * field, and Save plus a secondary button at the bottom. DeliveryInstructionsContent collects the
 * view model's uiState and passes its values and method references into the stateless
 * DeliveryInstructionsScreen. The screen only draws what it receives and reports each click or
 * text change through a lambda, so any visible change must come back as a new uiState or a new
 * provider value. sourceRoute picks the Save label and whether the secondary button edits the
 * address or cancels. The preview functions call the same screen with factory-built domain objects
 * and no-op lambdas.
 */
package com.brarilio.calsadex.features.deliveryinstructions.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.textfield.MultilineTextField
import com.brarilio.android.prism.compose.textfield.TextField
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.DropOffMethod
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.address.DeliveryOptionsDomain
import com.calsadex.domain.model.util.createAddressDomain
import com.calsadex.domain.model.util.createDeliveryOptionsDomain
import com.calsadex.lib.navigation.ChangingStoresBottomSheetDestination
import com.calsadex.lib.navigation.OrderCartScreenDestination
import com.calsadex.lib.navigation.StorePickerDestination
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.usageSpaceMediumPadding
import com.calsadex.lib.ui.component.BackButton
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Wires the view model into the screen. Back and Cancel both map to goBack, so they behave the
 * same. Edit address maps to goToLocationPicker.
 */
@Composable
fun DeliveryInstructionsContent(viewModel: DeliveryInstructionsViewModel) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. Each new
    // state it emits recomposes the screen with fresh fields.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // dropOffModifierProvider is a method reference and not a uiState field. The drop-off text is
    // read by calling the view model while the screen composes.
    DeliveryInstructionsScreen(
        onClickBack = viewModel::goBack,
        onClickCancel = viewModel::goBack,
        onClickEditAddress = viewModel::goToLocationPicker,
        onClickSave = viewModel::onClickSave,
        addressDomain = uiState.addressDomain,
        deliveryOptions = uiState.deliveryOptionsDomain,
        changeDropOffMethod = viewModel::changeDropOffMethod,
        updateAddressModifier = viewModel::updateAddressModifier,
        dropOffModifierProvider = viewModel::getDropOffModifier,
        updateDropOffModifier = viewModel::updateDropOffModifier,
        sourceRoute = uiState.sourceRoute,
        handItToMePillDisabled = uiState.handItToMePillDisabled,
        leaveItAtMyDoorPillDisabled = uiState.leaveItAtMyDoorPillDisabled,
        hasDeliveryInstructionOptions = uiState.hasDeliveryInstructionOptions,
    )
    // A Unit key runs the effect once each time this composable enters composition, not on every
    // recomposition. Effects run after the first composition, so the first frame is drawn from
    // whatever uiState holds before initializeState runs.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }
}

/**
 * Stateless layout driven entirely by its parameters. With the default flags, both drop-off pills
 * and the whole drop-off section are shown.
 */
@Composable
fun DeliveryInstructionsScreen(
    onClickBack: () -> Unit,
    onClickCancel: () -> Unit,
    onClickEditAddress: () -> Unit,
    onClickSave: () -> Unit,
    addressDomain: AddressDomain,
    deliveryOptions: DeliveryOptionsDomain,
    changeDropOffMethod: (DropOffMethod) -> Unit,
    updateAddressModifier: (String) -> Unit,
    dropOffModifierProvider: () -> String,
    updateDropOffModifier: (String) -> Unit,
    sourceRoute: String,
    handItToMePillDisabled: Boolean = false,
    leaveItAtMyDoorPillDisabled: Boolean = false,
    hasDeliveryInstructionOptions: Boolean = true,
) {
    // The controller can be null when no soft keyboard is available, which is why the back handler
    // calls hide with a safe call. Hiding it before onClickBack keeps a keyboard opened by the
    // text fields from staying up after leaving.
    val keyboardController = LocalSoftwareKeyboardController.current

    // SpaceBetween keeps the form content at the top and pushes the button column to the bottom of
    // the full-size screen.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // Groups the header, address, apartment field and drop-off section so they stack together
        // above the buttons.
        Column {
            // Header with back button and title
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .usageSpaceMediumPadding()
                    .fillMaxWidth()
                    .fsUnmask(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Center the title, keep back arrow on the start
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fsUnmask(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Back arrow at start
                    BackButton(
                        onClick = {
                            keyboardController?.hide()
                            onClickBack()
                        },
                        modifier = Modifier.align(Alignment.CenterStart)
                    )
                    // Title centered
                    Text(
                        text = stringResource(id = R.string.save_delivery_address),
                        modifier = Modifier.align(Alignment.Center),
                        color = PrismTheme.brandColor.textDefault,
                        style = PrismTheme.typography.usageTypeLabelLargeStrong.copy(
                            fontSize = 20.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }

            // Address display
            Column(
                modifier = Modifier
                    .usageSpaceMediumPadding()
                    .fsUnmask(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Delivery street address
                Text(
                    modifier = Modifier.testTag(tag = "delivery_street_address"),
                    text = addressDomain.streetAddress,
                    color = PrismTheme.brandColor.textDefault,
                    lineHeight = 22.sp,
                    style = PrismTheme.typography.usageTypeBodyLargeDefault
                )
                // Address with ZIP
                Text(
                    text = "${addressDomain.city}, ${addressDomain.state}, ${addressDomain.zipCode}",
                    color = PrismTheme.brandColor.textSubdued,
                    style = PrismTheme.typography.usageTypeBodyLargeDefault,
                    modifier = Modifier.padding(
                        top = PrismTheme.dimens.usageSpaceXSmall,
                    )
                )
                // Separates the read-only address lines from the editable apartment input below.
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
                // Apartment number input
                Text(
                    text = stringResource(id = R.string.apt_num_or_suite_label),
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeLabelLargeStrong
                )

                // Small gap between the apartment label and its text field.
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))

                // The field always shows deliveryOptions.apartmentNumber, and typing only calls
                // updateAddressModifier. The text changes on screen only after the caller supplies
                // a new deliveryOptions. customViewLayout receives the underlying view and paints
                // its background with the backgroundSecondary color resource.
                TextField(
                    value = deliveryOptions.apartmentNumber,
                    onValueChange = updateAddressModifier,
                    placeholderText = stringResource(id = R.string.apt_num_or_suite_placeholder),
                    customViewLayout = { editText ->
                        editText.setBackgroundColor(editText.context.getColor(R.color.backgroundSecondary))
                    },
                    modifier = Modifier
                        .testTag("AddressModifier")
                        .fillMaxWidth()
                )
            }

            // This divider is drawn even when hasDeliveryInstructionOptions is false, so the
            // address section always ends with it.
            Divider(
                modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
                variant = FullDividerVariant()
            )
            // When false, the title, pills and instructions field are all skipped, and the two
            // pill flags have no visible effect.
            if (hasDeliveryInstructionOptions) {
                // Drop Off Options title
                Column(
                    modifier = Modifier.usageSpaceMediumPadding(),
                    verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium)
                ) {
                    // Section title shown above the method pills.
                    Text(
                        text = stringResource(id = R.string.drop_off_options),
                        color = PrismTheme.brandColor.textDefault,
                        style = PrismTheme.typography.usageTypeLabelLargeStrong
                    )
                    // Lays the visible pills side by side. DropOffMethodToggle emits them straight
                    // into this Row.
                    Row {
                        // Drop off buttons
                        DropOffMethodToggle(
                            method = deliveryOptions.dropOffMethod,
                            changeDropOffMethod = changeDropOffMethod,
                            handItToMePillDisabled = handItToMePillDisabled,
                            leaveItAtMyDoorPillDisabled = leaveItAtMyDoorPillDisabled
                        )
                    }
                    // The provider is called each time this block composes. The field therefore
                    // shows whatever it returns at that moment, and edits go out only through
                    // updateDropOffModifier.
                    val dropOffText = dropOffModifierProvider()

                    // Drop off instructions text field
                    MultilineTextField(
                        value = dropOffText,
                        onValueChange = updateDropOffModifier,
                        placeholderText = stringResource(id = R.string.drop_off_modifier_placeholder),
                        maxLines = 4,
                        customViewLayout = { editText ->
                            editText.setBackgroundColor(editText.context.getColor(R.color.backgroundSecondary))
                        },
                        modifier = Modifier
                            .testTag("DropOffModifier")
                            .fillMaxWidth()
                    )
                }
            }
        }
        // Bottom button group, centered horizontally. Which buttons appear depends only on
        // sourceRoute.
        Column(
            modifier = Modifier
                .usageSpaceMediumPadding()
                .fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Save/Save and start new order button
            if (sourceRoute == ChangingStoresBottomSheetDestination.route) {
                // Save and start new order button
                BrandButton(
                    onClick = { onClickSave() },
                    text = stringResource(id = R.string.save_and_start_new_order),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("SaveAndStartNewOrderButton"),
                    style = ButtonStyle.Primary,
                    size = ButtonSize.Large
                )
            } else {
                // Every route other than the changing-stores sheet gets the plain Save label. Both
                // branches call the same onClickSave.
                BrandButton(
                    onClick = { onClickSave() },
                    text = stringResource(id = com.calsadex.lib.i18n.R.string.save),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("SaveButton"),
                    style = ButtonStyle.Primary,
                    size = ButtonSize.Large
                )
            }

            // Only the order cart route swaps Cancel for Edit address. For example, the
            // changing-stores route shows "Save and start new order" with Cancel, the order cart
            // route shows Save with Edit address, and the store picker route shows Save with
            // Cancel.
            if (sourceRoute == OrderCartScreenDestination.route) {
                // Edit address button
                EditAddressButton(onClickEditAddress)
            } else {
                // Cancel button
                CancelButton(onClickCancel)
            }
        }
    }
}

/**
 * Each pill is drawn unless its flag hides it. The pill matching method gets the Primary style and
 * the other gets FlatSecondary. A click only reports the chosen method, and the highlight moves
 * once the caller passes the new method back in. If method names a hidden pill, no visible pill is
 * highlighted.
 */
@Composable
private fun DropOffMethodToggle(
    method: DropOffMethod,
    changeDropOffMethod: (DropOffMethod) -> Unit,
    handItToMePillDisabled: Boolean,
    leaveItAtMyDoorPillDisabled: Boolean,
) {
    // Drop off buttons
    if (!handItToMePillDisabled) {
        // DropOff method: Hand it to me
        BrandButton(
            onClick = { changeDropOffMethod(DropOffMethod.HAND_IT_TO_ME) },
            text = stringResource(id = R.string.hand_it_to_me),
            modifier = Modifier.testTag("HandItToMe"),
            style = if (method == DropOffMethod.HAND_IT_TO_ME) {
                // Filled style marks the current selection.
                ButtonStyle.Primary
            } else {
                ButtonStyle.FlatSecondary
            },
            size = ButtonSize.Medium
        )
    }

    // The gap is added only when both pills are visible, so a lone pill has no stray spacing
    // beside it.
    if (!handItToMePillDisabled && !leaveItAtMyDoorPillDisabled) {
        Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceSmall))
    }

    if (!leaveItAtMyDoorPillDisabled) {
        //DropOff method: Leave at my door
        BrandButton(
            onClick = { changeDropOffMethod(DropOffMethod.LEAVE_AT_MY_DOOR) },
            text = stringResource(id = R.string.leave_at_my_door),
            modifier = Modifier.testTag("LeaveAtMyDoor"),
            style = if (method == DropOffMethod.LEAVE_AT_MY_DOOR) {
                // Same selected-versus-unselected styling as the first pill, keyed to
                // LEAVE_AT_MY_DOOR.
                ButtonStyle.Primary
            } else {
                ButtonStyle.FlatSecondary
            },
            size = ButtonSize.Medium
        )
    }
}

/**
 * Full-width flat secondary button that just forwards its click. It appears under Save on every
 * route except the order cart.
 */
@Composable
private fun CancelButton(onClick: () -> Unit) {
    BrandButton(
        onClick = onClick,
        text = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.cancel),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("CancelButton"),
        style = ButtonStyle.FlatSecondary,
        size = ButtonSize.Large
    )
}

/**
 * Full-width flat secondary button shown only for the order cart route. In the wired-up screen its
 * click opens the location picker.
 */
@Composable
private fun EditAddressButton(onClick: () -> Unit) {
    BrandButton(
        onClick = onClick,
        text = stringResource(id = R.string.edit_address_button),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("EditAddressButton"),
        style = ButtonStyle.FlatSecondary,
        size = ButtonSize.Large
    )
}

/**
 * Builds the screen with factory-created address and options and no-op callbacks. With the
 * defaults, the instructions field is filled and the store picker route is used, which gives Save
 * plus Cancel.
 */
@Composable
private fun DeliveryInstructionsPreviewHelper(
    apartmentNumber: String? = null,
    dropOffModifier: String = "Give it to ma cat",
    sourceRoute: String = StorePickerDestination.route,
    handItToMePillDisabled: Boolean = false,
    leaveItAtMyDoorPillDisabled: Boolean = false,
    hasDeliveryInstructionOptions: Boolean = true,
) {
    PreviewWrapper {
        DeliveryInstructionsScreen(
            onClickBack = { },
            onClickCancel = { },
            onClickEditAddress = { },
            onClickSave = { },
            addressDomain = createAddressDomain(),
            deliveryOptions = if (apartmentNumber != null) {
                // The apartment number is passed only when one is given, so a null argument leaves
                // the factory's own default in place.
                createDeliveryOptionsDomain(apartmentNumber = apartmentNumber)
            } else {
                createDeliveryOptionsDomain()
            },
            changeDropOffMethod = { },
            updateAddressModifier = { },
            dropOffModifierProvider = { dropOffModifier },
            updateDropOffModifier = { },
            sourceRoute = sourceRoute,
            handItToMePillDisabled = handItToMePillDisabled,
            leaveItAtMyDoorPillDisabled = leaveItAtMyDoorPillDisabled,
            hasDeliveryInstructionOptions = hasDeliveryInstructionOptions,
        )
    }
}

/**
 * Only the leave-at-door pill is drawn, and no spacer is added beside it.
 */
@Composable
fun DeliveryInstructionsHandItToMePillDisabledPreview() {
    DeliveryInstructionsPreviewHelper(
        handItToMePillDisabled = true,
        leaveItAtMyDoorPillDisabled = false,
    )
}

/**
 * Only the hand-it-to-me pill is drawn, because handItToMePillDisabled keeps its default of false.
 */
@Composable
fun DeliveryInstructionsLeaveAtMyDoorPillDisabledPreview() {
    DeliveryInstructionsPreviewHelper(
        leaveItAtMyDoorPillDisabled = true,
    )
}

/**
 * Sets hasDeliveryInstructionOptions to false, so the drop-off section is removed entirely and the
 * pill flags show no effect.
 */
@Composable
fun DeliveryInstructionsBothPillsDisabledPreview() {
    DeliveryInstructionsPreviewHelper(
        handItToMePillDisabled = true,
        leaveItAtMyDoorPillDisabled = true,
        hasDeliveryInstructionOptions = false,
    )
}

/**
 * Empty apartment and instruction values let both fields show their placeholder text.
 */
@Composable
fun DeliveryInstructionsDefaultPreview() {
    DeliveryInstructionsPreviewHelper(
        apartmentNumber = "",
        dropOffModifier = ""
    )
}

/**
 * All helper defaults: both pills, a filled instructions field, and Save with Cancel.
 */
@Composable
fun DeliveryInstructionsPreview() {
    DeliveryInstructionsPreviewHelper()
}

/**
 * The order cart route shows the plain Save label with the Edit address button instead of Cancel.
 */
@Composable
fun DeliveryInstructionsPreviewEditAddressButton() {
    DeliveryInstructionsPreviewHelper(
        sourceRoute = OrderCartScreenDestination.route
    )
}
