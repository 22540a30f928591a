package com.calsadex.lib.analytic.commonlogger

// Every constant's name is sent as the event or attribute value through `.name`, so renaming one
// changes what reports receive.

/** Taps and scrolls logged by [ClickAnalyticLogger]. */
enum class ClickName {
    AddToCartClick,
    AppRatingPromptAnswer,
    AppRatingPromptClose,
    ExternalLinkTap,
    FeaturedItemScroll,
    HomePageClick,
    LoginOrSignUpClick,
    LogoutClick,
    LoyaltyBannerClick,
    LoyaltyBannerClosedSheetClick,
    ManageAccountClick,
    OrderingClosedSheetClick,
    RecommendationCarouselScroll,
    RecommendationClick,
    ReorderCarouselScroll,
    RewardBannerClick,
    RewardsCarouselScroll,
    SignInRewardClick,
    SignUpClick,
    WebViewDoneClick,
}

/** Pages and sheets logged by [PageViewAnalyticLogger]. */
enum class ViewPageName {
    AccountTab,
    AppRatingPrompt,
    LoyaltyBannerSheetView,
    LoyaltyBannerView,
    OrderScreen,
    SignInAccountSheet,
    SignInQrCodeSheet,
    SignInReorderSheet,
    SignInRewardsSheet,
}

/** The screen section a component was shown in, for [ViewComponentAnalyticLogger]. */
enum class ViewComponentName {
    AppStoreRating,
    RewardsCarousel,
    StoreDetails,
}

/** What kind of component was shown, for [ViewComponentAnalyticLogger]. */
enum class ComponentType {
    CondensedMenu,
    FeaturedItem,
    HomePageCarousel,
    ReorderCarousel,
    RewardsBottomSheet,
    RewardsCarousel,
    SystemPopup,
}

/** How a component came into view, for [ViewComponentAnalyticLogger]. */
enum class ViewTypeName {
    Load,
}
