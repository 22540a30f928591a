/*
 * Supplies the composables for the rows of the account screen's list and for the personal info
 * card. The five rows differ only in icon, texts and click handler, which each passes straight to
 * AccountListCard. The fixed rows read their texts from string resources, while ExternalLinkItem
 * shows the link's own title and body. personalInfoCardContent places an initials badge beside the
 * full name, then adds a line for each contact value that is not blank.
 */
package com.brarilio.calsadex.features.account.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.Trash24
import com.brarilio.android.prism.compose.foundation.icons.line.PersonProfile24
import com.brarilio.android.prism.compose.foundation.icons.line.PhoneCall24
import com.brarilio.android.prism.compose.foundation.icons.line.Reward24
import com.brarilio.android.prism.compose.foundation.icons.regular.ArrowUpRight24
import com.brarilio.android.prism.compose.foundation.icons.regular.Close24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.account.model.ExternalLinkUiModel
import com.calsadex.lib.ui.brandColor

// The rows of the account list. Each is an AccountListCard, so they share its layout, divider and
// the "clickable-row" test tag.

@Composable
fun manageAccountItem(onClick: () -> Unit) {
    // The same resource gives both the icon description and the row label, so screen readers
    // announce the same words the row shows.
    AccountListCard(
        icon = Icons.Line.PersonProfile24,
        iconDescription = stringResource(R.string.manage_account),
        displayText = stringResource(R.string.manage_account),
        subText = stringResource(R.string.manage_account_subtext),
        onClickRow = onClick,
    )
}

/**
 * Works like manageAccountItem, using the notification strings and a phone icon.
 */
@Composable
fun manageNotificationsItem(onClick: () -> Unit) {
    AccountListCard(
        icon = Icons.Line.PhoneCall24,
        iconDescription = stringResource(R.string.notifications),
        displayText = stringResource(R.string.notifications),
        subText = stringResource(R.string.notifications_subtext),
        onClickRow = onClick,
    )
}

@Composable
fun ExternalLinkItem(link: ExternalLinkUiModel, onClick: (ExternalLinkUiModel) -> Unit) {
    // The row's click is wrapped so the caller gets back the tapped link rather than a bare click;
    // the link's title also serves as the icon description.
    AccountListCard(
        icon = Icons.Regular.ArrowUpRight24,
        iconDescription = link.title,
        displayText = link.title,
        subText = link.body,
        onClickRow = { onClick(link) },
    )
}

@Composable
fun signOutItem(onClick: () -> Unit) {
    // Sign-out only reports the click here; any confirmation is up to the caller's onClick.
    AccountListCard(
        icon = Icons.Regular.Close24,
        iconDescription = stringResource(R.string.sign_out),
        displayText = stringResource(R.string.sign_out),
        subText = stringResource(R.string.sign_out_subtext),
        onClickRow = onClick,
    )
}

@Composable
fun deleteAccountItem(onClick: () -> Unit) {
    // Like the other rows, this passes the tap straight to onClick; any confirmation sheet is up
    // to the caller.
    AccountListCard(
        icon = Icons.Fill.Trash24,
        iconDescription = stringResource(R.string.delete_account),
        displayText = stringResource(R.string.delete_account),
        subText = stringResource(R.string.delete_account_subtext),
        onClickRow = onClick,
    )
}

/**
 * The inside of the personal info card: the initials badge and name, then the contact lines. A
 * line whose value is empty is left out, so a user without a phone number sees no blank row.
 */
@Composable
fun personalInfoCardContent(
    firstName: String,
    lastName: String,
    nameInitials: String,
    phoneNumber: String,
    email: String,
    externalUserId: String,
    rewardIconUrl: String,
) {
    // Tests can find the card by the "PersonalInfoCard" tag, and its children are spaced by the
    // small spacing size.
    Column(
        modifier = Modifier
            .padding(PrismTheme.dimens.usageSpaceMedium)
            .testTag("PersonalInfoCard"),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
        ) {
            // The badge is a brand-primary circle at the XLarge size, with the initials centred in
            // inverse text so they stand out against it.
            Box(
                modifier = Modifier
                    .size(PrismTheme.dimens.usageSizeXLarge)
                    .background(PrismTheme.brandColor.brandPrimary, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = nameInitials,
                    color = PrismTheme.brandColor.textInverse,
                    style = PrismTheme.typography.usageTypeLabelLargeStrong,
                )
            }
            // trim drops the space left when a name part is empty: first "Alex" with last "" shows
            // "Alex", not "Alex ".
            Text(
                text = "$firstName $lastName".trim(),
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeBodyLargeStrong,
            )
        }
        // isNotBlank also drops a value made only of spaces, so such a value gets no line either.
        if (phoneNumber.isNotBlank()) {
            InfoItem(vector = Icons.Line.PhoneCall24, title = phoneNumber)
        }
        if (email.isNotBlank()) {
            InfoItem(vector = Icons.Line.PersonProfile24, title = email)
        }
        if (externalUserId.isNotBlank()) {
            // Only this line passes rewardIconUrl, so the merchant's reward icon can appear beside
            // the external id.
            InfoItem(vector = Icons.Line.Reward24, title = externalUserId, imageUrl = rewardIconUrl)
        }
    }
}
