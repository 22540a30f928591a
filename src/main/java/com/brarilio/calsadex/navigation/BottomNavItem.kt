/*
 * Defines the entries of the bottom navigation bar, each pairing a title string resource, icons
 * for the selected and unselected states, and the destination it opens. The companion object holds
 * ready-made entries, and home is derived from order rather than built separately.
 */
package com.brarilio.calsadex.navigation

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.Food24
import com.brarilio.android.prism.compose.foundation.icons.line.PersonProfile24
import com.brarilio.android.prism.compose.foundation.icons.line.Receipt24
import com.brarilio.android.prism.compose.foundation.icons.line.Reward24
import com.brarilio.android.prism.compose.foundation.icons.regular.Scan24
import com.brarilio.calsadex.R
import com.calsadex.feature.reordertab.ReorderTabDestination
import com.calsadex.lib.navigation.AccountDestination
import com.calsadex.lib.navigation.QrCodeDestination
import com.calsadex.lib.navigation.RewardsDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorefrontDestination

/**
 * Only the two URL fields have defaults, so the preset entries below need to supply just a title,
 * icons and a destination.
 */
data class BottomNavItem(
  @StringRes val title: Int,
  val selectedIcon: ImageVector,
  val unselectedIcon: ImageVector,
  val destination: StorefrontDestination,
  val customIconUrl: String? = null,
  val iconUrl: String = ""
) {
  companion object {
    val order = BottomNavItem(
      title = com.calsadex.lib.i18n.R.string.order,
      selectedIcon = Icons.Line.Food24,
      unselectedIcon = Icons.Line.Food24,
      destination = StoreOrderDestination
    )

    /**
     * The copy keeps order's icons and StoreOrderDestination, so home and order open the same
     * destination and, as data class instances, differ only in their title.
     */
    val home = order.copy(
      title = R.string.home
    )

    /**
     * Every preset passes the same icon for the selected and unselected states, so being selected
     * never changes which icon an entry shows.
     */
    val rewards = BottomNavItem(
      title = R.string.rewards,
      selectedIcon = Icons.Line.Reward24,
      unselectedIcon = Icons.Line.Reward24,
      destination = RewardsDestination
    )

    val reorder = BottomNavItem(
      title = R.string.reorder,
      selectedIcon = Icons.Line.Receipt24,
      unselectedIcon = Icons.Line.Receipt24,
      destination = ReorderTabDestination
    )

    /**
     * scan is the only preset whose icon comes from Icons.Regular; all the others use Icons.Line.
     */
    val scan = BottomNavItem(
      title = R.string.scan,
      selectedIcon = Icons.Regular.Scan24,
      unselectedIcon = Icons.Regular.Scan24,
      destination = QrCodeDestination
    )

    val account = BottomNavItem(
      title = R.string.account,
      selectedIcon = Icons.Line.PersonProfile24,
      unselectedIcon = Icons.Line.PersonProfile24,
      destination = AccountDestination
    )
  }
}
