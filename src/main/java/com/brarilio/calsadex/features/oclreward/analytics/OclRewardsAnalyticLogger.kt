/*
 * Records analytics events for the OCL Rewards screen by turning each screen occurrence into one
 * call on the inherited AnalyticLogger: logPageView, logAction, logViewComponent or logClick.
 * Every action, component and click event carries "parent_view" set to the same screen name, and
 * most also carry a reward id, a permission flow or an answer. Event and component names come from
 * private enums through .name, while the public enums give callers a fixed set of choices whose
 * lowercase value strings are what gets sent. The class holds no state, so its methods can be
 * called in any order.
 */
package com.brarilio.calsadex.features.oclreward.analytics

import com.calsadex.lib.analytic.core.AnalyticLogger
import javax.inject.Inject

/**
 * Analytics logger for OCL Rewards
 */
class OclRewardsAnalyticLogger @Inject constructor() : AnalyticLogger(
    description = "Analytics logger for OCL Rewards Screen: tracks user interactions and events."
) {

    /**
     * The page view takes the screen name directly, while every other method sends it only as the
     * "parent_view" attribute.
     */
    fun logOclRewardsScreenInit() {
        logPageView(SCREEN_NAME)
    }

    /**
     * The state string is the enum's value, so passing FAILURE logs state "failure".
     */
    fun logLoyaltyProfileRequest(result: RequestResult) {
        logAction(
            actionName = ActionName.LoyaltyProfileRequest.name,
            state = result.value,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    /**
     * The whole rewards listing goes out as one string under "all_available_rewards", in whatever
     * format the caller builds, and is typed as a ListCell.
     */
    fun logAvailableRewardsDisplay(allAvailableRewards: String) {
        logViewComponent(
            componentName = ComponentName.AvailableRewards.name,
            componentType = ComponentType.ListCell.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_ALL_AVAILABLE_REWARDS to allAvailableRewards
            )
        )
    }

    /**
     * The redeem click, its confirm sheet display and click, and the store redeem action all use
     * the "reward_id" key, so one reward's events can be joined on that id.
     */
    fun logAvailableRewardRedeemClick(rewardId: String) {
        logClick(
            clickName = ClickName.AvailableRewardRedeemClick.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_REWARD_ID to rewardId
            )
        )
    }

    fun logAvailableRewardRedeemConfirmBottomSheetDisplay(rewardId: String) {
        logViewComponent(
            componentName = ComponentName.AvailableRewardRedeemConfirmBottomSheet.name,
            componentType = ComponentType.BottomSheet.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME, PARAM_REWARD_ID to rewardId)
        )
    }

    /**
     * The answer goes out as its value string, so REDEEM_ONLINE gives "answer" = "redeem_online".
     */
    fun logAvailableRewardRedeemConfirmBottomSheetClick(rewardId: String, answer: RedemptionAnswer) {
        logClick(
            clickName = ClickName.AvailableRewardRedeemConfirmBottomSheetClick.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_REWARD_ID to rewardId,
                "answer" to answer.value
            )
        )
    }

    /**
     * Logged as an action with a success or failure state plus the reward id, unlike the check-in
     * action, which has no reward id.
     */
    fun logLoyaltyStoreRedeem(rewardId: String, result: RequestResult) {
        logAction(
            actionName = ActionName.LoyaltyStoreRedeem.name,
            state = result.value,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_REWARD_ID to rewardId
            )
        )
    }
    fun logActivatedRewardCardDisplay(rewardId: String) {
        logViewComponent(
            componentName = ComponentName.ActivatedRewardCard.name,
            componentType = ComponentType.Card.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_REWARD_ID to rewardId
            )
        )
    }

    fun logRewardsTermsAndConditionsDisclaimerDisplay() {
        logViewComponent(
            componentName = ComponentName.RewardsTermsAndConditionsDisclaimer.name,
            componentType = ComponentType.Disclaimer.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    fun logRewardsTermsAndConditionsClick() {
        logClick(
            clickName = ClickName.RewardsTermsAndConditionsClick.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    fun logLocationPermissionBannerDisplay() {
        logViewComponent(
            componentName = ComponentName.LocationPermissionBanner.name,
            componentType = ComponentType.Banner.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    /**
     * The flow may be null and then becomes an empty string, so the "flow" key is always present;
     * ENABLED with no flow gives state "enabled" and flow "".
     */
    fun logLocationPermissionResult(result: PermissionResult, flow: PermissionFlow?) {
        val state = result.value
        logAction(
            actionName = ActionName.LocationPermissionResult.name,
            state = state,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME, PARAM_FLOW to (flow?.value ?: ""))
        )
    }

    /**
     * The cause and message are passed through unchanged as two separate attributes.
     */
    fun logErrorBottomSheetDisplay(cause: String, message: String) {
        logViewComponent(
            componentName = ComponentName.ErrorBottomSheet.name,
            componentType = ComponentType.BottomSheet.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_CAUSE to cause,
                PARAM_MESSAGE to message
            )
        )
    }

    /**
     * Here the flow is required, unlike in logLocationPermissionResult; BANNER is sent as
     * "location_permission_banner".
     */
    fun logLocationPermissionBottomSheetDisplay(flow: PermissionFlow) {
        logViewComponent(
            componentName = ComponentName.LocationPermissionBottomSheet.name,
            componentType = ComponentType.BottomSheet.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME, PARAM_FLOW to flow.value)
        )
    }

    /**
     * Sends both the flow and the user's choice, for example CHECK_IN with OPEN_SETTINGS gives
     * flow "check_in" and answer "open_settings".
     */
    fun logLocationPermissionBottomSheetClick(flow: PermissionFlow, answer: PermissionAnswer) {
        logClick(
            clickName = ClickName.LocationPermissionBottomSheetClick.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_FLOW to flow.value,
                "answer" to answer.value
            )
        )
    }

    fun logCheckInRewardObtainedBottomSheetDisplay(rewardId: String) {
        logViewComponent(
            componentName = ComponentName.CheckInRewardObtainedBottomSheet.name,
            componentType = ComponentType.BottomSheet.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME, PARAM_REWARD_ID to rewardId)
        )
    }

    /**
     * The answer uses CheckInRewardAnswer, whose "redeem_in_store" string is the same as in
     * RedemptionAnswer, so only the click name tells the two sheets apart.
     */
    fun logCheckInRewardObtainedBottomSheetClick(rewardId: String, answer: CheckInRewardAnswer) {
        logClick(
            clickName = ClickName.CheckInRewardObtainedBottomSheetClick.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_REWARD_ID to rewardId,
                "answer" to answer.value
            )
        )
    }

    /**
     * CheckInRedeemAnswer and CheckInRewardAnswer both send "save_for_later", so the click name is
     * what separates this confirm sheet from the reward-obtained sheet.
     */
    fun logCheckInRewardRedeemConfirmBottomSheetClick(rewardId: String, answer: CheckInRedeemAnswer) {
        logClick(
            clickName = ClickName.CheckInRewardRedeemConfirmBottomSheetClick.name,
            otherAttributes = mapOf(
                "parent_view" to SCREEN_NAME,
                PARAM_REWARD_ID to rewardId,
                "answer" to answer.value
            )
        )
    }

    /**
     * Only the request result and parent view are sent; no reward id is attached.
     */
    fun logLoyaltyStoreCheckIn(result: RequestResult) {
        logAction(
            actionName = ActionName.LoyaltyStoreCheckIn.name,
            state = result.value,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }
    /**
     * The banner shown before linking is typed Banner, while the linked cards list below is typed
     * ListCell.
     */
    fun logCardLinkingBannerDisplay() {
        logViewComponent(
            componentName = ComponentName.CardLinkingBanner.name,
            componentType = ComponentType.Banner.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    fun logLinkedCardsDisplay() {
        logViewComponent(
            componentName = ComponentName.LinkedCards.name,
            componentType = ComponentType.ListCell.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    fun logCardLinkingBannerClick() {
        logClick(
            clickName = ClickName.CardLinkingBannerClick.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    fun logLinkAnotherCardClick() {
        logClick(
            clickName = ClickName.LinkAnotherCardClick.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    /**
     * Only the parent view is attached, so the event does not say which card was chosen.
     */
    fun logDeleteCardClick() {
        logClick(
            clickName = ClickName.DeleteCardClick.name,
            otherAttributes = mapOf("parent_view" to SCREEN_NAME)
        )
    }

    /**
     * These strings are the attribute keys that are sent, so changing one changes the key for
     * every event that uses it.
     */
    private companion object {
        private const val PARAM_FLOW = "flow"
        private const val PARAM_REWARD_ID = "reward_id"
        private const val PARAM_ALL_AVAILABLE_REWARDS = "all_available_rewards"
        private const val SCREEN_NAME = "OclRewardsScreen"
        private const val PARAM_CAUSE = "cause"
        private const val PARAM_MESSAGE = "message"
    }

    /**
     * Each constant's declared name is sent as is through .name, so renaming a constant changes
     * the event name recorded.
     */
    private enum class ActionName {
        LoyaltyProfileRequest,
        LoyaltyStoreRedeem,
        LoyaltyStoreCheckIn,
        LocationPermissionResult
    }

    /**
     * Click names follow the same rule: the Kotlin spelling of each constant is the string that is
     * logged.
     */
    private enum class ClickName {
        AvailableRewardRedeemClick,
        AvailableRewardRedeemConfirmBottomSheetClick,
        RewardsTermsAndConditionsClick,
        LocationPermissionBottomSheetClick,
        CheckInRewardObtainedBottomSheetClick,
        CheckInRewardRedeemConfirmBottomSheetClick,
        CardLinkingBannerClick,
        LinkAnotherCardClick,
        DeleteCardClick
    }

    /**
     * ListCell is shared by AvailableRewards and LinkedCards, and BottomSheet by four components,
     * so the component name is what separates them.
     */
    private enum class ComponentType {
        Banner,
        BottomSheet,
        ListCell,
        Card,
        Disclaimer
    }

    /**
     * Each entry is paired with a fixed ComponentType in its display method rather than in the
     * enum itself.
     */
    private enum class ComponentName {
        AvailableRewards,
        AvailableRewardRedeemConfirmBottomSheet,
        ActivatedRewardCard,
        RewardsTermsAndConditionsDisclaimer,
        LocationPermissionBottomSheet,
        CheckInRewardObtainedBottomSheet,
        CardLinkingBanner,
        LinkedCards,
        LocationPermissionBanner,
        ErrorBottomSheet
    }

    /**
     * The value property is internal, so callers outside the module choose a constant and this
     * class sends its lowercase string.
     */
    enum class RequestResult(internal val value: String) {
        SUCCESS("success"),
        FAILURE("failure")
    }

    enum class RedemptionAnswer(internal val value: String) {
        REDEEM_IN_STORE("redeem_in_store"),
        REDEEM_ONLINE("redeem_online")
    }

    /**
     * Sent as the action state of LocationPermissionResult, like RequestResult is for the request
     * actions.
     */
    enum class PermissionResult(internal val value: String) {
        ENABLED("enabled"),
        DISABLED("disabled")
    }

    /**
     * The flow records which entry point asked for location permission and is shared by the bottom
     * sheet and result events.
     */
    enum class PermissionFlow(internal val value: String) {
        CHECK_IN("check_in"),
        BANNER("location_permission_banner")
    }

    enum class PermissionAnswer(internal val value: String) {
        OPEN_SETTINGS("open_settings"),
        CANCEL("cancel")
    }

    enum class CheckInRewardAnswer(internal val value: String) {
        REDEEM_IN_STORE("redeem_in_store"),
        SAVE_FOR_LATER("save_for_later")
    }

    /**
     * Used only by the check-in redeem confirm click; REDEEM_NOW sends "redeem_now".
     */
    enum class CheckInRedeemAnswer(internal val value: String) {
        REDEEM_NOW("redeem_now"),
        SAVE_FOR_LATER("save_for_later")
    }
}
