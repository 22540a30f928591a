package com.calsadex.data.network.dto

import com.calsadex.domain.model.app.ChannelConfigurationDomain
import com.calsadex.domain.model.app.ExternalLinkDomain
import com.calsadex.domain.model.app.HomeRewardPillDomain
import com.calsadex.domain.model.app.HowRewardsWorkItemDomain
import com.calsadex.domain.model.app.LoginBottomSheetDomain
import com.calsadex.domain.model.app.LoyaltyConfigDomain
import com.calsadex.domain.model.app.MerchantConfigDomain
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.model.app.RewardCardDetailsDomain
import com.calsadex.domain.model.app.RewardCardDetailsListDomain
import com.calsadex.domain.model.app.StaticRewardScreenConfigDomain
import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.domain.model.app.TabIconsConfigDomain
import com.calsadex.domain.model.app.UiVariationsConfigDomain
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * The loyalty section falls back to an empty LoyaltyConfigDto, so the domain always gets a loyalty
 * config, while an absent UI variations or merchant section stays null.
 */
@Serializable
class MetadataDto(
    val clientId: String? = null,
    val supportedAccountType: String? = null,
    val qrCodeEnabled: Boolean = false,
    val favoriteStoreEnabled: Boolean = false,
    val signupUrl: String? = null,
    val editProfileUrl: String? = null,
    val loyaltyConfig: LoyaltyConfigDto = LoyaltyConfigDto(),
    val uiVariationsConfig: UiVariationsConfigDto? = null,
    val merchantConfig: MerchantConfigDto? = null,
    val externalLinks: List<ExternalLinkDto> = emptyList(),
) {
    /**
     * The account type must equal an entry name exactly, case included; external links keep the
     * order they came in.
     */
    fun toDomain() = MetadataDomain(
        clientId = clientId,
        // An account type this app does not know is treated as unknown rather than failing.
        supportedAccountType = supportedAccountType?.let { name -> SupportedAccountType.entries.firstOrNull { it.name == name } },
        qrCodeEnabled = qrCodeEnabled,
        favoriteStoreEnabled = favoriteStoreEnabled,
        signupUrl = signupUrl,
        editProfileUrl = editProfileUrl,
        loyaltyConfigDomain = loyaltyConfig.toDomain(),
        uiVariationsConfigDomain = uiVariationsConfig?.toDomain(),
        merchantConfigDomain = merchantConfig?.let {
            // Arguments are positional, so they must follow the order of MerchantConfigDomain's
            // parameters.
            MerchantConfigDomain(it.disableLearnMore, it.rewardsHeaderBottomSheetImageUrl, it.storeHeaderBackgroundUrl)
        },
        externalLinks = externalLinks.map { ExternalLinkDomain(it.iconName, it.link, it.title, it.body, it.priority) },
    )
}

/**
 * Every field defaults to an empty string, so a link with missing keys decodes with blanks;
 * priority stays text and is not parsed here.
 */
@Serializable
class ExternalLinkDto(
    val iconName: String = "",
    val link: String = "",
    val title: String = "",
    val body: String = "",
    val priority: String = "",
)

@Serializable
class LoyaltyConfigDto(
    val rewardsTitle: String = "",
    val rewardsLogoUrl: String = "",
    val rewardsBackgroundImageUrl: String = "",
    val rewardCards: List<RewardCardDto> = emptyList(),
    val howRewardsWork: List<HowRewardsWorkItemDto>? = null,
    val channelConfiguration: ChannelConfigurationDto? = null,
) {
    /**
     * An absent howRewardsWork stays null, distinct from an empty list. The defaults of
     * ChannelConfigurationDto only apply when the object is sent without some of its keys, since
     * an absent object maps to null.
     */
    fun toDomain() = LoyaltyConfigDomain(
        rewardsTitle = rewardsTitle,
        rewardsLogoUrl = rewardsLogoUrl,
        rewardsBackgroundImageUrl = rewardsBackgroundImageUrl,
        rewardCardDetails = RewardCardDetailsListDomain(rewardCards.map { RewardCardDetailsDomain(it.iconUrl, it.title, it.subtitle) }),
        howRewardsWork = howRewardsWork?.map { HowRewardsWorkItemDomain(it.title, it.icon) },
        channelConfiguration = channelConfiguration?.let {
            // Positional: storefront, marketplace, in-store, matching the DTO's field order.
            ChannelConfigurationDomain(it.storefrontEnabled, it.marketplaceEnabled, it.inStoreEnabled)
        },
    )
}

/** The channels the loyalty programme runs on; in-store earning and redemption need [inStoreEnabled]. */
@Serializable
class ChannelConfigurationDto(
    val storefrontEnabled: Boolean = true,
    val marketplaceEnabled: Boolean = false,
    val inStoreEnabled: Boolean = false,
)

@Serializable
class RewardCardDto(val iconUrl: String? = null, val title: String = "", val subtitle: String = "")

/**
 * The title has no default, so an item without one makes the whole response fail to decode.
 */
@Serializable
class HowRewardsWorkItemDto(val title: String, val icon: String? = null)

@Serializable
class UiVariationsConfigDto(
    val tabIcons: TabIconsDto? = null,
    val staticRewardScreenEnabled: Boolean = false,
    val loginBottomSheet: LoginBottomSheetDto? = null,
    val homeRewardPill: HomeRewardPillDto? = null,
) {
    /**
     * The static reward screen config is always built, from a plain flag that is false when
     * absent; the other sections map to null when absent.
     */
    fun toDomain() = UiVariationsConfigDomain(
        tabIcons = tabIcons?.let {
            // Six positional arguments in the DTO's field order; a tabIcons object sent without
            // enabled maps as disabled.
            TabIconsConfigDomain(it.enabled, it.orderIconUrl, it.rewardsIconUrl, it.reorderTabIconUrl, it.scanIconUrl, it.accountIconUrl)
        },
        staticRewardScreenConfig = StaticRewardScreenConfigDomain(staticRewardScreenEnabled),
        loginBottomSheet = loginBottomSheet?.let {
            LoginBottomSheetDomain(it.title, it.subtitle, it.loginButtonText, it.signupButtonText)
        },
        homeRewardPill = homeRewardPill?.let { HomeRewardPillDomain(it.enabled, it.iconUrl) },
    )
}

@Serializable
class TabIconsDto(
    val enabled: Boolean = false,
    val orderIconUrl: String = "",
    val rewardsIconUrl: String = "",
    val reorderTabIconUrl: String = "",
    val scanIconUrl: String = "",
    val accountIconUrl: String = "",
)

@Serializable
class LoginBottomSheetDto(
    val title: String? = null,
    val subtitle: String? = null,
    val loginButtonText: String? = null,
    val signupButtonText: String? = null,
)

@Serializable
class HomeRewardPillDto(val enabled: Boolean = false, val iconUrl: String? = null)

/**
 * disableLearnMore is a nullable Boolean, so an absent value reaches the domain as null rather
 * than false.
 */
@Serializable
class MerchantConfigDto(
    val disableLearnMore: Boolean? = null,
    val rewardsHeaderBottomSheetImageUrl: String? = null,
    val storeHeaderBackgroundUrl: String? = null,
)

/** Dynamic values by name; each is a JSON string, number or boolean. */
@Serializable
class DynamicValuesDto(val values: Map<String, JsonPrimitive> = emptyMap())

/**
 * Rating and comment have no defaults, so each request must set them; orderId is optional.
 */
@Serializable
class FeedbackRequest(val rating: Int, val comment: String, val orderId: String? = null)
