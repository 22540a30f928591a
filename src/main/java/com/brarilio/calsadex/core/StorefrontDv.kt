package com.brarilio.calsadex.core

import com.brarilio.android.dynamicvalues.DV

/**
 * The app's dynamic-value keys, grouped as the back end's configuration groups them. Every flag
 * is off and the custom icon empty until that configuration says otherwise, so without it the app
 * shows only its standard features.
 */
object StorefrontDv {

    object Customization {
        val sfAndroidExternalLinksEnabled = DV("sf_android_external_links_enabled", false)
    }

    object Integration {
        val sfMobileAndroidShouldHideLoyaltyFeatures = DV("sf_mobile_android_should_hide_loyalty_features", false)
        val sfAndroidZetaPushNotifications = DV("sf_android_zeta_push_notifications", false)
        val sfOclRedeemableItems = DV("sf_ocl_redeemable_items", false)
    }

    object Observability {
        val isDetailedWebviewErrorEnabled = DV("is_detailed_webview_error_enabled", false)
    }

    object OrderExperience {
        val menuItemImageEnabled = DV("menu_item_image_enabled", false)
        val sfAndroidCheckInCodeEnabled = DV("sf_android_check_in_code_enabled", false)
        val sfAndroidComboPricingAb = DV("sf_android_combo_pricing_ab", false)

        /** An icon URL for the order tab; empty keeps the standard icon. */
        val sfAndroidCustomOrderIcon = DV("sf_android_custom_order_icon", "")
        val sfAndroidFeaturedItemEnabled = DV("sf_android_featured_item_enabled", false)
        val sfAndroidLoyaltyMerchEnabled = DV("sf_android_loyalty_merch_enabled", false)
        val sfAndroidMerchandisingAffordabilityRewardsAb = DV("sf_android_merchandising_affordability_rewards_ab", false)
        val sfAndroidPresetsEnabled = DV("sf_android_presets_enabled", false)
        val sfAndroidReorderEnabled = DV("sf_android_reorder_enabled", false)
        val sfAndroidScheduleOrderEnabled = DV("sf_android_schedule_order_enabled", false)
        val sfAndroidSingleStoreModeEnabled = DV("sf_android_single_store_mode_enabled", false)

        /** The merchant's own web pages in place of the order and rewards tabs; empty keeps a tab native. */
        val sfAndroidSplitExperienceOrderUrl = DV("sf_android_split_experience_order_url", "")
        val sfAndroidSplitExperienceRewardsUrl = DV("sf_android_split_experience_rewards_url", "")
        val sfAndroidYourRewardsAb = DV("sf_android_your_rewards_ab", false)
        val sfGrowthAppRewardsDeeplinkActiveBanner = DV("sf_growth_app_rewards_deeplink_active_banner", false)
    }
}
