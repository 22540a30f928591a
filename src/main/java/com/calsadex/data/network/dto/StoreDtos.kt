package com.calsadex.data.network.dto

import com.calsadex.domain.model.CardBrand
import com.calsadex.domain.model.CardLinkState
import com.calsadex.domain.model.CardLinkingPaymentMethodDomain
import com.calsadex.domain.model.CheckInCodeDomain
import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.InStoreRewardsDomain
import com.calsadex.domain.model.RedemptionDomain
import com.calsadex.domain.model.RewardDomain
import com.calsadex.domain.model.RewardsProgressDomain
import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.domain.model.rewards.LoyaltyRewardsV2Domain
import com.calsadex.domain.model.rewards.PromotionDomain
import com.calsadex.domain.model.rewards.RewardProgressType
import com.calsadex.domain.model.rewards.RewardsBannerV2Domain
import com.calsadex.domain.model.rewards.RewardsBodyStringDomain
import com.calsadex.domain.model.rewards.RewardsBottomSheetBannerDomain
import com.calsadex.domain.model.rewards.RewardsBottomSheetBannerV2Domain
import com.calsadex.domain.model.storedetails.AvailabilityWindow
import com.calsadex.domain.model.storedetails.Status
import com.calsadex.domain.model.storedetails.StoreDetailsDomain
import com.calsadex.domain.model.storedetails.StoreProperties
import com.calsadex.domain.model.storedetails.StorefrontDailyHours
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.model.storepicker.Store
import com.calsadex.domain.model.storepicker.StoreList
import java.time.DayOfWeek
import java.time.OffsetDateTime
import kotlinx.serialization.Serializable

@Serializable
class StoreListDto(val stores: List<StoreDto> = emptyList()) {
    /**
     * Stores keep their sent order.
     */
    fun toDomain() = StoreList(stores.map { it.toDomain() })
}

/** A store as the store list gives it; [distanceMiles] is null when no point was sent. */
@Serializable
class StoreDto(
    val details: StoreDetailsDto,
    val distanceMiles: Float? = null,
    val averageEtaMinutes: Int? = null,
    val etaText: String = "",
) {
    fun toDomain(): Store {
        // Details are mapped once and used both for the open check and as storeDetailsDomain.
        val detailsDomain = details.toDomain()
        // Only a storefront status equal to OPEN counts as open; any other value, null included,
        // sets isClosed.
        val open = detailsDomain.status?.storefront == StorefrontStatus.OPEN
        // Name and address fill both raw and display fields. etaText fills both time strings, and
        // both show flags are true only when it is not empty. etaMins is the minutes as text, so
        // 12 gives "12" and a null ETA gives an empty string. Pickup is available with in-store
        // pickup or curbside; drive-thru and delivery do not count.
        return Store(
            id = details.id,
            name = details.name,
            displayName = details.name,
            address = details.address,
            displayAddress = details.address,
            averageEta = averageEtaMinutes,
            distance = distanceMiles,
            hiFiTime = HiFiTime(
                storePickerTimeString = etaText,
                ordersScreenTimeString = etaText,
                showTime = etaText.isNotEmpty(),
                shouldShowEtaOnStorePicker = etaText.isNotEmpty(),
            ),
            storeDetailsDomain = detailsDomain,
            etaMins = averageEtaMinutes?.toString().orEmpty(),
            isAvailableForPickup = details.serviceOptions.inStorePickup || details.serviceOptions.curbside,
            isClosed = !open,
        )
    }
}

/**
 * id is the only required field; status is decoded straight into StorefrontStatus, and service
 * options default to all off.
 */
@Serializable
class StoreDetailsDto(
    val id: String,
    val name: String = "",
    val address: String = "",
    val phoneNumber: String = "",
    val status: StorefrontStatus? = null,
    val serviceOptions: ServiceOptionsDto = ServiceOptionsDto(),
    val latitude: Double? = null,
    val longitude: Double? = null,
    val deliveryRadiusMiles: Double? = null,
    /** Keyed by DayOfWeek name (MONDAY ...); a missing day has no hours. */
    val weeklyHours: Map<String, DailyHoursDto> = emptyMap(),
    val specialInstructionsMaxLength: Int? = null,
    val timeZone: String = "",
) {
    /**
     * status is wrapped in Status even when null. Day keys must equal DayOfWeek names exactly, so
     * {"MONDAY": ..., "Mon": ...} keeps only Monday; keys that fail valueOf are dropped instead of
     * failing the mapping.
     */
    fun toDomain() = StoreDetailsDomain(
        id = id,
        name = name,
        address = address,
        phoneNumber = phoneNumber,
        status = Status(status),
        storeProperties = StoreProperties(serviceOptions.inStorePickup, serviceOptions.curbside, serviceOptions.drivethru),
        weeklyHours = weeklyHours.mapNotNull { (day, hours) ->
            runCatching { DayOfWeek.valueOf(day) }.getOrNull()?.let { it to hours.toDomain() }
        }.toMap(),
        specialInstructionsMaxLength = specialInstructionsMaxLength,
        timeZone = timeZone,
    )
}

@Serializable
class ServiceOptionsDto(
    val inStorePickup: Boolean = false,
    val curbside: Boolean = false,
    val drivethru: Boolean = false,
    val delivery: Boolean = false,
)

/**
 * A missing pickup or delivery window list decodes as empty, and closed defaults to false.
 */
@Serializable
class DailyHoursDto(
    val closed: Boolean = false,
    val asapPickup: List<WindowDto> = emptyList(),
    val asapDelivery: List<WindowDto> = emptyList(),
) {
    fun toDomain() = StorefrontDailyHours(
        closed = closed,
        asapPickup = asapPickup.map { it.toDomain() },
        asapDelivery = asapDelivery.map { it.toDomain() },
    )
}

/**
 * start and end are passed on as unparsed strings; displayText is optional.
 */
@Serializable
class WindowDto(val start: String, val end: String, val displayText: String? = null) {
    fun toDomain() = AvailabilityWindow(start, end, displayText)
}

/**
 * progressType is a string defaulting to "UNKNOWN"; points, targets and both button thresholds
 * default to 0.
 */
@Serializable
class InStoreRewardsDto(
    val points: Int = 0,
    val targetPoints: Int = 0,
    val progressType: String = "UNKNOWN",
    val progressTitle: String = "",
    val progressSubtitle: String? = null,
    val availableRewards: List<RewardDto> = emptyList(),
    val activatedRewards: List<RewardDto> = emptyList(),
    val unavailableRewards: List<RewardDto> = emptyList(),
    val pastRewards: List<RewardDto> = emptyList(),
    val showAllButtonThreshold: Int = 0,
    val showLessButtonThreshold: Int = 0,
    val cards: List<CardDto> = emptyList(),
    val promotions: List<PromotionDto> = emptyList(),
    val rewardsPromosSectionHeader: String? = null,
    val bottomSheetBanner: RewardsBottomSheetBannerDto? = null,
) {
    /**
     * rewardBalance is the points as text, so 120 gives "120", while rewardsProgress keeps the
     * number. A progress type that matches no entry name exactly maps to UNKNOWN. An absent bottom
     * sheet stays null, as do its absent bodyStrings.
     */
    fun toDomain() = InStoreRewardsDomain(
        availableRewards = availableRewards.map { it.toDomain() },
        activatedRewards = activatedRewards.map { it.toDomain() },
        unavailableRewards = unavailableRewards.map { it.toDomain() },
        pastRewards = pastRewards.map { it.toDomain() },
        showAllButtonThreshold = showAllButtonThreshold,
        showLessButtonThreshold = showLessButtonThreshold,
        rewardBalance = "$points",
        rewardsProgress = RewardsProgressDomain(
            type = RewardProgressType.entries.firstOrNull { it.name == progressType } ?: RewardProgressType.UNKNOWN,
            title = progressTitle,
            subtitle = progressSubtitle,
            currentPoints = points,
            targetPoints = targetPoints,
        ),
        cardLinkingPaymentMethods = cards.map {
            // The brand must equal an entry name exactly or it maps to UNKNOWN; linked is wrapped
            // in CardLinkState.
            CardLinkingPaymentMethodDomain(
                id = it.id,
                last4 = it.last4,
                brand = CardBrand.entries.firstOrNull { brand -> brand.name == it.brand } ?: CardBrand.UNKNOWN,
                linkState = CardLinkState(it.linked),
            )
        },
        promotions = promotions.map { PromotionDomain(it.title, it.description) },
        rewardsPromosSectionHeader = rewardsPromosSectionHeader,
        rewardsBottomSheetBanner = bottomSheetBanner?.let { sheet ->
            RewardsBottomSheetBannerDomain(
                title = sheet.title,
                subtitle = sheet.subtitle,
                imageUrl = sheet.imageUrl,
                buttonText = sheet.buttonText,
                bodyStrings = sheet.bodyStrings?.map { RewardsBodyStringDomain(it.text, it.hasBullets) },
            )
        },
    )
}

@Serializable
class PromotionDto(val title: String, val description: String = "")

/** The sheet the menu's rewards banner opens: its texts and the body lines, some as bullet points. */
@Serializable
class RewardsBottomSheetBannerDto(
    val title: String? = null,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val buttonText: String? = null,
    val bodyStrings: List<RewardsBodyStringDto>? = null,
)

/**
 * hasBullets defaults to false, so a body line is plain unless the page says otherwise.
 */
@Serializable
class RewardsBodyStringDto(val text: String, val hasBullets: Boolean = false)

/** The banners of the menu's rewards carousel and the carousel's section header. */
@Serializable
class LoyaltyRewardsV2Dto(
    val loyaltyBanners: List<RewardsBannerV2Dto> = emptyList(),
    val rewardsPromosSectionHeader: String? = null,
) {
    /**
     * Banners keep their sent order; the header passes through, null when absent.
     */
    fun toDomain() = LoyaltyRewardsV2Domain(loyaltyBanners.map { it.toDomain() }, rewardsPromosSectionHeader)
}

/**
 * A carousel banner. [clickToAction] names a [ClickToActionType], an unknown name standing for none;
 * [expiresAt] is an ISO-8601 time with its offset, null for a reward that does not end.
 */
@Serializable
class RewardsBannerV2Dto(
    val title: String = "",
    val subtitle: String = "",
    val bottomSheetBanner: RewardsBottomSheetBannerV2Dto = RewardsBottomSheetBannerV2Dto(),
    val clickToAction: String = "",
    val expiresAt: String? = null,
) {
    /**
     * expiresAt is parsed with OffsetDateTime.parse, so a time without an offset, or in another
     * format, throws DateTimeParseException here in mapping, after decoding has succeeded.
     */
    fun toDomain() = RewardsBannerV2Domain(
        title = title,
        subtitle = subtitle,
        bottomSheetBanner = bottomSheetBanner.toDomain(),
        clickToAction = clickToActionOf(clickToAction),
        expiresAt = expiresAt?.let { OffsetDateTime.parse(it) },
    )
}

/**
 * Every text defaults to empty; clickToAction is a name resolved through clickToActionOf, and
 * deeplinkUrl and rewardId are optional.
 */
@Serializable
class RewardsBottomSheetBannerV2Dto(
    val title: String = "",
    val subtitle: String = "",
    val imageUrl: String = "",
    val buttonText: String = "",
    val body: String = "",
    val clickToAction: String = "",
    val deeplinkUrl: String? = null,
    val rewardId: String? = null,
) {
    fun toDomain() = RewardsBottomSheetBannerV2Domain(
        title = title,
        subtitle = subtitle,
        imageUrl = imageUrl,
        buttonText = buttonText,
        body = body,
        clickToAction = clickToActionOf(clickToAction),
        deeplinkUrl = deeplinkUrl,
        rewardId = rewardId,
    )
}

/**
 * Shared by the banner and its sheet. The match is exact and case-sensitive; an absent action,
 * which defaults to an empty name, matches no entry and so maps to UNSPECIFIED.
 */
private fun clickToActionOf(name: String) =
    ClickToActionType.entries.firstOrNull { it.name == name } ?: ClickToActionType.UNSPECIFIED

/**
 * rewardId and name are required; the expiry and security code stay as strings.
 */
@Serializable
class RewardDto(
    val rewardId: String,
    val name: String,
    val description: String? = null,
    val pointsCost: Int = 0,
    val redeemed: Boolean = false,
    val redemptionMessage: String? = null,
    val expirationTime: String? = null,
    val securityCode: String? = null,
) {
    /**
     * description is copied twice, onto the reward and into its redemption; redemptionMessage
     * becomes the redemption's message.
     */
    fun toDomain() = RewardDomain(
        rewardId = rewardId,
        name = name,
        description = description,
        redemption = RedemptionDomain(
            redeemed = redeemed,
            message = redemptionMessage,
            description = description,
            expirationTime = expirationTime,
            securityCode = securityCode,
        ),
    )
}

/**
 * Every field is required, so a card missing any of them fails the whole response.
 */
@Serializable
class CardDto(val id: String, val last4: String, val brand: String, val linked: Boolean)

/**
 * checkInCode is optional; storeId is required.
 */
@Serializable
class CheckInRequest(val storeId: String, val checkInCode: String? = null)

/** The member's check-in code; [expiresAt] is in epoch seconds. */
@Serializable
class CheckInCodeDto(val code: String, val expiresAt: Long) {
    /**
     * expiresAt stays in epoch seconds; no conversion happens.
     */
    fun toDomain() = CheckInCodeDomain(code = code, expiresAt = expiresAt)
}

/**
 * Only last4 is required; brand may be left out.
 */
@Serializable
class LinkCardRequest(val last4: String, val brand: String? = null)
