package com.brarilio.calsadex.features.order

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.calsadex.features.order.model.CategoriesWrapper
import com.brarilio.calsadex.features.order.model.FeaturedItemSectionModel
import com.brarilio.calsadex.features.order.model.HeaderSectionModel
import com.brarilio.calsadex.features.order.model.MenuSectionModel
import com.brarilio.calsadex.features.order.model.ReorderSectionModel
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.brarilio.calsadex.features.order.model.SignInSectionModel
import com.brarilio.calsadex.features.order.presentation.CategoryIndexResolver
import com.brarilio.calsadex.features.order.presentation.OrdersScreen
import com.brarilio.calsadex.features.order.usecase.GetMostRecentOrderUseCase
import com.brarilio.calsadex.features.order.usecase.GetOrderTrackerUiStateUseCase
import com.calsadex.data.repository.OrderRepositoryImpl
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.UserSelectedPreferencesDomain
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.order.OrderDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.lib.ui.BrandTheme
import com.calsadex.lib.ui.model.BannerSectionModel
import com.calsadex.lib.ui.model.BrandThemeDetail
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The menu screen on the stand-in's store and menu, and the rules its parts follow. */
@RunWith(RobolectricTestRunner::class)
class OrdersMenuTest {

    /**
     * The rule starts no activity: the test builds its own through Robolectric and calls
     * setContent, and the rule finds that composition.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private lateinit var backEnd: StorefrontTestBackEnd
    private lateinit var wiring: OrderTestWiring

    @Before
    fun setUp() {
        backEnd = StorefrontTestBackEnd()
        wiring = OrderTestWiring(backEnd)
    }

    /**
     * Stops the back end after each test so its servers do not carry over into the next.
     */
    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun theMenuShowsTheStoreHeaderTabsAndItemsAndTheSwitchChangesTheHeader() {
        // runBlocking finishes the suspend call before composing, so the screen gets complete
        // data; the !! fails the test if the menu load failed.
        val menu = runBlocking { wiring.getMenu() }.getOrNull()!!
        // Both headers are fetched with default preferences; the screen shows only pickup, and
        // delivery is checked by its deliveredFrom at the end.
        val pickup = runBlocking { wiring.getHeader(UserSelectedPreferencesDomain(), FulfillmentType.PICKUP) }.getOrNull()!!
        val delivery = runBlocking { wiring.getHeader(UserSelectedPreferencesDomain(), FulfillmentType.DELIVERY) }.getOrNull()!!
        // The status comes from the store's hours at the time of the run.
        assertNotNull(pickup.storeOpenStatus)
        // These record the callback arguments, so taps can be asserted without a view model.
        val switched = mutableListOf<FulfillmentType>()
        val clickedItems = mutableListOf<String>()

        // setup() takes the activity through create, start and resume, so setContent composes at
        // once.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            BrandTheme(brandThemeDetail = BrandThemeDetail.default) {
                // Only the header and menu sections carry state, the other sections get empty
                // models, and the flags keep the error, missing-address, notification and
                // store-status sheets off.
                OrdersScreen(
                    headerModel = HeaderSectionModel {
                        state = HeaderSectionModel.HeaderSectionUiState {
                            fulfillmentType = FulfillmentType.PICKUP
                            headerDetails = pickup
                        }
                        callbacks = HeaderSectionModel.HeaderSectionCallbacks { onChangeFulfillmentType = { switched += it } }
                    },
                    rewardPillModel = RewardPillSectionModel(),
                    reorderModel = ReorderSectionModel(),
                    bannerModel = BannerSectionModel(),
                    featuredItemsModel = FeaturedItemSectionModel(),
                    menuModel = MenuSectionModel {
                        state = MenuSectionModel.MenuSectionUiState { categoriesWrapper = CategoriesWrapper(menu.categories) }
                        // Records only the item id; the first argument is ignored.
                        callbacks = MenuSectionModel.MenuSectionCallbacks { onClickItem = { _, item -> clickedItems += item.itemId } }
                    },
                    signInModel = SignInSectionModel(),
                    loadingState = LoadingIndicatorState.Success,
                    hasError = false,
                    storeOpenStatus = StorefrontStatus.OPEN,
                    storeStatusBottomSheetDefaultTitle = "",
                    onClickTryAgain = {},
                    onClickCancel = {},
                    missingDeliveryAddress = false,
                    onClickEditDeliveryAddress = {},
                    addressOutOfRange = false,
                    showNotificationPermissions = false,
                    onClickAllowNotifications = {},
                    onDismissNotificationsSheet = {},
                    onClickChangeAndStartNewOrder = {},
                    onStoreStatusBottomSheetDismissed = {},
                    showStoreStatusBottomSheet = false,
                    onStoreStatusBottomSheetGotItClick = {},
                )
            }
        }

        // Uses the first match because the name may match more than one node.
        composeRule.onAllNodesWithText("Sample Diner Downtown").onFirst().assertIsDisplayed()
        composeRule.onAllNodesWithText("Burgers").onFirst().assertIsDisplayed()
        // onNodeWithText expects a single match and throws if "Classic Burger" appears in several
        // nodes.
        composeRule.onNodeWithText("Classic Burger").assertIsDisplayed().performClick()
        assertEquals(listOf("classic-burger"), clickedItems)
        // The callback only records the choice, so the screen stays on pickup, and the list must
        // hold exactly one DELIVERY.
        composeRule.onNodeWithText("Delivery").performClick()
        assertEquals(listOf(FulfillmentType.DELIVERY), switched)
        // For delivery the header names the store the order comes from.
        assertEquals("Sample Diner Downtown", delivery.deliveredFrom)
    }

    @Test
    fun theTrackerShowsTodaysOpenOrderAtItsStep() {
        // Placed at the current second, so it counts as today's order.
        val today = OrderDomain("o-1", placedAtEpochSeconds = System.currentTimeMillis() / 1000, status = "PREPARING")
        val tracker = GetOrderTrackerUiStateUseCase()(today)
        assertEquals("Preparing your order", tracker.label)
        // Three steps, with only the middle one current for PREPARING.
        assertEquals(listOf(false, true, false), tracker.progressBarSteps!!.map { it.isCurrent })
        assertEquals("https://storefront.example/orders/o-1/track", tracker.trackingUrl)

        // A new consumer has placed nothing, so the menu shows no tracker card.
        val orders = GetMostRecentOrderUseCase(OrderRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller))
        // A new back end's consumer has placed nothing, so no order comes back for the UTC day.
        assertNull(runBlocking { orders(ZoneId.of("UTC")) }.getOrNull())
    }
}
