/*
 * Renders the item customization screen with Jetpack Compose, from the item header down to the
 * add-to-cart area. ItemContent collects the view model's UI state and expired-reward event,
 * flattens them into plain values and callbacks, and passes them to ItemScreen, which keeps only
 * scroll, snackbar and rating-visibility state of its own. ItemScreen stacks a header, a presets
 * carousel, a weighted extras list, an optional disclaimer and the add-to-cart area in one column.
 * The header reports the rating tag's window bounds back up, and that report decides when a
 * compact rating pill is overlaid at the top. Private helpers decide button enablement from store
 * status, split the rating text and add a scheme to disclaimer links before navigation.
 */
package com.brarilio.calsadex.features.item.presentation

import android.net.Uri
import android.view.ContextThemeWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.brarilio.android.coreui.markdown.SimpleMarkdownText
import com.brarilio.android.coreui.markdown.SimpleMarkdownTextModel
import com.brarilio.android.coreui.util.DefaultMarkdownTokenMapper
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.checkCircle24
import com.brarilio.android.prism.compose.foundation.icons.line.arrowLeft24
import com.brarilio.android.prism.compose.foundation.icons.line.radioOffCircle24
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MakeItAComboUpsellItemDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.navigation.InAppWebViewDestination
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.ExpiredRewardToastEffect
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.usageSpaceMediumPadding
import com.calsadex.lib.ui.component.ExpandableText
import com.calsadex.lib.ui.component.ItemRankingTag
import com.calsadex.lib.ui.component.ItemRankingTagStyle
import com.calsadex.lib.ui.component.ItemRatingTag
import com.calsadex.lib.ui.component.brand.BrandMenuText
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import com.calsadex.lib.i18n.R as I18nR
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.launch
import timber.log.Timber

/***
 * Item Screen - The modular fly in where the user can customize, edit, and add an item to their cart
 */
@Composable
fun ItemContent(viewModel: ItemViewModel) {
    // Collection pauses while the lifecycle is below its active state, and each new state value
    // recomposes everything below with the fresh item, selections and flags.
    val itemUiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Intercepts the system back press so the view model decides what going back means, instead of
    // the default pop.
    BackHandler {
        viewModel.goBack()
    }

    // The clear callback is passed with the event so the effect can reset it in the view model
    // once it has been handled.
    val expiredRewardToastEvent by viewModel.expiredRewardToastEvent.collectAsStateWithLifecycle()
    ExpiredRewardToastEffect(
        event = expiredRewardToastEvent,
        onClearState = viewModel::clearExpiredRewardToastEvent,
    )

    // The two button-text lambdas capture this composition's itemUiState, so they read the
    // validations and selections current at the time ItemScreen invokes them.
    // viewModel.onClickOptionSuccess() is called on every recomposition, and its returned function
    // is what gets passed down. Disclaimer links are normalized by ensureHttpScheme before they
    // become an in-app web view route.
    ItemScreen(
        name = itemUiState.item.name,
        description = itemUiState.item.description,
        caloriesDisplay = itemUiState.item.caloriesDisplay,
        calloutDisplay = itemUiState.item.calloutDisplay,
        ratingDisplay = itemUiState.item.ratingDisplay,
        addToCartButtonStartText = { viewModel.addToCartButtonStartText(itemUiState.validations) },
        addToCartButtonEndText = { viewModel.addToCartButtonEndText(itemUiState.selectedItem) },
        extras = itemUiState.item.extras,
        selections = itemUiState.selectedItem,
        originalImageUrl = itemUiState.item.originalImageUrl,
        quantity = itemUiState.selectedItem.quantity,
        isItemValid = viewModel::isItemValid,
        onClickBack = viewModel::goBack,
        onClickPreferencesCard = viewModel::goToItemInstructions,
        onClickAddToCart = viewModel::onClickAddToCart,
        onClickItemQuantity = viewModel::onClickItemQuantity,
        onClickOptionSuccess = viewModel.onClickOptionSuccess(),
        getInvalidExtraLocalIndex = viewModel::getIndexOfFirstVisibleInvalidExtra,
        storeOpenStatus = itemUiState.storefrontStatus,
        goToStorePicker = viewModel::goToStorePicker,
        orderOnline = viewModel::orderOnline,
        loading = itemUiState.loadingState,
        scheduleOrderEnabled = itemUiState.isScheduleOrderEnabled,
        presets = itemUiState.presets,
        selectedPreset = itemUiState.selectedPreset,
        onPresetClick = viewModel::onPresetClick,
        onPresetSectionScrolled = viewModel::onPresetSectionScrolled,
        comboPricingDisplay = itemUiState.item.comboPricingDisplay,
        comboUpsellItem = itemUiState.comboUpsellItem,
        onClickComboUpsell = viewModel::onClickComboUpsell,
        dealBannerTitle = itemUiState.dealBannerTitle,
        alwaysShowBanner = itemUiState.alwaysShowBanner,
        menuItemImageEnabled = itemUiState.menuItemImageEnabled,
        showOptionImagesMap = itemUiState.showOptionImages,
        specialInstructionsMaxLength = itemUiState.specialInstructionsMaxLength,
        safetyDisclaimers = itemUiState.item.safetyDisclaimers,
        onSafetyDisclaimerLinkClick = { url ->
            viewModel.goToWeb(
                InAppWebViewDestination.getRouteWithSpecifiedArguments(webUrl = url.ensureHttpScheme())
            )
        }
    )
}

/**
 * Stateless apart from remembered UI state, so callers supply all data and callbacks. The
 * defaulted parameters let callers omit combo, banner, image and disclaimer features. A
 * specialInstructionsMaxLength of 0, the default, turns off item preferences in the add-to-cart
 * area because that flag is derived as length > 0.
 */
@Composable
fun ItemScreen(
    name: String,
    description: String?,
    caloriesDisplay: String?,
    calloutDisplay: String?,
    ratingDisplay: String?,
    addToCartButtonStartText: () -> String,
    addToCartButtonEndText: () -> String,
    extras: PersistentList<ExtraDomain>,
    selections: ItemSelections,
    originalImageUrl: String,
    quantity: Int,
    isItemValid: () -> Boolean,
    onClickBack: () -> Unit,
    onClickPreferencesCard: () -> Unit,
    onClickAddToCart: () -> Unit,
    onClickItemQuantity: (Int) -> Unit,
    onClickOptionSuccess: (String, String, Array<OnClickOptionEvent>) -> Unit,
    getInvalidExtraLocalIndex: (List<String>) -> Int,
    storeOpenStatus: StorefrontStatus,
    goToStorePicker: () -> Unit,
    orderOnline: () -> Unit,
    loading: LoadingIndicatorState,
    scheduleOrderEnabled: Boolean,
    presets: List<PresetCarouselDomain>,
    selectedPreset: PresetCarouselDomain?,
    onPresetClick: (PresetCarouselDomain) -> Unit,
    onPresetSectionScrolled: () -> Unit,
    comboPricingDisplay: String,
    comboUpsellItem: MakeItAComboUpsellItemDomain? = null,
    onClickComboUpsell: () -> Unit = {},
    dealBannerTitle: String? = null,
    alwaysShowBanner: Boolean = false,
    menuItemImageEnabled: Boolean = false,
    showOptionImagesMap: Map<String, Boolean> = emptyMap(),
    specialInstructionsMaxLength: Int = 0,
    safetyDisclaimers: String = "",
    onSafetyDisclaimerLinkClick: (String) -> Unit = {},
) {
    // The snackbar host state is kept across recompositions and handed to the Scaffold's
    // SnackbarHost.
    val snackbarHostState = remember { SnackbarHostState() }
    // This single list state is shared between ItemExtras and the rating-tag click handler, which
    // is what lets a tap on the rating scroll the extras list.
    val listState = rememberLazyListState()
    // Scope tied to this composition, needed because animateScrollToItem suspends. Its coroutines
    // are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Whether the rating tag has scrolled out of view
    var isScrolledPastHeader by remember { mutableStateOf(false) }
    // Bounds of the rating tag in the window
    var ratingTagBounds by remember { mutableStateOf(Rect.Zero) }

    // Status-bar padding on the Scaffold keeps all content, including the overlaid rating pill,
    // below the system bar.
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.padding(
                    start = PrismTheme.dimens.usageSizeSmall,
                    end = PrismTheme.dimens.usageSizeSmall,
                    bottom = PrismTheme.dimens.usageSizeSmall
                ),
                snackbar = { snackbarData -> Snackbar(snackbarData = snackbarData) },
            )
        },
    ) { paddingValues ->
        val isButtonEnabled = isAddToCartButtonEnabled(storeOpenStatus, scheduleOrderEnabled)

        // A Box is used so that the rating pill declared after the Column is drawn on top of it
        // rather than laid out beside it.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(PrismTheme.brandColor.backgroundPrimary),
        ) {
            // Header and presets are measured first, and the extras list takes weight(1f) of the
            // remaining height. That keeps the disclaimer and add-to-cart button pinned at the
            // bottom instead of pushed off screen by a long list. The header's bounds callback
            // sets isScrolledPastHeader when the tag's bottom edge is at or above the window top.
            // For example, a bottom of -4 gives true and a bottom of 120 gives false. When no
            // rating tag is composed the callback never runs and the flag keeps its last value.
            Column {
                // Header section
                HeaderSection(
                    imageUrl = originalImageUrl,
                    onBackClick = onClickBack,
                    subtitle = comboPricingDisplay,
                    title = name,
                    callout = calloutDisplay,
                    rating = ratingDisplay,
                    calories = caloriesDisplay,
                    description = description,
                    comboUpsellItem = comboUpsellItem,
                    onComboUpsellClick = onClickComboUpsell,
                    onRatingBoundsChanged = { rect ->
                        ratingTagBounds = rect
                        isScrolledPastHeader = rect.bottom <= 0f
                    },
                    onRatingClick = {
                        scope.launch {
                            // Brings list item index 1 to the top of the extras list. Each tap
                            // launches a new coroutine, and a newer scroll on the same
                            // LazyListState cancels one still running.
                            listState.animateScrollToItem(1)
                        }
                    }
                )
                // Presets section
                PresetsSection(
                    presets = presets,
                    selectedPreset = selectedPreset,
                    onItemClick = onPresetClick,
                    modifier = Modifier.fillMaxWidth(),
                    onSectionScrolled = onPresetSectionScrolled
                )
                // Lazy-loaded Extras
                ItemExtras(
                    state = listState,
                    extras = extras,
                    selections = selections,
                    onClickOptionSuccess = { uuid, extraUuid, clickedOptionEvents ->
                        onClickOptionSuccess(uuid, extraUuid, clickedOptionEvents)
                    },
                    enableItemImage = menuItemImageEnabled,
                    showOptionImagesMap = showOptionImagesMap,
                    modifier = Modifier
                        .weight(1f)
                        .background(PrismTheme.brandColor.backgroundDefault),
                )
                // Legal disclaimers section
                Column {
                    // A whitespace-only disclaimer is treated as absent. The add-to-cart text
                    // lambdas are invoked in this composition, so their strings are recomputed
                    // whenever ItemScreen recomposes.
                    if (safetyDisclaimers.isNotBlank()) {
                        // Link taps are forwarded unchanged. The caller, ItemContent, is where the
                        // scheme is added and navigation happens.
                        ItemDisclaimer(
                            markdown = safetyDisclaimers,
                            onLinkClick = onSafetyDisclaimerLinkClick
                        )
                    }
                    // Add to Cart button outside of ItemExtras scrollable list
                    AddToCartButton(
                        quantity = quantity,
                        onClickItemQuantity = { qty ->
                            onClickItemQuantity(qty)
                        },
                        isButtonEnabled = isButtonEnabled,
                        isItemValid = isItemValid,
                        getInvalidExtraLocalIndex = getInvalidExtraLocalIndex,
                        storeOpenStatus = storeOpenStatus,
                        goToStorePicker = goToStorePicker,
                        orderOnline = orderOnline,
                        loading = loading,
                        addToCartButtonStartText = addToCartButtonStartText(),
                        onClickAddToCart = onClickAddToCart,
                        addToCartButtonEndText = addToCartButtonEndText(),
                        onClickPreferencesCard = onClickPreferencesCard,
                        dealBannerTitle = dealBannerTitle,
                        alwaysShowBanner = alwaysShowBanner,
                        enableItemPreferences = specialInstructionsMaxLength > 0,
                        selectedItem = selections,
                        specialInstructionsMaxLength = specialInstructionsMaxLength,
                        modifier = Modifier
                            .navigationBarsPadding()
                            .fillMaxWidth()
                            .padding(PrismTheme.dimens.usageSpaceMedium)
                    )
                }
            }

            // Compact rating pill shown once the rating tag has scrolled out of view
            val ratingParts = ratingDisplay?.splitRatingString()
            // Shown only when both the tag has scrolled out and the rating text parses. The pill
            // gets the percentage part: for example, "83% (303)" yields "83%". A rating without
            // that pattern, such as plain text, yields null and no pill.
            if (isScrolledPastHeader && ratingParts != null) {
                ItemRatingTag(
                    ratingParts.first,
                    Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = PrismTheme.dimens.usageSpaceSmall),
                )
            }
        }
    }
}

/**
 * Maps every StorefrontStatus to enablement. For example, CLOSED with scheduling off gives false.
 * Any status other than OPEN and CLOSED falls to the else branch, so a newly added status is
 * disabled unless a branch is added.
 */
private fun isAddToCartButtonEnabled(
    storeOpenStatus: StorefrontStatus,
    isScheduleOrderEnabled: Boolean,
): Boolean =
    when (storeOpenStatus) {
        StorefrontStatus.OPEN -> {
            true
        }  // always enabled when open

        StorefrontStatus.CLOSED -> {
            isScheduleOrderEnabled
        }  // enabled only if scheduled ordering is enabled

        else -> {
            false
        }  // disabled in all other cases
    }

// Splits a rating such as "83% (303)" into the percentage and the count
private fun String.splitRatingString(): Pair<String, String>? {
    // Takes the first match anywhere in the string. Group 1 is the integer percentage and group 2
    // is the count, with optional whitespace between them, so "83%(303)" also parses. Text with no
    // percent sign, such as "4.5 (12)", returns null.
    val result = Regex("(\\d+)%\\s*\\((\\d+)\\)").find(this) ?: return null
    // The percent sign is not inside the capture group, so it is appended again, giving ("83%",
    // "303") for "83% (303)".
    return Pair("${result.groupValues[1]}%", result.groupValues[2])
}

/**
 * Emits two siblings, an image Box and a text Column, into the caller's Column, so they stack
 * vertically there rather than inside one container. Rating bounds and rating taps are not handled
 * here but reported upward.
 */
@Composable
private fun HeaderSection(
    imageUrl: String,
    onBackClick: () -> Unit,
    subtitle: String,
    title: String,
    callout: String?,
    rating: String?,
    calories: String?,
    description: String?,
    comboUpsellItem: MakeItAComboUpsellItemDomain?,
    onComboUpsellClick: () -> Unit,
    onRatingBoundsChanged: (Rect) -> Unit,
    onRatingClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(PrismTheme.brandColor.backgroundPrimary),
    ) {
        // With an empty URL no image is loaded, and the Box is only as tall as the back button.
        if (imageUrl.isNotEmpty()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PrismTheme.colors.usageColorBackgroundSubduedDefault),
                contentScale = ContentScale.FillWidth,
            )
        }
        // The back button is drawn over the image inside the Box. The "back-button" test tag lets
        // UI tests find it.
        SmallFloatingActionButton(
            onClick = onBackClick,
            modifier = Modifier
                .statusBarsPadding()
                .testTag("back-button")
                .padding(PrismTheme.dimens.usageSpaceMedium),
            shape = CircleShape,
            containerColor = PrismTheme.brandColor.backgroundPrimary,
        ) {
            Icon(imageVector = Icons.Line.arrowLeft24, contentDescription = null)
        }
    }

    Column(
        modifier = Modifier
            .background(PrismTheme.brandColor.backgroundPrimary)
            .fillMaxWidth()
            .usageSpaceMediumPadding(),
    ) {
        // The combo pricing subtitle and its small spacer appear only for a non-empty string.
        if (subtitle.isNotEmpty()) {
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
            Text(
                text = subtitle,
                color = PrismTheme.brandColor.brandPrimary,
                textAlign = TextAlign.Start,
                style = PrismTheme.typography.usageTypeBodySmallStrong,
            )
        }

        BrandMenuText(
            text = title,
            modifier = Modifier.padding(
                top = PrismTheme.dimens.usageSpaceXxSmall,
                bottom = PrismTheme.dimens.usageSpaceXSmall,
            ),
            color = PrismTheme.brandColor.textDefault,
            style = PrismTheme.typography.usageTypeDisplayMedium,
        )

        Row(
            modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Callout and rating are each skipped when null or blank, so the row can be empty and
            // contribute only its bottom padding.
            if (!callout.isNullOrBlank()) {
                ItemRankingTag(
                    Modifier.padding(end = PrismTheme.dimens.usageSpaceXSmall),
                    callout.orEmpty(),
                    ItemRankingTagStyle.Outlined,
                )
            }

            // onGloballyPositioned runs after layout whenever the tag's placement changes. It
            // reports bounds in window coordinates, which ItemScreen compares against 0 to decide
            // when to show the overlay pill.
            if (!rating.isNullOrBlank()) {
                ItemRatingTag(
                    rating.orEmpty(),
                    Modifier
                        .onGloballyPositioned { coordinates ->
                            onRatingBoundsChanged(coordinates.boundsInWindow())
                        }
                        .clickable { onRatingClick() },
                )
            }
        }

        // Calories text is skipped when null or blank.
        if (!calories.isNullOrBlank()) {
            Text(
                text = calories.orEmpty(),
                modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodySmallStrong,
            )
        }

        // This check uses isNullOrEmpty, unlike the blank checks above, so a whitespace-only
        // description is still rendered.
        if (!description.isNullOrEmpty()) {
            // Collapsed to two lines, with uppercase read-more and read-less labels for expanding
            // and collapsing.
            ExpandableText(
                text = description,
                readMoreText = stringResource(I18nR.string.expandable_text_read_more).uppercase(),
                readLessText = stringResource(I18nR.string.expandable_text_read_less).uppercase(),
                maxLines = 2,
                style = PrismTheme.typography.usageTypeBodySmallDefault,
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                readMoreColor = PrismTheme.colors.usageColorTextSubduedDefault,
            )
        }

        // ComboUpsellSection emits nothing when no upsell item is present, so it is safe to call
        // unconditionally.
        ComboUpsellSection(comboUpsellItem, onComboUpsellClick)
    }
}

/**
 * Renders the markdown disclaimer through SimpleMarkdownText. The wrapper, mapper and link
 * callback all serve that one call.
 */
@Composable
private fun ItemDisclaimer(
    markdown: String,
    onLinkClick: (String) -> Unit,
) {
    val context = LocalContext.current
    // Wraps the current context in the active Prism theme, so the theme attributes passed below
    // resolve against that theme when the token mapper reads them.
    val themedContext = ContextThemeWrapper(context, PrismTheme.variant.themeResourceId)
    val tokenMapper = DefaultMarkdownTokenMapper(themedContext)

    // Typography and colors are given as theme attribute ids rather than Compose values. On a link
    // tap the first callback argument is ignored, and the URL is logged and then forwarded.
    SimpleMarkdownText(
        SimpleMarkdownTextModel(
            markdown,
            AppR.attr.usageTypeBodySmallDefault,
            AppR.attr.usageColorTextDefault,
            AppR.attr.usageColorBrandPrimary,
            5,
            onLinkClicked = { _, url ->
                Timber.d("Disclaimer onLinkClicked: url=$url")
                onLinkClick(url)
            },
        ),
        Modifier.padding(
            horizontal = PrismTheme.dimens.usageSpaceMedium,
            vertical = PrismTheme.dimens.usageSpaceSmall,
        ),
        tokenMapper,
    )
}

// Prefixes "https://" when the link has no scheme
private fun String.ensureHttpScheme(): String {
    val scheme = Uri.parse(this).scheme
    return if (!scheme.isNullOrBlank()) this else "https://$this"
}

@Composable
private fun ComboUpsellSection(
    comboUpsellItem: MakeItAComboUpsellItemDomain?,
    onClick: () -> Unit,
) {
    // Returning early emits neither the spacer nor the card, so a missing upsell leaves no gap.
    if (comboUpsellItem == null) return

    Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
    ComboUpsellCard(comboUpsellItem, onClick)
}

@Preview
@Composable
fun ItemScreenPreview() {
    ComponentPreviewWrapper {
    }
}

/**
 * Each card has a fixed width of 324dp, so cards in the carousel are uniform. The selected flag
 * only switches the border color and the trailing icon. The whole padded column is clickable and
 * reports the preset it was built from. fsUnmask is applied to this content.
 */
@Composable
fun PresetsCard(
    modifierItem: PresetCarouselDomain,
    onItemClick: (PresetCarouselDomain) -> Unit,
    selected: Boolean,
) {
    val borderColor = if (selected) {
        PrismTheme.brandColor.brandSecondary
    } else {
        PrismTheme.colors.usageColorBorderDefault
    }

    Card(
        modifier = Modifier.width(324.dp),
        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary,
        ),
        border = BorderStroke(PrismTheme.dimens.usageBorderWidthStrong, borderColor)
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .clickable { onItemClick(modifierItem) }
                .padding(PrismTheme.dimens.usageSpaceMedium)
                .fsUnmask(),
        ) {
            // content area
            Row {
                // weight(1f) lets the name take all remaining width, pushing the selection icon to
                // the row's end.
                Text(
                    text = modifierItem.name,
                    modifier = Modifier
                        .weight(1f),
                    style = PrismTheme.typography.usageTypeLabelMediumStrong,
                    color = PrismTheme.brandColor.textDefault
                )

                // A filled check marks the selected preset, and an empty radio circle marks the
                // others.
                val iconResource = when (selected) {
                    true -> {
                        Icons.Fill.checkCircle24
                    }

                    false -> {
                        Icons.Line.radioOffCircle24
                    }
                }

                Icon(
                    imageVector = iconResource, contentDescription = ""
                )
            }

            // minLines and maxLines are both 2, so every card reserves two description lines and
            // the cards line up. Longer text is ellipsized.
            Text(
                text = modifierItem.description,
                modifier = Modifier
                    .padding(
                        vertical = PrismTheme.dimens.usageSpaceXSmall
                    ),
                style = PrismTheme.typography.usageTypeLabelSmallDefault,
                color = PrismTheme.brandColor.textSubdued,
                overflow = TextOverflow.Ellipsis,
                minLines = 2,
                maxLines = 2,
            )

            Text(
                text = modifierItem.displayPrice,
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeLabelSmallDefault,
            )
        }
    }
}

/**
 * Shows the recommended-presets carousel with a divider and title above it. The selected card is
 * found with ==, so PresetCarouselDomain's equals decides which card shows as selected.
 */
@Composable
fun PresetsSection(
    modifier: Modifier = Modifier,
    presets: List<PresetCarouselDomain>,
    selectedPreset: PresetCarouselDomain? = null,
    onItemClick: (PresetCarouselDomain) -> Unit,
    onSectionScrolled: () -> Unit,
) {
    // An empty list returns before the divider and title, so the whole section disappears.
    if (presets.isEmpty()) return

    ItemExtraDivider()
    Column(modifier = modifier) {
        Text(
            text = stringResource(R.string.your_recommended_options),
            modifier = Modifier.padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceSmall,
            ),
            style = PrismTheme.typography.usageTypeTitleLarge,
        )

        // This state is local to the carousel and separate from ItemScreen's extras list state.
        val listState = rememberLazyListState()
        // Remembers whether the previous effect run saw a scroll in progress, so a start can be
        // told apart from other changes.
        var wasScrolling by remember { mutableStateOf(false) }
        // Report only the start of each scroll gesture
        LaunchedEffect(listState.isScrollInProgress) {
            // The effect restarts on each change of isScrollInProgress. For example, idle to
            // dragging (false to true) reports once and stores true. The drag or fling ending
            // (true to false) reports nothing and stores false, so the next gesture reports again.
            if (listState.isScrollInProgress && !wasScrolling) {
                onSectionScrolled()
            }
            wasScrolling = listState.isScrollInProgress
        }

        LazyRow(
            state = listState,
            contentPadding = PaddingValues(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceXSmall,
            ),
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
        ) {
            // Keys come from toString, so each preset's string form must be distinct, because
            // LazyRow rejects duplicate keys.
            items(presets, key = { it.toString() }) { preset ->
                PresetsCard(
                    modifierItem = preset,
                    onItemClick = onItemClick,
                    selected = preset == selectedPreset,
                )
            }
        }
    }
}
