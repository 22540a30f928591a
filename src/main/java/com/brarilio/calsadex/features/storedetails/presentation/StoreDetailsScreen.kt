/*
 * Renders a store details page with Jetpack Compose. StoreDetailsContent collects the view model's
 * UI state and maps each field onto the stateless StoreDetailsScreen. It routes every user action
 * back to a view model method, and it asks the view model to load details when it first enters
 * composition. StoreDetailsScreen stacks the app bar, address, phone, hours, optional service
 * options and optional error text above a footer of buttons. It also shows a warning bottom sheet
 * while a new-order store id is present. The previews pass fixed sample values through one private
 * helper, so each variant overrides only the arguments it exercises.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.storepicker.presentation.WarnChangingStoreNewOrderBottomSheet
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.model.storedetails.StorefrontWeeklyHours
import com.calsadex.lib.i18n.R as I18nR
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.model.ServiceOptionUiModel
import com.calsadex.lib.util.formatPhoneNumber

@Composable
fun StoreDetailsContent(
    viewModel: StoreDetailsViewModel,
) {
    // Collection pauses while the lifecycle is below STARTED. Each new state emission recomposes
    // this function and re-maps every field below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The address and phone handlers read this Context when clicked and pass it to the view model,
    // so the view model does not hold one itself.
    val context = LocalContext.current

    // The phone number is formatted here on every recomposition, so the state keeps the
    // unformatted value.
    StoreDetailsScreen(
        address = uiState.displayAddress,
        hasError = uiState.hasError,
        fromStorePicker = uiState.isFromStorePicker,
        name = uiState.name,
        phoneNumber = formatPhoneNumber(uiState.phoneNumber),
        storeOpenStatus = uiState.status,
        storeStatusDescription = uiState.statusDescription,
        weeklyHours = uiState.weeklyHours,
        newOrderStoreId = uiState.newOrderStoreId,
        onAddressClicked = { viewModel.getMapFromAddress(context) },
        onBackClicked = viewModel::goBack,
        onPhoneClicked = { viewModel.dialPhoneNumber(context) },
        onPrimaryButtonClicked = viewModel::onPrimaryButtonClicked,
        onSecondaryButtonClicked = viewModel::goToStorePicker,
        onClickCancelNewOrder = viewModel::onClickCancelNewOrder,
        onClickStartNewOrder = viewModel::onClickStartNewOrder,
        serviceOptions = uiState.serviceOptions,
        showSecondaryButton = uiState.showSecondaryButton,
    )

    // The Unit key means this runs once each time the composable enters composition, not on
    // ordinary recompositions. It runs again only if the composable leaves composition and comes
    // back.
    LaunchedEffect(Unit) {
        viewModel.updateStoreDetails()
    }
}

@Composable
fun StoreDetailsScreen(
    address: String,
    hasError: Boolean,
    fromStorePicker: Boolean,
    name: String,
    phoneNumber: String,
    storeOpenStatus: StorefrontStatus,
    storeStatusDescription: String,
    weeklyHours: StorefrontWeeklyHours,
    newOrderStoreId: String?,
    onAddressClicked: () -> Unit,
    onBackClicked: () -> Unit,
    onPhoneClicked: () -> Unit,
    onPrimaryButtonClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit,
    onClickCancelNewOrder:()->Unit,
    onClickStartNewOrder:()->Unit,
    serviceOptions: List<ServiceOptionUiModel> = emptyList(),
    showSecondaryButton: Boolean,
) {
    // rememberSaveable keeps the expanded-hours toggle across configuration changes. The
    // MutableState itself, not its value, goes to StoreHoursSection so that section can both read
    // and flip it.
    val showFullHours = rememberSaveable { mutableStateOf(false) }
    // The fromStorePicker flag only swaps labels. From the picker, the buttons read order-here and
    // cancel. Otherwise they read done and change-store. The handlers bound to the two buttons
    // stay the same in both cases.
    val primaryText = stringResource(if (fromStorePicker) I18nR.string.order_here else AppR.string.done)
    val secondaryText = stringResource(
        if (fromStorePicker) AppR.string.cancel else R.string.change_store
    )

    // SpaceBetween keeps the detail sections at the top and the footer buttons at the bottom of
    // the full-size column. statusBarsPadding keeps the app bar clear of the system status bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .fsUnmask(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(modifier = Modifier.fsUnmask()) {
            StoreDetailsAppBar(onBackClicked, name)

            StoreAddressSection(onAddressClicked, address)

            StorePhoneSection(onPhoneClicked, phoneNumber)

            StoreHoursSection(
                storeOpenStatus,
                storeStatusDescription,
                weeklyHours,
                showFullHours
            )

            // The section is left out entirely when the list is empty, which is also the
            // parameter's default.
            if (serviceOptions.isNotEmpty()) {
                StorePropertiesSection(serviceOptions)
            }

            // The error text is added below the other sections rather than replacing them, so
            // whatever details are already in state stay visible with it.
            if (hasError) {
                DefaultNetworkErrorText()
            }
        }

        // Arguments are positional, so their order must match the footer's parameter list.
        // Swapping the two handlers would still compile but wire the buttons backwards.
        StoreDetailsFooterButtonsGroup(
            primaryText,
            secondaryText,
            fromStorePicker,
            onPrimaryButtonClicked,
            onSecondaryButtonClicked,
            showSecondaryButton
        )

        // The id's value is never read, only whether it is null. The sheet stays shown for as long
        // as the state holds any non-null id.
        newOrderStoreId?.also {
            WarnChangingStoreNewOrderBottomSheet(
                onClickStartNewOrder,
                onClickCancelNewOrder
            )
        }
    }
}

/**
 * All public previews call this helper. Its defaults describe an open store reached outside the
 * picker with no error and no pending new order. Every click handler is a no-op.
 */
@Preview
@Composable
private fun StoreDetailsPreview(
    name: String = "Sample Store Downtown",
    address: String = "123 Example Ave, Springfield, ST 00000",
    phoneNumber: String = "1 555-010-0000",
    weeklyHours: StorefrontWeeklyHours = StorePreviewData.WEEKLY_HOURS,
    status: StorefrontStatus = StorefrontStatus.OPEN,
    statusDescription: String = "Open until 10:00 PM",
    hasError: Boolean = false,
    fromStorePicker: Boolean = false,
    newOrderStoreId: String? = null,
    serviceOptions: List<ServiceOptionUiModel> = emptyList(),
    showSecondaryButton: Boolean = true,
) {
    PreviewWrapper {
      StoreDetailsScreen(
          address = address,
          hasError = hasError,
          fromStorePicker = fromStorePicker,
          name = name,
          phoneNumber = phoneNumber,
          storeOpenStatus = status,
          storeStatusDescription = statusDescription,
          weeklyHours = weeklyHours,
          newOrderStoreId = newOrderStoreId,
          onAddressClicked = {},
          onBackClicked = {},
          onPhoneClicked = {},
          onPrimaryButtonClicked = {},
          onSecondaryButtonClicked = {},
          onClickCancelNewOrder = {},
          onClickStartNewOrder = {},
          serviceOptions = serviceOptions,
          showSecondaryButton = showSecondaryButton,
      )
    }
}

@Preview
@Composable
fun StoreDetailsDefaultPreview() {
    StoreDetailsPreview(
        serviceOptions = StorePreviewData.DEFAULT_SERVICE_OPTIONS,
        showSecondaryButton = true,
    )
}

@Preview
@Composable
fun StoreDetailsDefaultNoSecondaryPreview() {
    StoreDetailsPreview(
        serviceOptions = StorePreviewData.DEFAULT_SERVICE_OPTIONS,
        showSecondaryButton = false,
    )
}

@Preview
@Composable
fun StoreDetailsClosedPreview() {
    // CLOSED with a description gives the hours section a closed-state rendering.
    StoreDetailsPreview(
        status = StorefrontStatus.CLOSED,
        statusDescription = "Ordering opens on...",
        showSecondaryButton = true,
    )
}

@Preview
@Composable
fun StoreDetailsTemporarilyClosedPreview() {
    StoreDetailsPreview(
        status = StorefrontStatus.PAUSED,
        statusDescription = "Temporarily closed",
        showSecondaryButton = true,
    )
}

@Preview
@Composable
fun StoreDetailsErrorPreview() {
    StoreDetailsPreview(
        hasError = true,
        showSecondaryButton = true,
    )
}

@Preview
@Composable
fun StoreDetailsFromStorePickerPreview() {
    // This variant shows the picker labels on the footer buttons.
    StoreDetailsPreview(
        fromStorePicker = true,
        showSecondaryButton = true,
    )
}

@Preview
@Composable
fun StoreDetailsFromStorePickerNoSecondaryPreview() {
    StoreDetailsPreview(
        fromStorePicker = true,
        showSecondaryButton = false,
    )
}

@Preview
@Composable
fun StoreDetailsNewOrderWarningPreview() {
    // Any non-null string works here, since only its presence triggers the warning sheet.
    StoreDetailsPreview(
        newOrderStoreId = "12345",
        showSecondaryButton = true,
    )
}
