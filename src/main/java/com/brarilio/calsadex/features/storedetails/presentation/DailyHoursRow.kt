/*
 * Renders one row of a store's weekly hours: a short US-English day name, marked as today and set
 * in a stronger label style when it matches the device's current day, beside that day's
 * availability text. The availability text is chosen from missing hours, a closed day, or the
 * pickup or delivery windows.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.domain.model.storedetails.AvailabilityWindow
import com.calsadex.domain.model.storedetails.StorefrontDailyHours
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale

@Composable
fun DailyHoursRow(dayOfWeek: DayOfWeek, hours: StorefrontDailyHours?, isPickup: Boolean) {
    // ZonedDateTime.now() uses the system default time zone, so the highlighted row follows the
    // device's local date and is re-read on each recomposition.
    val isToday = ZonedDateTime.now().dayOfWeek == dayOfWeek

    val dayStyle = if (isToday) PrismTheme.typography.usageTypeLabelSmallStrong else PrismTheme.typography.usageTypeLabelSmallDefault
    val dayName = if (isToday) {
        dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US) + " (" +
            stringResource(R.string.today) +
            ")"
    } else {
        dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US)
    }

    // Branch order matters: null hours is checked first, and closed == true only matches true, so
    // a null closed falls through to the window list. Each window uses its displayText unless that
    // is null or empty, otherwise "start - end". Windows are joined one per line and uppercased,
    // so start "9:30am" and end "10:00pm" give "9:30AM - 10:00PM". A null or empty list gives an
    // empty string.
    val windowsString = when {
        hours == null ->
            stringResource(R.string.unavailable)

        hours.closed == true ->
            stringResource(com.calsadex.lib.i18n.R.string.closed)

        isPickup ->
            (hours.asapPickup.orEmpty().map { win -> win.displayText.takeUnless { it.isNullOrEmpty() } ?: "${win.start} - ${win.end}" }).joinToString("\n")
                .uppercase()

        else ->
            (hours.asapDelivery.orEmpty().map { win -> win.displayText.takeUnless { it.isNullOrEmpty() } ?: "${win.start} - ${win.end}" }).joinToString("\n")
                .uppercase()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = dayName,
            style = dayStyle,
            color = PrismTheme.brandColor.textDefault
        )
        // Both texts share dayStyle, so today's hours are emphasized along with its name.
        Text(
            text = windowsString,
            style = dayStyle,
            color = PrismTheme.brandColor.textDefault
        )
    }
}

@Preview
@Composable
fun DailyHoursRowPreview() {
    PreviewWrapper {
        DailyHoursRow(
            dayOfWeek = DayOfWeek.TUESDAY,
            isPickup = false,
            hours = StorefrontDailyHours(
                closed = false,
                asapPickup = listOf(AvailabilityWindow("9:30am", "10:00pm")),
                asapDelivery = listOf(AvailabilityWindow("9:30am", "10:00pm"))
            )
        )
        PreviewDivider(space = PrismTheme.spacing.middle)
        // closed = true takes precedence over the listed windows, so this sample shows the closed
        // string.
        DailyHoursRow(
            dayOfWeek = DayOfWeek.MONDAY,
            isPickup = true,
            hours = StorefrontDailyHours(
                closed = true,
                asapPickup = emptyList(),
                asapDelivery = listOf(AvailabilityWindow("9:30am", "10:00pm"))
            )
        )
    }
}
