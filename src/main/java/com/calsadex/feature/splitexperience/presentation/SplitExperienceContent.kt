/*
 * Renders the order and rewards tabs when a merchant's web pages replace them. Each entry point
 * takes its page state from the SplitExperienceWebViewStore, shows a plain message when that tab
 * has none, and otherwise passes the state to SplitExperienceTabContent. That composable starts
 * the page through show, draws the web view, and lays an error panel over it whenever the state's
 * loadState is Error; the panel's retry calls reload on the same state. The store outlives these
 * composables, so leaving a tab and coming back reuses the page.
 */
package com.calsadex.feature.splitexperience.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.feature.splitexperience.R
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewLoadState
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewState
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewStore
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton

/** The rewards tab when the merchant runs it as a web page. */
@Composable
fun SplitExperienceRewardsContent(splitExperienceWebViewStore: SplitExperienceWebViewStore) {
    val state = splitExperienceWebViewStore.rewards
    if (state == null) {
        // The NavHost takes this branch only with split-experience URLs, but the rewards one may be
        // missing; the tab then says so rather than staying blank.
        SplitExperienceMessage(stringResource(R.string.split_experience_error_default_message))
    } else {
        SplitExperienceTabContent(state)
    }
}

/** The order tab when the merchant runs it as a web page; [onInitializeScrollHandler] runs once. */
@Composable
fun SplitExperienceOrderContent(
    webViewStore: SplitExperienceWebViewStore,
    onInitializeScrollHandler: () -> Unit,
) {
    // Keyed on the store, so the handler runs again only when a different store arrives, not on
    // every recomposition.
    LaunchedEffect(webViewStore) { onInitializeScrollHandler() }
    val state = webViewStore.order
    if (state == null) {
        // A missing order page shows a coming-soon message, unlike the rewards tab, which falls
        // back to the generic error text.
        SplitExperienceMessage(stringResource(R.string.split_experience_order_coming_soon))
    } else {
        SplitExperienceTabContent(state)
    }
}

@Composable
private fun SplitExperienceTabContent(state: SplitExperienceWebViewState) {
    // Showing starts the first load; showing again keeps the page where the user left it.
    LaunchedEffect(state) { state.show() }
    // The tag includes the enum name, giving SplitExperienceORDER or SplitExperienceREWARDS.
    Box(modifier = Modifier.fillMaxSize().testTag("SplitExperience${state.tab}")) {
        SplitExperienceWebView(state = state)
        // Copied to a local so the smart cast to Error below holds; loadState is a var that the
        // web view client sets.
        val loadState = state.loadState
        // The panel is drawn after the web view inside the Box, so it covers the page rather than
        // replacing it, and the web view stays composed underneath.
        if (loadState is SplitExperienceWebViewLoadState.Error) {
            SplitExperienceError(reason = loadState.reason, onRetry = state::reload)
        }
    }
}

@Composable
private fun SplitExperienceError(
    reason: SplitExperienceWebViewLoadState.Reason,
    onRetry: () -> Unit,
) {
    // This is an exhaustive when over the enum, so adding a Reason does not compile until it is
    // given a message here.
    val message = when (reason) {
        // A connection failure shares the default message that the rewards tab also shows when it
        // has no page.
        SplitExperienceWebViewLoadState.Reason.CONNECTION -> R.string.split_experience_error_default_message
        SplitExperienceWebViewLoadState.Reason.HTTP -> R.string.split_experience_error_http_message
        SplitExperienceWebViewLoadState.Reason.TERMINATED -> R.string.split_experience_error_terminated_message
    }
    // The opaque background hides the failed page beneath the panel.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .padding(PrismTheme.dimens.usageSpaceLarge),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandBottomSheetTitleText(text = stringResource(R.string.split_experience_error_title), textAlign = TextAlign.Center)
        Text(text = stringResource(message), color = PrismTheme.brandColor.textSubdued, textAlign = TextAlign.Center)
        BrandButton(onClick = onRetry, text = stringResource(R.string.split_experience_error_retry))
    }
}

@Composable
private fun SplitExperienceMessage(text: String) {
    // Shown instead of a web view, so it fills the tab with the brand background and centres the
    // text.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .padding(PrismTheme.dimens.usageSpaceLarge),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = PrismTheme.brandColor.textDefault, textAlign = TextAlign.Center)
    }
}
