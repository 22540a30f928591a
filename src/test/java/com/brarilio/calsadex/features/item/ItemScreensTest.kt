/*
 * Drives the item, pizza, router and instructions view models against the stub servers through the
 * app's repositories and use cases. It checks both the UI state and what ends up in the server's
 * cart. setUp takes the servers, session store, API clients and user repository from a
 * StorefrontTestBackEnd and builds the menu, cart and store repositories on top of them.
 * itemViewModel assembles the full ItemUseCases bundle, and itemArgs supplies the saved-state
 * keys. awaitUntil polls the main looper until async results land. The logger objects at the
 * bottom implement each interface with bodies that do nothing.
 */
package com.brarilio.calsadex.features.item

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.features.item.analytic.MenuItemAnalyticLogger
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.presentation.ItemRouterViewModel
import com.brarilio.calsadex.features.item.presentation.ItemScreenType
import com.brarilio.calsadex.features.item.presentation.ItemViewModel
import com.brarilio.calsadex.features.item.presentation.pizza.PizzaItemViewModel
import com.brarilio.calsadex.features.item.presentation.pizza.PizzaSelectionHandler
import com.brarilio.calsadex.features.item.usecase.AssembleMenuItemUseCase
import com.brarilio.calsadex.features.item.usecase.CalculateSelectedItemPriceUseCase
import com.brarilio.calsadex.features.item.usecase.GetCachedMenuItemUseCase
import com.brarilio.calsadex.features.item.usecase.GetMakeItAComboUpsellItemUseCase
import com.brarilio.calsadex.features.item.usecase.GetMostRecentReorderPresetCarouselUseCase
import com.brarilio.calsadex.features.item.usecase.GetStoreDetailsUseCase
import com.brarilio.calsadex.features.item.usecase.ItemUseCases
import com.brarilio.calsadex.features.item.usecase.MapSelectedItemToCartItemUseCaseV2
import com.brarilio.calsadex.features.item.usecase.ShouldShowOptionImagesUseCase
import com.brarilio.calsadex.features.item.usecase.ValidateSelectedItemUseCase
import com.brarilio.calsadex.features.item.usecase.ValidateSelectedItemUseCaseV2
import com.brarilio.calsadex.features.item.usecase.pizza.MenuItemToCartItemUseCase
import com.brarilio.calsadex.features.item.usecase.pizza.MenuItemToItemScreenDataUseCase
import com.brarilio.calsadex.features.item.usecase.pizza.PizzaAddToCartValidatorUseCase
import com.brarilio.calsadex.features.item.usecase.pizza.PizzaItemUseCases
import com.brarilio.calsadex.features.iteminstructions.model.SpecialInstructionUIState
import com.brarilio.calsadex.features.iteminstructions.presentation.ItemInstructionsViewModel
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.repository.ApiCaller
import com.calsadex.data.repository.CartRepositoryImpl
import com.calsadex.data.repository.MenuRepositoryImpl
import com.calsadex.data.repository.PromoRepositoryImpl
import com.calsadex.data.repository.ReorderRepositoryImpl
import com.calsadex.data.repository.StoreRepositoryImpl
import com.calsadex.data.repository.UserRepositoryImpl
import com.calsadex.data.session.SessionStore
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.usecase.CalculateSelectedItemPriceUseCaseV2
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.domain.usecase.GetPresetsUseCase
import com.calsadex.domain.usecase.MParticleAnalyticsUseCase
import com.calsadex.domain.usecase.cart.GetCartUseCase
import com.calsadex.domain.usecase.cart.UpsertItemCartUseCase
import com.calsadex.domain.usecase.menu.GetMenuItemUseCase
import com.calsadex.domain.usecase.promo.RecordAppliedPromoCodeUseCase
import com.calsadex.domain.usecase.reward.GetIncentiveBannerUseCase
import com.calsadex.domain.usecase.reward.GetSelectedIncentiveDataFlowUseCase
import com.calsadex.domain.usecase.reward.ManageIncentiveByLifecycleEventUseCase
import com.calsadex.domain.usecase.reward.SelectedIncentiveStore
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.IncentiveAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.MakeItAComboAnalyticLogger
import com.calsadex.lib.analytic.core.LogAnalyticEventSink
import com.calsadex.lib.analytic.core.SingularAnalyticLogger
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderCartScreenDestination
import com.calsadex.lib.navigation.StoreItemNestedDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServers

/**
 * The item screens' view models as a new user drives them, against the stand-in back end, with the
 * app's own use cases and repositories wired as Hilt wires them (analytics go to the log outlet).
 * The burger meal opens with its options, refuses to add with its required side open, and
 * adds with a nested option, quantity and instruction; reopening the cart line edits it. The
 * pizza opens on the pizza screen and adds with its toppings. The instructions screen takes
 * the store's limit and the item's instruction.
 */
@RunWith(RobolectricTestRunner::class)
class ItemScreensTest {

    /**
     * The servers field is lateinit, so tearDown can tell whether setUp got far enough to assign
     * it.
     */
    private lateinit var servers: StubServers
    private lateinit var publicApi: PublicApi
    private lateinit var consumerApi: ConsumerApi
    private lateinit var apiCaller: ApiCaller
    private lateinit var sessionStore: SessionStore
    private lateinit var users: UserRepositoryImpl
    private lateinit var menus: MenuRepositoryImpl
    private lateinit var carts: CartRepositoryImpl
    private lateinit var stores: StoreRepositoryImpl

    @Before
    fun setUp() {
        val backEnd = StorefrontTestBackEnd()
        servers = backEnd.servers
        sessionStore = backEnd.sessionStore
        apiCaller = backEnd.apiCaller
        publicApi = backEnd.publicApi
        consumerApi = backEnd.consumerApi
        users = backEnd.users
        // These three repositories are built here on the shared API clients and caller, so every
        // repository reaches the same servers and session.
        menus = MenuRepositoryImpl(publicApi, apiCaller)
        carts = CartRepositoryImpl(consumerApi, apiCaller)
        stores = StoreRepositoryImpl(publicApi, apiCaller)
    }

    @After
    fun tearDown() {
        // The guard skips stop() when setUp failed before assigning servers. Reading an unset
        // lateinit would throw and hide the first error.
        if (::servers.isInitialized) servers.stop()
    }

    @Test
    fun itemScreenAddsTheChosenMealWithItsNestedSideAndEditsItFromTheCart() {
        val navigator = Navigator()
        // This is a new item opened from the menu, with isNewItem true and no cart line id.
        val viewModel = itemViewModel(navigator, itemArgs("burger-meal", isNewItem = true, origin = AddToCartOrigin.MenuItem))
        // The item loads asynchronously, so the test waits until the loaded item id shows up in
        // the state before reading it.
        awaitUntil { viewModel.uiState.value.item.itemId == "burger-meal" }
        val state = viewModel.uiState.value
        assertEquals("Burger Meal", state.item.name)
        assertEquals(listOf("meal-size", "meal-side"), state.item.extras.map { it.extraId })
        // The size has a default; the side is required and has none, so adding is refused.
        assertFalse(viewModel.isItemValid())
        // The start text names the side's unmet minimum of one, taken from the validations map.
        assertEquals("Make 1 required selection", viewModel.addToCartButtonStartText(state.validations))
        // Regular size is the default and adds nothing, so the price is the meal's base of 999
        // cents.
        assertEquals("$9.99", viewModel.addToCartButtonEndText(state.selectedItem))

        // Choosing the fries (a radio, which clears the salad) opens the fries' own options.
        viewModel.onClickOptionSuccess()(
            "meal-side-fries",
            "meal-side-fries",
            arrayOf(
                OnClickOptionEvent("meal-side", "meal-side-fries", 1),
                OnClickOptionEvent("meal-side", "meal-side-salad", 0),
            ),
        )
        // Choosing an option that has extras of its own navigates to the nested route. The route
        // is matched by prefix only.
        awaitUntil { navigator.navActions.value?.destination?.startsWith(StoreItemNestedDestination.route) == true }
        // refreshNestedOptionItem suspends, hence runBlocking. idle() then runs anything it posted
        // to the main looper.
        runBlocking { viewModel.refreshNestedOptionItem("meal-side-fries", "meal-side-fries") }
        idle()
        assertEquals("Fries", viewModel.nestedItemUiState.value.currentOption.name)
        // The fries still lack their required salt, so the nested option is invalid and its save
        // button says so.
        assertFalse(viewModel.isOptionValid("meal-side-fries"))
        assertEquals("Make 1 required selection", viewModel.saveOptionsButtonStartText("meal-side-fries", viewModel.nestedItemUiState.value.validations))

        // Salt (required) and a cheese dip (75 cents) inside the fries; a checkbox adds one unit.
        val nested = viewModel.onClickOptionSuccess("meal-side-fries")
        // With a parent id, onClickOptionSuccess returns a handler for that option's nested
        // extras. Each event gives the extra, the option and the new quantity.
        nested("meal-fries-salted", "", arrayOf(OnClickOptionEvent("meal-side-fries-salt", "meal-fries-salted", 1)))
        // Idling here lets the salt update land before the dip event is sent, so the two are
        // applied in order.
        idle()
        nested("meal-fries-cheese", "", arrayOf(OnClickOptionEvent("meal-side-fries-dips", "meal-fries-cheese", 1)))
        // The wait covers both the salt's validity and the cheese selection, since either could be
        // the last to land.
        awaitUntil { viewModel.isOptionValid("meal-side-fries") && viewModel.uiState.value.selectedItem.getOption("meal-fries-cheese") != null }
        assertEquals("Save options", viewModel.saveOptionsButtonStartText("meal-side-fries", viewModel.nestedItemUiState.value.validations))
        // The nested end text shows only what the fries' choices add: 0 for salt + 75 for the
        // cheese dip = +$0.75.
        assertEquals("+$0.75", viewModel.saveOptionsButtonEndText("meal-side-fries", viewModel.uiState.value.selectedItem))
        // Leaving the nested screen returns to the item screen.
        viewModel.onNestedItemClickBack()
        idle()

        viewModel.onClickItemQuantity(2)
        viewModel.onClickSaveSpecialInstructions("No pickles")
        awaitUntil { viewModel.uiState.value.selectedItem.quantity == 2 }
        // The item is valid now: the size default, the fries side and the fries' required salt are
        // all chosen.
        assertTrue(viewModel.isItemValid())
        assertEquals("Add to cart", viewModel.addToCartButtonStartText(viewModel.uiState.value.validations))
        // (999 + 75) x 2
        assertEquals("$21.48", viewModel.addToCartButtonEndText(viewModel.uiState.value.selectedItem))

        viewModel.onClickAddToCart()
        // Navigation to the store order route is the signal that adding has run, so the cart can
        // be read from the server.
        awaitUntil { navigator.navActions.value?.destination == StoreOrderDestination.route }
        val line = runBlocking { (carts.getCart() as Outcome.Success).result }.items.single()
        assertEquals("burger-meal", line.itemId)
        assertEquals(2, line.quantity)
        assertEquals("No pickles", line.specialInstructions)
        // The stored price is per unit: 999 + 75 = 1074. The button showed the line total, twice
        // that.
        assertEquals(1074, line.price.value)
        val fries = line.options.single { it.optionId == "meal-side-fries" }
        assertEquals(setOf("meal-fries-salted", "meal-fries-cheese"), fries.options.map { it.optionId }.toSet())
        // The top level holds only the size and the side. The dip and the salt sit under the
        // fries.
        assertEquals(setOf("meal-regular", "meal-side-fries"), line.options.map { it.optionId }.toSet())

        // Editing the line from the cart opens it with its choices and replaces it.
        val cartNavigator = Navigator()
        // This view model gets its own navigator, so the later wait cannot be met by the first
        // view model's navigation. The cart line is identified by generateCartItemEntityId.
        val edit = itemViewModel(
            cartNavigator,
            itemArgs("burger-meal", isNewItem = false, origin = AddToCartOrigin.CartScreen, cartItemId = line.generateCartItemEntityId()),
        )
        awaitUntil { edit.uiState.value.item.itemId == "burger-meal" }
        // The reopened selection carries the line's quantity, instruction and nested dip.
        val reopened = edit.uiState.value.selectedItem
        assertEquals(2, reopened.quantity)
        assertEquals("No pickles", reopened.instruction.text)
        assertTrue(reopened.getOption("meal-fries-cheese") != null)
        // An existing cart line turns the button text into an update.
        assertEquals("Update item", edit.addToCartButtonStartText(edit.uiState.value.validations))
        edit.onClickItemQuantity(3)
        // One click is a radio change: large goes to 1 and regular to 0 in the same event list.
        edit.onClickOptionSuccess()("meal-large", "", arrayOf(OnClickOptionEvent("meal-size", "meal-large", 1), OnClickOptionEvent("meal-size", "meal-regular", 0)))
        awaitUntil { edit.uiState.value.selectedItem.getOption("meal-large") != null && edit.uiState.value.selectedItem.quantity == 3 }
        edit.onClickAddToCart()
        awaitUntil { cartNavigator.navActions.value != null }
        // single() shows that the update replaced the line instead of adding a second one.
        val edited = runBlocking { (carts.getCart() as Outcome.Success).result }.items.single()
        assertEquals(3, edited.quantity)
        assertTrue(edited.options.any { it.optionId == "meal-large" })
    }

    @Test
    fun pizzaItemOpensThePizzaScreenAndAddsWithItsToppings() {
        // The router loads the menu item and sets the screen type from it, starting at LOADING.
        val router = ItemRouterViewModel(SavedStateHandle(itemArgs("margherita-pizza", true, AddToCartOrigin.MenuItem)), GetMenuItemUseCase(menus))
        awaitUntil { router.screenType.value != ItemScreenType.LOADING }
        assertEquals(ItemScreenType.PIZZA, router.screenType.value)
        val burgerRouter = ItemRouterViewModel(SavedStateHandle(itemArgs("burger-meal", true, AddToCartOrigin.MenuItem)), GetMenuItemUseCase(menus))
        awaitUntil { burgerRouter.screenType.value != ItemScreenType.LOADING }
        // A burger meal gets UNSPECIFIED rather than PIZZA.
        assertEquals(ItemScreenType.UNSPECIFIED, burgerRouter.screenType.value)

        val navigator = Navigator()
        // The pizza view model takes its own use-case bundle and the same selection handler that
        // ItemRulesTest exercises.
        val pizza = PizzaItemViewModel(
            SavedStateHandle(itemArgs("margherita-pizza", true, AddToCartOrigin.MenuItem)),
            PizzaItemUseCases(
                GetMenuItemUseCase(menus),
                GetCartUseCase(carts),
                UpsertItemCartUseCase(carts, users),
                MenuItemToItemScreenDataUseCase(),
                MenuItemToCartItemUseCase(),
                PizzaAddToCartValidatorUseCase(),
                CalculateSelectedItemPriceUseCaseV2(),
                GetPresetsUseCase(menus),
                RecordAppliedPromoCodeUseCase(PromoRepositoryImpl(publicApi, consumerApi, apiCaller)),
            ),
            PizzaSelectionHandler(),
            navigator,
            NoClicks,
        )
        // The wait lasts until loading clears, after which the default selections are in place.
        awaitUntil { !pizza.uiState.value.isLoading }
        // The medium size is the default; toppings are optional.
        assertEquals(setOf("pizza-medium"), pizza.uiState.value.selectedOptions)
        // One section appears per extra, in menu order.
        assertEquals(listOf("pizza-size", "pizza-toppings"), pizza.uiState.value.data.sections.map { it.sectionKey })
        // A topping comes on the whole pizza; moving it to the left half keeps the topping.
        pizza.onOptionSelected("pizza-pepperoni")
        // Tapping a placement replaces the default whole placement but keeps the topping.
        pizza.onOptionSelected("pizza-pepperoni-left")
        pizza.onClickItemQuantity(2)
        assertEquals(setOf("pizza-medium", "pizza-pepperoni", "pizza-pepperoni-left"), pizza.uiState.value.selectedOptions)
        // (1099 + 200 + 150) x 2
        assertEquals(2898, pizza.calculateTotalPrice())

        pizza.onAddToCart()
        awaitUntil { navigator.navActions.value?.destination == StoreOrderDestination.route }
        val line = runBlocking { (carts.getCart() as Outcome.Success).result }.items.single()
        assertEquals("margherita-pizza", line.itemId)
        assertEquals(2, line.quantity)
        // The line stores the unit price, 1099 + 200 + 150 = 1449, which is half of the 2898
        // total.
        assertEquals(1449, line.price.value)
        val pepperoni = line.options.single { it.optionId == "pizza-pepperoni" }
        // Only the left placement remains under the pepperoni, because the whole placement was
        // replaced.
        assertEquals(listOf("pizza-pepperoni-left"), pepperoni.options.map { it.optionId })
    }

    @Test
    fun instructionsScreenTakesTheStoresLimitAndTheItemsInstruction() {
        val navigator = Navigator()
        // The view model loads the user and the store details itself. The Enabled state and its
        // maxLength come from the store details.
        val viewModel = ItemInstructionsViewModel(GetUserUseCase(users), GetStoreDetailsUseCase(stores), navigator)
        awaitUntil { viewModel.uiState.value.specialInstructionUIState is SpecialInstructionUIState.Enabled }
        assertEquals(140, viewModel.uiState.value.specialInstructionUIState.maxLength)

        // toSelectedItemDomain carries the cart line's instruction into the selection passed to
        // the view model.
        val selection = CartItemDomain(itemId = "classic-burger", specialInstructions = "Extra napkins").toSelectedItemDomain()
        viewModel.setSelectedItem(selection)
        assertEquals("Extra napkins", viewModel.uiState.value.specialInstructionsText)
        viewModel.setSpecialInstructionsText("No onions")
        assertEquals("No onions", viewModel.uiState.value.specialInstructionsText)
        // Going back emits a navigation action, and the action is not the cart route.
        viewModel.goBack()
        assertTrue(navigator.navActions.value != null)
        assertFalse(navigator.navActions.value?.destination == OrderCartScreenDestination.route)
    }

    private fun itemViewModel(navigator: Navigator, args: Map<String, Any?>): ItemViewModel {
        // A single GetMenuItemUseCase fills all four menu-item slots, so the combo-pricing and
        // reorder paths fetch items the same way here.
        val menuItem = GetMenuItemUseCase(menus)
        // The three incentive use cases share one SelectedIncentiveStore, so they read and write
        // the same incentive.
        val incentives = SelectedIncentiveStore()
        val useCases = ItemUseCases(
            getUserUseCase = GetUserUseCase(users),
            getStoreDetailsUseCase = GetStoreDetailsUseCase(stores),
            getCartUseCase = GetCartUseCase(carts),
            getMenuItemUseCase = menuItem,
            getMenuItemWithComboPricingDisplayUseCase = menuItem,
            getMenuReorderItemUseCase = menuItem,
            getMenuReorderItemWithComboPricingDisplayUseCase = menuItem,
            getMostRecentReorderPresetCarouselUseCase = GetMostRecentReorderPresetCarouselUseCase(ReorderRepositoryImpl(consumerApi, apiCaller)),
            getCachedMenuItemUseCase = GetCachedMenuItemUseCase(menus, AssembleMenuItemUseCase()),
            getPresetsUseCase = GetPresetsUseCase(menus),
            getMakeItAComboUpsellItemUseCase = GetMakeItAComboUpsellItemUseCase(),
            getIncentiveBannerUseCase = GetIncentiveBannerUseCase(incentives),
            getSelectedIncentiveDataFlowUseCase = GetSelectedIncentiveDataFlowUseCase(incentives),
            manageIncentiveByLifecycleEventUseCase = ManageIncentiveByLifecycleEventUseCase(incentives),
            validateSelectedItem = ValidateSelectedItemUseCase(),
            validateSelectedItemV2 = ValidateSelectedItemUseCaseV2(),
            shouldShowOptionImagesUseCase = ShouldShowOptionImagesUseCase(),
            assembleMenuItemUseCase = AssembleMenuItemUseCase(),
            calculateSelectedItemPriceV2 = CalculateSelectedItemPriceUseCaseV2(),
            calculateSelectedItemPrice = CalculateSelectedItemPriceUseCase(),
            mapSelectedItemToCartItemUseCaseV2 = MapSelectedItemToCartItemUseCaseV2(),
            upsertItemCartUseCase = UpsertItemCartUseCase(carts, users),
            recordAppliedPromoCodeUseCase = RecordAppliedPromoCodeUseCase(PromoRepositoryImpl(publicApi, consumerApi, apiCaller)),
            firebaseAnalyticsUseCase = FirebaseAnalyticsUseCase(),
            mParticleAnalyticsUseCase = MParticleAnalyticsUseCase(),
        )
        val context = RuntimeEnvironment.getApplication()
        // Resources are resolved through the Robolectric application, so button texts such as Make
        // 1 required selection come out as real strings.
        val strings = object : StringResourcesProvider {
            override fun getString(id: Int, vararg args: Any): String = context.getString(id, *args)
        }
        return ItemViewModel(
            SavedStateHandle(args),
            useCases,
            strings,
            MenuItemAnalyticLogger(LogAnalyticEventSink),
            navigator,
            NoClicks,
            DynamicValues(),
            NoSingular,
            IncentiveLogs,
            ComboLogs,
        )
    }

    /**
     * These are the saved-state keys the view models read. The origin is turned into a string with
     * AddToCartOrigin.toString, and the category, menu and cursor are fixed.
     */
    private fun itemArgs(
        itemId: String,
        isNewItem: Boolean,
        origin: AddToCartOrigin,
        cartItemId: String = "",
    ): Map<String, Any?> = mapOf(
        "categoryId" to "specials",
        "itemId" to itemId,
        "cartItemId" to cartItemId,
        "isNewItem" to isNewItem,
        "addToCartOrigin" to AddToCartOrigin.toString(origin),
        "menuId" to "menu-main",
        "cursor" to "",
    )

    /** Runs the main looper until [condition] holds; the back end answers on OkHttp's threads. */
    private fun awaitUntil(condition: () -> Boolean) {
        // The deadline is 15 s. check() then throws IllegalStateException with "timed out", so a
        // stuck condition fails the test instead of hanging it.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
            // The 20 ms pause between polls gives work on other threads time to post back to the
            // main looper.
            Thread.sleep(20)
        }
    }

    /**
     * This runs every task already due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * ItemViewModel and PizzaItemViewModel both use this logger, and every click event it receives
     * is dropped.
     */
    private object NoClicks : ClickAnalyticLogger {
        override fun logClickEvent(clickName: ClickName, additionalProperties: Map<String, String>?, customParameters: Map<String, Any?>) = Unit
    }

    /**
     * Each method of this logger returns Unit and records nothing.
     */
    private object NoSingular : SingularAnalyticLogger {
        override fun initialize() = Unit
        override fun setConstantGlobalProperties() = Unit
        override fun setConsumerId(consumerId: String) = Unit
        override fun setStoreId(storeId: String) = Unit
        override fun logLogin() = Unit
        override fun logViewItem(currency: String, itemId: String, price: Double, itemName: String) = Unit
        override fun logAddToCart(contentName: String, currency: String, price: Double, contentId: String) = Unit
        override fun logCheckoutWebviewLoad(url: String, orderSessionId: String) = Unit
        override fun logOrderConfirmed(orderUuid: String?, cartId: String?) = Unit
    }

    /**
     * Banner impressions are accepted and discarded.
     */
    private object IncentiveLogs : IncentiveAnalyticLogger {
        override fun logBannerImpression(
            pageContext: String,
            incentiveId: String,
            incentiveType: String,
            selectedIncentiveTitle: String?,
            incentiveStatus: String,
            alwaysShowBanner: Boolean,
            incentiveDescription: String?,
            expirationTimeMillis: Long?,
        ) = Unit
    }

    /**
     * Combo taps, completions and dismissals are accepted and discarded.
     */
    private object ComboLogs : MakeItAComboAnalyticLogger {
        override fun logTapped(comboMenuItemId: String, itemName: String, priceDeltaCents: Int, numberOfCustomizations: Int, itemHasModifiers: Boolean) = Unit
        override fun logCompleted(comboMenuItemId: String, itemName: String) = Unit
        override fun logDismissed(comboMenuItemId: String, itemName: String) = Unit
    }
}
