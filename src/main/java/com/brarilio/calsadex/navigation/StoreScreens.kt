/*
 * Five one-line destinations. Only the store picker takes anything from its caller: the
 * onStoreChanged callback, passed untouched to StorePickerContent, which decides when to call it.
 */
package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.brarilio.calsadex.features.deliveryinstructions.presentation.DeliveryInstructionsContent
import com.brarilio.calsadex.features.deliveryinstructions.presentation.DeliveryInstructionsViewModel
import com.brarilio.calsadex.features.locationpicker.presentation.LocationPickerContent
import com.brarilio.calsadex.features.locationpicker.presentation.LocationPickerViewModel
import com.brarilio.calsadex.features.storedetails.presentation.StoreDetailsContent
import com.brarilio.calsadex.features.storedetails.presentation.StoreDetailsViewModel
import com.brarilio.calsadex.features.storepicker.presentation.StorePickerContent
import com.brarilio.calsadex.features.storepicker.presentation.StorePickerViewModel
import com.calsadex.feature.locationaccess.presentation.LocationAccessContent
import com.calsadex.feature.locationaccess.presentation.LocationAccessViewModel

// The NavHost's entries for choosing a store and a location. Each view model is scoped to its back
// stack entry, so it reads that entry's route arguments.

@Composable
fun StorePickerScreen(onStoreChanged: () -> Unit) {
    // This destination keeps no state of its own. Whoever builds the NavHost supplies
    // onStoreChanged, so the reaction to a store change lives with that caller.
    StorePickerContent(viewModel = hiltViewModel<StorePickerViewModel>(), onStoreChanged = onStoreChanged)
}

@Composable
fun StoreDetailsScreen() {
    StoreDetailsContent(viewModel = hiltViewModel<StoreDetailsViewModel>())
}

@Composable
fun LocationPickerScreen() {
    LocationPickerContent(viewModel = hiltViewModel<LocationPickerViewModel>())
}

@Composable
fun DeliveryInstructionsScreen() {
    // As with the other destinations here, the view model is created on this entry's first
    // composition and cleared when the entry leaves the back stack.
    DeliveryInstructionsContent(viewModel = hiltViewModel<DeliveryInstructionsViewModel>())
}

@Composable
fun LocationAccessScreen() {
    LocationAccessContent(viewModel = hiltViewModel<LocationAccessViewModel>())
}
