/*
 * Renders one tappable row of an address-autocomplete list: a location pin, the address text, a
 * trailing chevron and a divider underneath. The caller supplies the address and a click callback,
 * and a tap hands that same address back, so the card holds no state of its own. The preview
 * function passes an empty body to its wrapper, so it shows no card.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.LocationPinEnabled24
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronRight16
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.domain.model.locationpicker.AutoCompleteAddress
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

@Composable
fun AddressListCard(
    address: AutoCompleteAddress,
    onAddressCardClicked: (AutoCompleteAddress) -> Unit,
    modifier: Modifier = Modifier,
) {
  // The caller's modifier comes first, and the start/top padding is applied before `clickable`, so
  // that padding sits outside the tap target rather than inside it.
  Row(
      modifier =
          modifier
              .padding(
                  start = PrismTheme.dimens.usageSpaceMedium,
                  top = PrismTheme.dimens.usageSpaceSmall,
              )
              .testTag("AddressListCard")
              .clickable { onAddressCardClicked(address) },
      horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
      verticalAlignment = Alignment.CenterVertically) {
        // The Row centres each child vertically, so this bottom padding lifts the pin's centre by
        // half of usageSpaceSmall relative to the text column.
        Column(
            modifier =
                Modifier.padding(
                    bottom = PrismTheme.dimens.usageSpaceSmall,
                )) {
              Icon(
                  Icons.Line.LocationPinEnabled24,
                  contentDescription = stringResource(R.string.location))
            }
        Column {
          Row(
              modifier = Modifier.testTag("address_row").fillMaxWidth(),
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.SpaceBetween) {
                Column {
                  // With two or more segments, the first is shown as the primary line and the
                  // second in the subdued colour, and any further segments are dropped. For
                  // example, ["A", "B", "C"] shows "A" over "B". Zero or one segment falls back to
                  // the single formattedAddress line, so indexing [1] is never reached on a short
                  // list.
                  if (address.formattedAddressSegmented.size >= 2) {
                    Text(
                        text = address.formattedAddressSegmented[0],
                        color = PrismTheme.brandColor.textDefault,
                        style = PrismTheme.typography.usageTypeBodyMediumDefault)

                    Spacer(
                        modifier =
                            Modifier.padding(top = PrismTheme.dimens.usageSpaceXxSmall),
                    )

                    Text(
                        text = address.formattedAddressSegmented[1],
                        color = PrismTheme.colors.usageColorTextSubduedDefault,
                        style = PrismTheme.typography.usageTypeBodyMediumDefault)
                  } else {
                    Text(
                        text = address.formattedAddress,
                        color = PrismTheme.brandColor.textDefault,
                        style = PrismTheme.typography.usageTypeBodyMediumDefault)
                  }
                }

                // The parent row fills the width and uses SpaceBetween, which pushes this column
                // to the right edge. The end padding keeps the chevron off that edge.
                Column(
                    modifier =
                        Modifier.padding(
                            end = PrismTheme.dimens.usageSpaceMedium,
                        )) {
                      Row(
                          modifier =
                              Modifier.padding(
                                  top = PrismTheme.dimens.usageSpaceXSmall,
                              ),
                          horizontalArrangement = Arrangement.Start,
                          verticalAlignment = Alignment.CenterVertically,
                      ) {
                        Icon(
                            Icons.Regular.ChevronRight16,
                            contentDescription = stringResource(R.string.select_address))
                      }
                    }
              }

          // The divider sits inside the text column, so it starts after the pin icon instead of
          // spanning under it.
          Divider(modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall), variant = FullDividerVariant())
        }
      }
}

@PreviewLightDark
@Composable
fun AddressListCardPreview() {
  // The wrapper receives empty content, so this preview never calls AddressListCard.
  PreviewWrapper {}
}
