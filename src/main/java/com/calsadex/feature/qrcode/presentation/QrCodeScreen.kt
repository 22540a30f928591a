/*
 * Shows the member's check-in code as a QR image with its text and remaining minutes, plus a
 * button that asks for a new code. QrCodeContent starts the view model's first load and feeds its
 * state to the stateless QrCodeScreen, which renders the QR bitmap in the background whenever the
 * code changes.
 */
package com.calsadex.feature.qrcode.presentation

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.sdui.qrcode.ui.QrCodeContent as QrBitmapContent
import com.brarilio.calsadex.sdui.qrcode.ui.generateQrBitmap
import com.calsadex.feature.qrcode.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.brand.BrandButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun QrCodeContent(viewModel: QrCodeViewModel) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Runs when the content enters composition; onInitialize loads only if no load was started, so
    // running again on the same view model does not start a second load.
    LaunchedEffect(Unit) {
        viewModel.onInitialize()
    }

    // Refresh cancels any pending load or expiry wait and fetches a new code at once.
    QrCodeScreen(uiState = uiState, onRefresh = viewModel::onRefresh)
}

/** The member's check-in code as a QR for the staff to scan, with how long it stays valid. */
@Composable
fun QrCodeScreen(
    uiState: QrCodeUiState,
    onRefresh: () -> Unit,
) {
    // An empty code with unavailable false means the first load is still running; once unavailable
    // is set, the layout below is shown without a code.
    if (uiState.code.isEmpty() && !uiState.unavailable) {
        FullSizeLoadingIndicator()
        return
    }
    // The bitmap is drawn off the main thread; until it is ready the card is left out.
    val bitmap by produceState<Bitmap?>(initialValue = null, uiState.code) {
        // produceState restarts when the code changes, cancelling a bitmap still being drawn for
        // the old code; an empty code yields no bitmap.
        value = if (uiState.code.isEmpty()) null else withContext(Dispatchers.Default) { generateQrBitmap(uiState.code) }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(PrismTheme.dimens.usageSpaceMedium),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
    ) {
        Image(painter = painterResource(R.drawable.scan_star_large), contentDescription = null)
        Text(
            text = stringResource(R.string.scan_for_rewards),
            style = PrismTheme.typography.usageTypeDisplayMedium,
            color = PrismTheme.brandColor.textDefault,
        )
        Text(
            text = stringResource(R.string.scan_subtitle),
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
            color = PrismTheme.brandColor.textSubdued,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(R.string.qr_code_card_header),
            style = PrismTheme.typography.usageTypeLabelLargeStrong,
            color = PrismTheme.brandColor.textDefault,
        )
        // isExpired is always false here because the view model fetches a new code as soon as the
        // old one expires, so no expired message is passed.
        QrBitmapContent(
            isExpired = false,
            hasRawQrCode = uiState.code.isNotEmpty(),
            expiredMessage = null,
            loadErrorMessage = stringResource(R.string.qr_code_currently_unavailable),
            bitmap = bitmap,
        )
        // The code's text, validity and instructions appear only when a code was loaded, so the
        // unavailable state shows just the titles, the card and the refresh button.
        if (uiState.code.isNotEmpty()) {
            Text(
                text = uiState.code,
                style = PrismTheme.typography.usageTypeLabelMediumDefault,
                color = PrismTheme.brandColor.textDefault,
            )
            // validMinutes both picks the plural form and fills in the number; the view model
            // rounds up and keeps it at least 1, so 90 seconds left reads as 2 minutes.
            Text(
                text = pluralStringResource(R.plurals.check_in_code_valid_minutes, uiState.validMinutes, uiState.validMinutes),
                style = PrismTheme.typography.usageTypeBodySmallDefault,
                color = PrismTheme.brandColor.textSubdued,
            )
            Text(
                text = stringResource(R.string.show_your_code_to_our_staff),
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
                color = PrismTheme.brandColor.textSubdued,
            )
        }
        // Always shown, including in the unavailable state, where it retries the load.
        BrandButton(
            onClick = onRefresh,
            text = stringResource(R.string.refresh_check_in_code),
            modifier = Modifier.fillMaxWidth(),
            style = ButtonStyle.FlatSecondary,
            size = ButtonSize.Large,
        )
    }
}
