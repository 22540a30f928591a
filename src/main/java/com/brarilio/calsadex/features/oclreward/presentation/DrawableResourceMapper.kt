/*
 * Maps an icon name string to a drawable resource id for reward rows; any unmatched name,
 * including null, gets the star line icon.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import com.jalvivio.client.android.app.checkersandrallys.R

internal fun iconNameToResource(image: String?): Int {
    return when (image) {
        "food/fill" -> R.drawable.ic_food_fill_24
        "order/batch/line" -> R.drawable.ic_order_batch_line_24
        "reward/line" -> R.drawable.ic_reward_line_24
        "logo/doordash" -> R.drawable.ic_logo_doordash_24
        else -> R.drawable.ic_star_line_24
    }
}
