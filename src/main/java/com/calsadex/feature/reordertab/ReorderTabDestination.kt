/*
 * Route key the storefront navigation uses for the reorder tab.
 */
package com.calsadex.feature.reordertab

import com.calsadex.lib.navigation.StorefrontDestination

object ReorderTabDestination : StorefrontDestination {
    override val route = "reorder_tab"
}
