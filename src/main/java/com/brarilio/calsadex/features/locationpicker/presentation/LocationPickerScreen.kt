/*
 * Builds the location picker: a stateful entry point collects the view model's UI state and passes
 * every field and handler to a stateless screen. That screen draws a header with a back button, an
 * optional error banner, an address search field, a hint line, a list of autocomplete results and
 * two bottom sheets. Each text change goes to the view model twice: once to store the entered text
 * and once to request autocomplete results. New addresses and loading state then flow back through
 * uiState. A shared clearFocus action, set only once the native text input exists, hides the
 * keyboard before the back, current-location and address-card actions.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.insertTextAtCursor
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setText
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.dls.fields.TextInputView
import com.brarilio.android.dls.foundation.hideKeyboard
import com.brarilio.android.prism.compose.banner.Banner
import com.brarilio.android.prism.compose.banner.BannerStyle
import com.brarilio.android.prism.compose.banner.BannerVariant
import com.brarilio.android.prism.compose.textfield.TextField
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.locationpicker.model.LocationPickerLoadingState
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.locationpicker.AutoCompleteAddress
import com.calsadex.domain.model.locationpicker.AutoCompleteAddressList
import com.calsadex.lib.ui.OnLifecycleEvent
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.usageSpaceMediumPadding
import com.calsadex.lib.ui.component.BackButton

/**
 * Stateful wrapper that reads state from viewModel and wires its methods as callbacks, so
 * LocationPickerScreen needs no view-model reference and can be driven with plain values.
 */
@Composable
internal fun LocationPickerContent(
    viewModel: LocationPickerViewModel
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen recomposes from uiState only while it is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Read during composition because LocalContext cannot be read inside a click lambda, and the
    // settings callback below needs a Context.
    val context = LocalContext.current

    // Keyed on Unit, so initializeState runs when this composable enters composition and not on
    // recomposition; leaving and re-entering composition runs it again.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }

    // Location permission can change while the user is away, for example in system settings, so it
    // is rechecked on every resume.
    OnLifecycleEvent { _, event ->
        when (event) {
            // Only ON_RESUME triggers work; every other lifecycle event falls through to Unit.
            Lifecycle.Event.ON_RESUME -> viewModel.onResumeCheckLocationPermissions()
            else -> Unit
        }
    }

    // The onChangeStoresWithCartNewAddress field feeds the address parameter, which is the address
    // shown in the changing-stores sheet and may be null.
    LocationPickerScreen(
        onClickBack = viewModel::goBack,
        fulfillmentType = uiState.fulfillmentType,
        addresses = uiState.addresses,
        userEnteredLocation = uiState.userEnteredLocation,
        onUpdateShowBanner = viewModel::updateShowBanner,
        onChangeAddress = viewModel::getAutocompleteResults,
        onClickAddressCard = { address, isCurrentLocation, currentLocationDescription ->
            viewModel.onSelectAddress(address, isCurrentLocation, currentLocationDescription)
        },
        onUpdateUserEnteredLocation = viewModel::updateUserEnteredLocation,
        loadingState = uiState.loadingState,
        onClickCurrentLocation = viewModel::onClickCurrentLocation,
        usingCurrentLocation = uiState.isUsingCurrentLocation,
        currentLocationDescription = uiState.currentLocationDescription,
        changingStoresWithCart = uiState.isChangingStoresWithCart,
        showLocationSettingsBottomSheet = uiState.showLocationSettingsBottomSheet,
        onClickCancelLocationSettingsBottomSheet = viewModel::onClickCancelLocationSettingsBottomSheet,
        onClickSettingsLocationSettingsBottomSheet = { viewModel.onClickSettingsLocationSettingsBottomSheet(context) },
        address = uiState.onChangeStoresWithCartNewAddress,
        onClickCancelChangeStoreWithCart = viewModel::onCancelChangingStoresWithCart,
        onClickNextChangeStoresWithCart = viewModel::onClickNextChangeStoresWithCart
    )
}

/**
 * Stateless screen: every value arrives as a parameter and every user action leaves through a
 * callback. onClickAddressCard is a suspend function, so it is handed to each address item
 * together with a coroutine scope rather than called directly from a click.
 */
@Composable
fun LocationPickerScreen(
    onClickBack: () -> Unit,
    fulfillmentType: FulfillmentType,
    addresses: AutoCompleteAddressList,
    userEnteredLocation: String,
    onUpdateShowBanner: (Boolean) -> Unit,
    onChangeAddress: (String) -> Unit,
    onClickAddressCard: suspend (AutoCompleteAddress, Boolean, String) -> Unit,
    onUpdateUserEnteredLocation: (String) -> Unit,
    loadingState: LocationPickerLoadingState,
    onClickCurrentLocation: () -> Unit,
    usingCurrentLocation: Boolean,
    currentLocationDescription: String,
    changingStoresWithCart: Boolean,
    showLocationSettingsBottomSheet: Boolean,
    onClickCancelLocationSettingsBottomSheet: () -> Unit,
    onClickSettingsLocationSettingsBottomSheet: () -> Unit,
    address: AutoCompleteAddress?,
    onClickCancelChangeStoreWithCart: () -> Unit,
    onClickNextChangeStoresWithCart: (AutoCompleteAddress, Boolean, String) -> Unit,
) {
    // Holds the action that hides the keyboard of the search field once it is created
    var clearFocus by remember { mutableStateOf({}) }
    // Tied to this composition, so coroutines started from address items are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // fsUnmask is applied here and again on the inner containers and the list.
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .fsUnmask(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .usageSpaceMediumPadding()
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Hides the keyboard before navigating back. Until the text field's nativeView block
            // has run, clearFocus is still the empty lambda and only onClickBack has an effect.
            BackButton(
                onClick = {
                    clearFocus()
                    onClickBack()
                },
                modifier = Modifier.testTag("BackButtonLocationPicker")
            )
            // The title is limited to 60% of the row width and centred, which keeps the start side
            // clear for the back button. For example, in a 400dp row the title spans the middle
            // 240dp, leaving 80dp on each side.
            Text(
                text = stringResource(
                    if (fulfillmentType == FulfillmentType.PICKUP) {
                        // Used only for PICKUP; every other fulfillment type falls to the delivery
                        // string.
                        R.string.addresses
                    } else {
                        R.string.delivery_address
                    }
                ),
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth(0.6f),
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeLabelLargeStrong.copy(
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                ),
            )
        }

        Column(
            modifier = Modifier
                .padding(
                    top = PrismTheme.dimens.usageSpaceLarge,
                    bottom = PrismTheme.dimens.usageSpaceMedium
                )
                .padding(horizontal = PrismTheme.dimens.usageSpaceMedium)
                .fillMaxWidth()
                .fsUnmask(),
            verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall)
        ) {
            // Shown only while loadingState is ERROR. The close action calls
            // onUpdateShowBanner(false), but the banner itself only goes away once the view model
            // moves loadingState off ERROR.
            if (loadingState == LocationPickerLoadingState.ERROR) {
                Banner(
                    variant = BannerVariant(BannerStyle.Negative),
                    isDismissable = true,
                    onClickCta = { onUpdateShowBanner(false) },
                    title = stringResource(R.string.address_unavailable_title),
                    text = stringResource(R.string.address_unavailable_body),
                    ctaText = stringResource(com.jalvivio.client.android.app.checkersandrallys.R.string.close),
                    leadingIcon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_error_fill_24,
                    dismissIcon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_close_24,
                    modifier =
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = PrismTheme.dimens.usageSpaceSmall)
                        .testTag("ErrorBanner")
                )
            }
            // Resolved in composition because stringResource is composable and cannot be called
            // from the field's callbacks.
            val searchTextFieldText = stringResource(R.string.search_for_address)

            // The stored text is updated before autocomplete is requested, so the field shows the
            // new value even while results are still loading.
            TextField(
                prefixIconResId = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_location_pin_enabled_line_24,
                value = userEnteredLocation,
                onValueChange = {
                    onUpdateUserEnteredLocation(it)
                    onChangeAddress(it)
                },
                label = searchTextFieldText,
                modifier = Modifier
                    .testTag("LocationSearchField")
                    .semantics(mergeDescendants = true) {
                        // Reports insertion as handled without changing the text.
                        insertTextAtCursor { true }
                        // A semantics text replacement, as used by accessibility services or UI
                        // tests, takes the same two calls as typing.
                        setText { text ->
                            onUpdateUserEnteredLocation(text.text)
                            onChangeAddress(text.text)
                            // Returning true tells the semantics caller that the action succeeded.
                            true
                        }
                    }
                    .fillMaxWidth()
                    .fsUnmask(),
                nativeView = { textInputView: TextInputView ->
                    textInputView.setOnEndIconClickListener {
                        // Resets the end icon to the close icon after each end-icon click,
                        // alongside the CLEAR_TEXT behaviour set below.
                        textInputView.setEndIcon(com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_close_24)
                    }
                    textInputView.behavior = TextInputView.Behavior.CLEAR_TEXT
                    textInputView.setEndIcon(com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_close_24)
                    clearFocus = {
                        textInputView.hideKeyboard()
                    }
                }
            )

            // The hint under the field is chosen by fulfillment type, with separate pickup and
            // delivery wording.
            when (fulfillmentType) {
                FulfillmentType.PICKUP -> Text(
                    text = stringResource(R.string.show_locations_nearby_pickup),
                    color = PrismTheme.brandColor.textSubdued,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault
                )

                FulfillmentType.DELIVERY -> Text(
                    text = stringResource(R.string.show_locations_nearby_delivery),
                    color = PrismTheme.brandColor.textSubdued,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault
                )
            }
        }

        // Visible while changingStoresWithCart is true. The Next and Cancel callbacks are passed
        // straight through to the view model.
        ChangingStoresBottomSheet(
            onClickChangeStoreNext = onClickNextChangeStoresWithCart,
            onClickCancel = onClickCancelChangeStoreWithCart,
            shouldShowChangingStoresBottomSheet = changingStoresWithCart,
            clickedAddress = address
        )

        LazyColumn(
            modifier = Modifier.fillMaxWidth().fsUnmask()
        ) {
            // The current-location card appears only for pickup and only while the search text is
            // blank. Whitespace counts as blank, so "  " still shows the card.
            if (userEnteredLocation.isBlank() && fulfillmentType == FulfillmentType.PICKUP) {
                // A fixed key keeps this card's identity separate from the address items keyed by
                // addressId.
                item(key = "CurrentLocationListCard") {
                    CurrentLocationListCard(
                        {
                            // Hides the keyboard before the current-location request, the same way
                            // the back button does.
                            clearFocus()
                            onClickCurrentLocation()
                        },
                        usingCurrentLocation,
                        currentLocationDescription,
                    )
                }
            }
            // Keyed by addressId so items keep their identity across autocomplete updates.
            // LazyColumn requires unique keys, so two addresses sharing an addressId would throw.
            // Each item receives the whole list and its index rather than the element itself.
            itemsIndexed(addresses.addresses, key = { _, address ->
                address.addressId
            }) { index, _ ->
                AddressItemContent(
                    addresses.addresses,
                    scope,
                    onClickAddressCard,
                    clearFocus,
                    index
                )
            }
        }

        // Both Cancel and dismissal route to the same callback, so swiping the sheet away behaves
        // like pressing Cancel.
        LocationSettingsBottomSheet(
            show = showLocationSettingsBottomSheet,
            onClickSettings = onClickSettingsLocationSettingsBottomSheet,
            onClickCancel = onClickCancelLocationSettingsBottomSheet,
            onDismiss = onClickCancelLocationSettingsBottomSheet
        )
    }
}

@Preview(showBackground = true, name = "Delivery")
@Composable
fun LocationPickerScreenPreview() {
    PreviewWrapper {
    }
}
