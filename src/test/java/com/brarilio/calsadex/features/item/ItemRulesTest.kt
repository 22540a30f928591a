/*
 * Tests the item rules directly, plus one composable. It covers each extra's minimum and maximum
 * checks, including extras nested under a chosen option, the unit price of a cart line, the
 * stepper limits of a quantity extra, the pizza handler's tap logic, and the add-to-cart button's
 * check on validity. The fixtures come from the option helper at the bottom. They form a burger
 * whose required side has a fries option, which nests a required salt extra, plus optional
 * toppings capped at two. Each test builds its own selections, so no choice carries over between
 * tests.
 */
package com.brarilio.calsadex.features.item

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.buildStepperOptionUiModels
import com.brarilio.calsadex.features.item.presentation.AddToCartButton
import com.brarilio.calsadex.features.item.presentation.pizza.PizzaSelectionHandler
import com.brarilio.calsadex.features.item.usecase.MapSelectedItemToCartItemUseCaseV2
import com.brarilio.calsadex.features.item.usecase.ValidateSelectedItemUseCase
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.usecase.MaximumExceeded
import com.calsadex.domain.usecase.MinimumNotMet
import com.calsadex.domain.usecase.Valid
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.persistentMapOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The rules of choosing options: an extra's bounds (nested extras of a chosen option included),
 * the price of a configured line, the share of a quantity extra's total, the pizza screen's
 * choosing, and the add-to-cart button that adds only a valid selection.
 */
@RunWith(RobolectricTestRunner::class)
class ItemRulesTest {

    /**
     * The rule starts with no content because the last test sets content on an activity it builds
     * itself with Robolectric.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * This is a required single choice nested under fries. Validation counts it only once fries is
     * chosen.
     */
    private val salt = ExtraDomain(
        extraId = "salt",
        options = persistentListOf(option("salted"), option("unsalted")),
        minNumOptions = 1,
        maxNumOptions = 1,
    )
    /**
     * This is a required single choice. Fries adds 100 cents and carries the salt extra, and salad
     * adds 150.
     */
    private val side = ExtraDomain(
        extraId = "side",
        options = persistentListOf(option("fries", 100, persistentListOf(salt)), option("salad", 150)),
        minNumOptions = 1,
        maxNumOptions = 1,
    )
    /**
     * No minimum is passed, so an empty choice validates as Valid below. Three choices exceed the
     * maximum of two.
     */
    private val toppings = ExtraDomain(
        extraId = "toppings",
        options = persistentListOf(option("bacon", 150), option("cheese", 75), option("onion", 50)),
        maxNumOptions = 2,
    )
    /**
     * The base price is 699 cents, and every option price below adds to it.
     */
    private val burger = MenuItemDomain(itemId = "burger", price = Price(699, "USD"), extras = persistentListOf(side, toppings))

    @Test
    fun extrasAreCheckedAgainstTheirBoundsIncludingTheNestedOnesOfAChosenOption() {
        val validate = ValidateSelectedItemUseCase()
        val selections = ItemSelections("burger")
        // With nothing chosen, the side misses its minimum of one. Salt is absent from the result
        // because fries is not chosen.
        assertEquals(mapOf("side" to MinimumNotMet(1), "toppings" to Valid), validate(burger, selections))

        selections.updateOption("side", "fries", 1, null)
        listOf("bacon", "cheese", "onion").forEach { selections.updateOption("toppings", it, 1, null) }
        // The fries bring their own required salt; three toppings exceed the two allowed.
        assertEquals(
            mapOf("side" to Valid, "salt" to MinimumNotMet(1), "toppings" to MaximumExceeded(2)),
            validate(burger, selections),
        )
        // The last argument names the parent option, so the salt choice is tied to the fries. On
        // the next line, quantity 0 takes onion back out and leaves two toppings.
        selections.updateOption("salt", "salted", 1, "fries")
        selections.updateOption("toppings", "onion", 0, null)
        // Comparing the set of values shows that every extra, nested salt included, is Valid
        // without listing the keys.
        assertEquals(setOf(Valid), validate(burger, selections).values.toSet())
    }

    @Test
    fun aLineIsPricedWithItsOptionsAndKeepsTheNestedChoices() {
        // The selections returned by updateQuantity are what the later updates and the mapping
        // work on.
        val selections = ItemSelections("burger").updateQuantity(2)
        selections.updateOption("side", "fries", 1, null)
        selections.updateOption("salt", "salted", 1, "fries")
        selections.updateOption("toppings", "bacon", 1, null)
        // getOrNull()!! turns a failed mapping into a NullPointerException that fails the test.
        val line = MapSelectedItemToCartItemUseCaseV2()(burger, selections, null).getOrNull()!!
        // The unit price is 699 + 100 for fries + 150 for bacon = 949. Salt adds 0, and the
        // quantity of 2 is stored apart rather than multiplied in.
        assertEquals(699 + 100 + 150, line.price.value)
        assertEquals(2, line.quantity)
        // The salt choice stays under the fries option instead of sitting at the top level of the
        // line.
        assertEquals(listOf("salted"), line.options.single { it.optionId == "fries" }.options.map { it.optionId })
    }

    @Test
    fun quantityOptionsShareTheExtrasTotal() {
        // This uses the domain's ready-made counter extra. The test depends on its first two
        // options and on the total of 4 asserted below.
        val sauces = ExtraDomain.DUMMY_COUNTER_EXTRA
        val (ketchup, bbq) = sauces.options
        val models = buildStepperOptionUiModels(
            sauces,
            persistentMapOf(ketchup.optionId to SelectedOptionDomain(ketchup.optionId, sauces.extraId, 3)),
        )
        // The total is 4: ketchup holds 3, so it may reach 4 and the others only 1.
        assertEquals(4f, models.getValue(ketchup.optionId).maxValue)
        // An option's room is the total minus what the others hold. For bbq that is 4 - 3 = 1; for
        // ketchup it is 4 - 0 = 4.
        assertEquals(1f, models.getValue(bbq.optionId).maxValue)
        // Every option reports the extra's total of 4 as its over-limit quantity, whatever it
        // holds itself.
        assertEquals(4, models.getValue(bbq.optionId).overLimitQuantity)
    }

    @Test
    fun pizzaChoicesReplaceToggleAndCarryTheirPlacement() {
        // whole is the default, which is why tapping a topping alone also selects p-whole.
        val placement = ExtraDomain(
            extraId = "placement",
            options = persistentListOf(option("left"), option("whole").copy(isDefault = true), option("right")),
            minNumOptions = 1,
            maxNumOptions = 1,
        )
        // These are renamed copies, so pepperoni's placement ids p-left, p-whole and p-right
        // differ from the base extra's ids.
        val pepperoniPlacement = placement.copy(
            extraId = "p-placement",
            options = placement.options.map { it.copy(optionId = "p-" + it.optionId) }.toPersistentList(),
        )
        val size = ExtraDomain(extraId = "size", options = persistentListOf(option("small"), option("large")), minNumOptions = 1, maxNumOptions = 1)
        val pizzaToppings = ExtraDomain(
            extraId = "pizza-toppings",
            options = persistentListOf(
                option("pepperoni", extras = persistentListOf(pepperoniPlacement)),
                option("olives"),
                option("onions"),
            ),
            maxNumOptions = 2,
        )
        val pizza = MenuItemDomain(itemId = "pizza", extras = persistentListOf(size, pizzaToppings))
        val handler = PizzaSelectionHandler()
        // The parent map lets applySelection find which topping a placement id such as p-left
        // belongs to, so it can add that topping too.
        val parents = handler.buildParentMap(pizza)
        // Each tap returns the selected set that results from tapping the id over the current set.
        fun tap(id: String, current: Set<String>) = handler.applySelection(id, current, pizza, parents)

        val small = tap("small", emptySet())
        // Size allows one choice, so tapping large replaces small instead of adding to it.
        assertEquals(setOf("large"), tap("large", small))
        // A topping comes with its default placement; its placement alone brings the topping.
        assertEquals(setOf("pepperoni", "p-whole"), tap("pepperoni", emptySet()))
        assertEquals(setOf("pepperoni", "p-left"), tap("p-left", emptySet()))
        // The extra is full at two toppings; dropping the topping drops its placement.
        val full = setOf("pepperoni", "p-whole", "olives")
        // Two toppings already meet the maximum, so onions is refused and the same set comes back.
        // The placement p-whole does not count toward that maximum.
        assertEquals(full, tap("onions", full))
        // Tapping a chosen topping turns it off and takes its placement with it, which leaves the
        // empty set.
        assertEquals(emptySet<String>(), tap("pepperoni", setOf("pepperoni", "p-whole")))
    }

    @Test
    fun addToCartButtonAddsOnlyAValidSelection() {
        // The button's isItemValid lambda reads this on each click, so changing it between clicks
        // changes what the next click does.
        var valid = false
        var adds = 0
        // setup() takes the activity through create, start and resume, so setContent attaches a
        // composition that the rule can find.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            PrismTheme {
                AddToCartButton(
                    quantity = 1,
                    onClickItemQuantity = {},
                    isButtonEnabled = true,
                    isItemValid = { valid },
                    getInvalidExtraLocalIndex = { -1 },
                    storeOpenStatus = StorefrontStatus.OPEN,
                    goToStorePicker = {},
                    orderOnline = {},
                    loading = LoadingIndicatorState.Success,
                    addToCartButtonStartText = "Add to cart",
                    onClickAddToCart = { adds++ },
                    addToCartButtonEndText = "$6.99",
                    onClickPreferencesCard = {},
                    dealBannerTitle = null,
                    alwaysShowBanner = false,
                    enableItemPreferences = true,
                    selectedItem = ItemSelections("burger"),
                    specialInstructionsMaxLength = 140,
                )
            }
        }
        // The button is enabled but the item is invalid, so this click must not reach
        // onClickAddToCart.
        composeRule.onNodeWithTag("ItemSelectButton").performClick()
        assertEquals(0, adds)
        valid = true
        composeRule.onNodeWithTag("ItemSelectButton").performClick()
        // Once valid is true, the same button adds exactly once.
        assertEquals(1, adds)
    }

    private fun option(id: String, cents: Int = 0, extras: PersistentList<ExtraDomain> = persistentListOf()) =
        OptionDomain(optionId = id, name = id, price = Price(cents, "USD"), extras = extras)
}
