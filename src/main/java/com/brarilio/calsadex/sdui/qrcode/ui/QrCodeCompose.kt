/*
 * Shows a QR code built from a model's raw string, with an error row when that string is empty or
 * when an expiration time in epoch seconds has passed. QrCodeCompose keeps two pieces of state: an
 * expired flag set by a timer effect keyed on the expiration, and a bitmap built by
 * generateQrBitmap on the IO dispatcher and keyed on the raw string. Both are passed to the
 * stateless QrCodeContent, which picks what to draw and uses QrCodeErrorMessage and QrCodeCard for
 * the parts. The previews call QrCodeContent directly with fixed inputs, and one drives the flag
 * with its own five-second timer.
 */
package com.brarilio.calsadex.sdui.qrcode.ui

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.compose.MosaicEnvironment
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.jalvivio.client.android.app.checkersandrallys.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val MILLIS_PER_SECOND = 1_000L
/**
 * Pixel size of the generated bitmap. It is drawn into a QR_DISPLAY_SIZE dp square with
 * ContentScale.Fit, so 512 px are scaled into 225 dp.
 */
private const val QR_BITMAP_SIZE = 512
private const val QR_DISPLAY_SIZE = 225
private const val ERROR_ICON_SIZE = 16
private const val ERROR_ROW_SPACING = 4
private const val QR_CARD_CORNER_RADIUS = 8
private const val QR_CARD_HORIZONTAL_PADDING = 16
private const val QR_CARD_VERTICAL_PADDING = 8
private const val ERROR_BOTTOM_SPACING = 8

@Composable
fun QrCodeCompose(
    environment: MosaicEnvironment,
    model: QrCodeUiModel,
    modifier: Modifier
) {
    // An empty raw code skips both effects below and makes QrCodeContent choose the load-error
    // branch.
    val hasRawQrCode = model.rawQrCode.isNotEmpty()

    // Keyed on expiration, so a new expiration starts again from false.
    var isExpired by remember(model.expiration) { mutableStateOf(false) }

    // Check expiration
    if (model.expiration > 0 && hasRawQrCode) {
        // Keyed on expiration, so a new expiration cancels the pending delay and starts a new one.
        // The old timer's result is dropped along with the previous flag state.
        LaunchedEffect(model.expiration) {
            // Expiration is in whole epoch seconds, and integer division truncates the current
            // time. For example, 995_400 ms gives 995 s, so with expiration 1000 the delay is
            // (1000 - 995) * 1000 = 5000 ms. The flag then flips at 1_000_400 ms, which is up to
            // just under a second after the exact expiry.
            val currentTimeInSeconds = System.currentTimeMillis() / MILLIS_PER_SECOND
            // An expiration already reached sets the flag at once with no delay. An expiration of
            // zero or less never launches this effect, so the flag stays false.
            if (currentTimeInSeconds >= model.expiration) {
                isExpired = true
            } else {
                val timeUntilExpiration = (model.expiration - currentTimeInSeconds) * MILLIS_PER_SECOND
                delay(timeUntilExpiration)
                isExpired = true
            }
        }
    }

    // Generate QR code bitmap off the main thread.
    // Keyed on rawQrCode only — generation uses only rawQrCode.
    var qrBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // The bitmap state is not keyed. A new raw string therefore shows the previous bitmap until
    // the new one is ready, and an empty string leaves the last bitmap in place, which
    // QrCodeContent then ignores.
    if (hasRawQrCode) {
        LaunchedEffect(model.rawQrCode) {
            // A null result from a failed encode is stored as is, which hides the card.
            qrBitmap = withContext(Dispatchers.IO) {
                generateQrBitmap(model.rawQrCode)
            }
        }
    }

    QrCodeContent(
        isExpired = isExpired,
        hasRawQrCode = hasRawQrCode,
        expiredMessage = model.expiredErrorMessage,
        loadErrorMessage = model.loadErrorMessage,
        bitmap = qrBitmap,
        modifier = modifier
    )
}

/**
 * Pure composable for the QR code content.
 */
@Composable
fun QrCodeContent(
    isExpired: Boolean,
    hasRawQrCode: Boolean,
    expiredMessage: String?,
    loadErrorMessage: String?,
    bitmap: Bitmap?,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the raw-code flag is checked first. When there is no raw code, neither the expiry
        // flag nor the bitmap is looked at.
        when {
            !hasRawQrCode -> {
                // A null load message with no raw code renders an empty column.
                if (loadErrorMessage != null) {
                    QrCodeErrorMessage(message = loadErrorMessage)
                }
            }
            else -> {
                // The expired message goes above the card, and the card is still drawn, so an
                // expired code stays visible under its warning.
                if (isExpired && expiredMessage != null) {
                    QrCodeErrorMessage(message = expiredMessage)
                }

                // The bitmap is null while generation is running or after it fails, and the card
                // is left out in both cases.
                if (bitmap != null) {
                    QrCodeCard(bitmap = bitmap)
                }
            }
        }
    }
}

@Composable
private fun QrCodeErrorMessage(
    message: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = ERROR_BOTTOM_SPACING.dp),
        horizontalArrangement = Arrangement.spacedBy(ERROR_ROW_SPACING.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null description marks the icon as decorative, and the Text beside it carries the
        // message.
        Icon(
            painter = painterResource(id = R.drawable.ic_error_fill_16),
            contentDescription = null,
            modifier = Modifier.size(ERROR_ICON_SIZE.dp),
            tint = PrismTheme.colors.usageColorNegativeStrongDefault
        )
        Text(
            text = message,
            color = PrismTheme.colors.usageColorNegativeStrongDefault,
            style = PrismTheme.typography.usageTypeBodySmallDefault
        )
    }
}

@Composable
private fun QrCodeCard(
    bitmap: Bitmap
) {
    // Horizontal and vertical padding sit inside the rounded background, so the image keeps a
    // border of card color around it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = PrismTheme.colors.usageColorBackgroundDefault,
                shape = RoundedCornerShape(QR_CARD_CORNER_RADIUS.dp)
            )
            .padding(horizontal = QR_CARD_HORIZONTAL_PADDING.dp, vertical = QR_CARD_VERTICAL_PADDING.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "QR Code",
            modifier = Modifier.size(QR_DISPLAY_SIZE.dp),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Generates a QR code bitmap for [data] using ZXing.
 */
internal fun generateQrBitmap(data: String): Bitmap? {
    // Any exception from encoding or from bitmap creation is turned into a null result instead of
    // being thrown to the caller.
    return try {
        val writer = QRCodeWriter()
        // A margin of 0 drops the quiet zone, so the modules fill the full 512 by 512 matrix.
        val bitMatrix = writer.encode(
            data,
            BarcodeFormat.QR_CODE,
            QR_BITMAP_SIZE,
            QR_BITMAP_SIZE,
            mapOf(EncodeHintType.MARGIN to 0)
        )

        val bitmap = Bitmap.createBitmap(QR_BITMAP_SIZE, QR_BITMAP_SIZE, Bitmap.Config.ARGB_8888)
        // Each of the 512 * 512 = 262,144 pixels is set one at a time, which is why QrCodeCompose
        // runs this off the main thread. A true matrix cell becomes black and a false one becomes
        // white.
        for (x in 0 until QR_BITMAP_SIZE) {
            for (y in 0 until QR_BITMAP_SIZE) {
                bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        bitmap
    } catch (e: Exception) {
        null
    }
}

@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
private fun QrCodeNormalPreview() {
    // Previews build their bitmaps directly in composition, unlike QrCodeCompose.
    PrismTheme {
        QrCodeContent(
            isExpired = false,
            hasRawQrCode = true,
            expiredMessage = "QR code has expired. Please refresh to get a new one.",
            loadErrorMessage = null,
            bitmap = generateQrBitmap("REWARD-12345-ABCDE"),
            modifier = Modifier
        )
    }
}

@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
private fun QrCodeExpiredPreview() {
    PrismTheme {
        QrCodeContent(
            isExpired = true,
            hasRawQrCode = true,
            expiredMessage = "This reward has expired.",
            loadErrorMessage = null,
            bitmap = generateQrBitmap("EXPIRED-REWARD-99999"),
            modifier = Modifier
        )
    }
}

@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
private fun QrCodeLoadErrorPreview() {
    // No raw code and a load message: only the error row shows.
    PrismTheme {
        QrCodeContent(
            isExpired = false,
            hasRawQrCode = false,
            expiredMessage = null,
            loadErrorMessage = "Unable to load QR code. Please try again later.",
            bitmap = null,
            modifier = Modifier
        )
    }
}

@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
private fun QrCodeExpiresIn5SecondsPreview() {
    // Calculate expiration time dynamically (5 seconds from now)
    val expirationInSeconds = System.currentTimeMillis() / MILLIS_PER_SECOND + 5

    // Stands in for the expired flag that QrCodeCompose would hold, so the expired message appears
    // after the timer ends.
    var isExpired by remember { mutableStateOf(false) }

    // Simulate expiration after the delay
    LaunchedEffect(expirationInSeconds) {
        val currentTimeInSeconds = System.currentTimeMillis() / MILLIS_PER_SECOND
        // Almost the full five seconds, minus the truncation of the current second, so about 5000
        // ms.
        val timeUntilExpiration = (expirationInSeconds - currentTimeInSeconds) * MILLIS_PER_SECOND
        delay(timeUntilExpiration)
        isExpired = true
    }

    PrismTheme {
        // The modifier is omitted here, so the default Modifier is used.
        QrCodeContent(
            isExpired = isExpired,
            hasRawQrCode = true,
            expiredMessage = "This reward has expired.",
            loadErrorMessage = null,
            bitmap = generateQrBitmap("REWARD-12345-ABCDE")
        )
    }
}
