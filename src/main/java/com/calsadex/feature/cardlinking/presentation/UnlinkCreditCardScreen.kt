/*
 * Confirms and then performs the unlinking of one payment card. The view model reads the card's
 * last four digits and brand from the navigation arguments into its state once, at construction.
 * It reads the payment method id only when the user taps unlink. UnlinkCreditCardContent collects
 * that state and passes it, with the view model's two handlers, to the stateless
 * UnlinkCreditCardScreen. The isUnlinking flag links both ends: the view model sets it before the
 * back-end call and clears it only on failure, and the screen disables the unlink button while it
 * is set.
 */
package com.calsadex.feature.cardlinking.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.feature.cardlinking.R
import com.calsadex.feature.cardlinking.usecase.UnlinkCardUseCase
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** The card the user chose to unlink, as the rewards screen passed it, and whether a call runs. */
data class UnlinkCreditCardUiState(
    val last4: String = "",
    val brand: String = "",
    val isUnlinking: Boolean = false,
)

/** Asks before unlinking a card, then unlinks it on the back end and goes back to the rewards. */
@HiltViewModel
class UnlinkCreditCardViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val unlinkCardUseCase: UnlinkCardUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    /**
     * Missing arguments become empty strings, so a card line with no arguments shows only the
     * bullets.
     */
    private val _uiState = MutableStateFlow(
        UnlinkCreditCardUiState(
            last4 = savedStateHandle.get<String>(LAST_4).orEmpty(),
            brand = savedStateHandle.get<String>(BRAND).orEmpty(),
        ),
    )
    val uiState: StateFlow<UnlinkCreditCardUiState> = _uiState.asStateFlow()

    fun onClickUnlink() {
        // A second tap while the call runs would unlink twice and fail the second time.
        if (_uiState.value.isUnlinking) return
        // The flag is set synchronously, before the coroutine starts, so a tap that arrives before
        // the call begins already returns at the guard.
        _uiState.update { it.copy(isUnlinking = true) }
        viewModelScope.launch {
            // The id is read at tap time rather than kept in state; when the argument is absent,
            // an empty id goes to the use case.
            when (val outcome = unlinkCardUseCase(savedStateHandle.get<String>(PAYMENT_METHOD_ID).orEmpty())) {
                is Outcome.Success -> navigator.popBackStack()
                is Outcome.Failure -> {
                    Timber.e(outcome.error, "Unlinking the card failed")
                    // Clearing the flag enables the unlink button again so the user can retry; on
                    // success it stays set, because the screen is popped.
                    _uiState.update { it.copy(isUnlinking = false) }
                }
            }
        }
    }

    fun onClickCancel() {
        navigator.popBackStack()
    }

    /**
     * If a key differs from the route's argument name, its get returns null, which orEmpty turns
     * into an empty string.
     */
    private companion object {
        // The argument names of UnlinkCreditCardDestination.
        const val PAYMENT_METHOD_ID = "paymentMethodId"
        const val LAST_4 = "last4"
        const val BRAND = "brand"
    }
}

@Composable
fun UnlinkCreditCardContent(viewModel: UnlinkCreditCardViewModel) {
    // collectAsStateWithLifecycle reads the state only while the lifecycle is at least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    UnlinkCreditCardScreen(
        uiState = uiState,
        onClickUnlink = viewModel::onClickUnlink,
        onClickCancel = viewModel::onClickCancel,
    )
}

/** The confirm screen: title, the card, what unlinking means, then unlink or cancel. */
@Composable
fun UnlinkCreditCardScreen(
    uiState: UnlinkCreditCardUiState,
    onClickUnlink: () -> Unit,
    onClickCancel: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .statusBarsPadding()
            .padding(PrismTheme.dimens.usageSpaceLarge)
            .testTag("UnlinkCreditCardScreen"),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
    ) {
        BrandBottomSheetTitleText(text = stringResource(R.string.unlink_credit_card))
        // For example, brand VISA and last4 1234 show as "VISA •••• 1234"; the brand appears
        // exactly as it was passed.
        Text(
            text = "${uiState.brand} •••• ${uiState.last4}",
            color = PrismTheme.brandColor.textDefault,
            style = PrismTheme.typography.usageTypeBodyLargeStrong,
        )
        Text(
            text = stringResource(R.string.unlink_card_message),
            color = PrismTheme.brandColor.textSubdued,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
        )
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
        // Disabled while a call runs, matching the guard in onClickUnlink.
        BrandButton(
            onClick = onClickUnlink,
            text = stringResource(R.string.unlink_card),
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isUnlinking,
        )
        // Cancel is not disabled during an unlink, so the user can leave while the call runs.
        BrandButton(
            onClick = onClickCancel,
            text = stringResource(R.string.cancel),
            modifier = Modifier.fillMaxWidth(),
            style = ButtonStyle.FlatSecondary,
        )
    }
}
