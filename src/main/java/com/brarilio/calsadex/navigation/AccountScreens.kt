/*
 * Eight destination composables, each a one-line bridge from the NavHost to a feature's content
 * composable. None of them passes arguments or callbacks, only the view model, so a screen's route
 * data reaches it solely through that view model.
 */
package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.brarilio.calsadex.features.account.presentation.AccountContent
import com.brarilio.calsadex.features.account.presentation.LegalWebViewContent
import com.brarilio.calsadex.features.lwdd.presentation.LoginWithDDWebViewContent
import com.brarilio.calsadex.features.signup.presentation.SignUpContent
import com.calsadex.feature.cardlinking.presentation.LinkCardWebViewContent
import com.calsadex.feature.cardlinking.presentation.UnlinkCreditCardContent
import com.calsadex.feature.inappwebview.presentation.InAppWebViewContent
import com.calsadex.feature.loginwebview.presentation.LoginWebViewContent

// The NavHost's account, sign-in and web-page destinations. Each joins its screen to a view model
// scoped to the back-stack entry, which also hands the view model the route's arguments.

@Composable
fun AccountScreen() {
    // hiltViewModel() has no type argument: Kotlin infers the view model class from
    // AccountContent's viewModel parameter, so changing that parameter's type changes which class
    // is created.
    AccountContent(viewModel = hiltViewModel())
}

@Composable
fun SignUpScreen() {
    // The view model is created on first composition and kept while this entry stays on the back
    // stack, so recomposition and rotation reuse it.
    SignUpContent(viewModel = hiltViewModel())
}

@Composable
fun LoginWebViewScreen() {
    LoginWebViewContent(viewModel = hiltViewModel())
}

@Composable
fun LoginWithDoorDashScreen() {
    LoginWithDDWebViewContent(viewModel = hiltViewModel())
}

@Composable
fun LegalWebViewScreen() {
    LegalWebViewContent(viewModel = hiltViewModel())
}

@Composable
fun InAppWebViewScreen() {
    InAppWebViewContent(viewModel = hiltViewModel())
}

@Composable
fun LinkCardScreen() {
    LinkCardWebViewContent(viewModel = hiltViewModel())
}

@Composable
fun UnlinkCreditCardScreen() {
    UnlinkCreditCardContent(viewModel = hiltViewModel())
}
