package com.calsadex.domain.model.app

/**
 * The merchant's app configuration: account model, loyalty programme, feature switches and the
 * per-merchant UI variations. Optional blocks are null when the merchant has not configured them.
 */
data class MetadataDomain(
    val clientId: String? = null,
    val supportedAccountType: SupportedAccountType? = null,
    val qrCodeEnabled: Boolean = false,
    val favoriteStoreEnabled: Boolean = false,
    val signupUrl: String? = null,
    val editProfileUrl: String? = null,
    val loyaltyConfigDomain: LoyaltyConfigDomain = LoyaltyConfigDomain(),
    val uiVariationsConfigDomain: UiVariationsConfigDomain? = null,
    val merchantConfigDomain: MerchantConfigDomain? = null,
    val brandThemeDomain: BrandThemeDomain? = null,
    val externalLinks: List<ExternalLinkDomain> = emptyList(),
)

/** A link of the merchant's own that the account tab lists; [priority] orders the list. */
data class ExternalLinkDomain(
    val iconName: String,
    val link: String,
    val title: String,
    val body: String,
    val priority: String,
)

/**
 * The header background of the store and account screens, or null when the merchant has none
 * (a blank URL counts as none).
 */
fun MetadataDomain.getStoreHeaderBackgroundUrl(): String? =
    merchantConfigDomain?.storeHeaderBackgroundUrl?.takeIf { it.isNotBlank() }

/** The loyalty programme's branding and rules as the rewards screens show them. */
data class LoyaltyConfigDomain(
    val rewardsTitle: String = "",
    val rewardsLogoUrl: String = "",
    val rewardsBackgroundImageUrl: String = "",
    val rewardCardDetails: RewardCardDetailsListDomain = RewardCardDetailsListDomain(),
    val channelStringVariant: ChannelStringVariant? = null,
    val channelConfiguration: ChannelConfigurationDomain? = null,
    val howRewardsWork: List<HowRewardsWorkItemDomain>? = null,
)

data class RewardCardDetailsListDomain(
    val rewardCards: List<RewardCardDetailsDomain> = emptyList(),
)

/** Per-merchant variations of the app's UI. */
data class UiVariationsConfigDomain(
    val tabIcons: TabIconsConfigDomain? = null,
    val staticRewardScreenConfig: StaticRewardScreenConfigDomain? = null,
    val loginBottomSheet: LoginBottomSheetDomain? = null,
    val homeRewardPill: HomeRewardPillDomain? = null,
)

/** Whether the rewards tab shows the server-driven static rewards page. */
data class StaticRewardScreenConfigDomain(
    val enabled: Boolean = false,
)

/** The merchant's texts for the "sign in to rewards" bottom sheet; null texts use the app's own. */
data class LoginBottomSheetDomain(
    val title: String? = null,
    val subtitle: String? = null,
    val loginButtonText: String? = null,
    val signupButtonText: String? = null,
)

/** The points pill in the order screen header. */
data class HomeRewardPillDomain(
    val enabled: Boolean = false,
    val iconUrl: String? = null,
)

/** Merchant switches and images that do not belong to a single screen. */
data class MerchantConfigDomain(
    val disableLearnMore: Boolean? = null,
    val rewardsHeaderBottomSheetImageUrl: String? = null,
    val storeHeaderBackgroundUrl: String? = null,
)

data class BrandThemeDomain(
    val styling: BrandStylingDomain? = null,
)

data class BrandStylingDomain(
    val loyaltyBannerStyling: LoyaltyBannerStyling? = null,
)
