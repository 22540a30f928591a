package com.calsadex.domain.model

import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.cart.CartItemOptionDomain
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.model.menu.toOptionIds
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The rules the item, cart and menu screens rest on: price text, the selection tree the item
 * screen edits, the cart line id that decides whether an add updates an existing line, and which
 * control an extra is drawn with.
 */
class DomainModelRulesTest {

    private lateinit var savedLocale: Locale

    @Before
    fun setUp() {
        savedLocale = Locale.getDefault()
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        Locale.setDefault(savedLocale)
    }

    @Test
    fun priceIsShownFromMinorUnitsInItsCurrency() {
        assertEquals("$12.99", Price(1299, "USD").displayPrice())
        assertEquals("$0.05", Price(5, "USD").displayPrice())
        assertEquals("-$1.00", Price(-100, "USD").displayPrice())
        assertEquals("£3.50", Price(350, "GBP").displayPrice())
        assertEquals("¥500", Price(500, "JPY").displayPrice())
        assertEquals(Price(450, "USD"), Price(300, "USD") + Price(150, "USD"))
    }

    @Test
    fun selectionUpdatesChangeTheTreeAndReturnADistinctCopy() {
        val selections = ItemSelections("burger")

        // A builder ignores the result: the change must be in the selection itself.
        selections.updateOption("sauces", "bbq", 1, parentOptionId = null)
        selections.updateOption("amount", "extra", 2, parentOptionId = "bbq")
        assertEquals(2, selections.getOption("extra")?.quantity)

        // A view model keeps the result: a new instance that later changes do not reach.
        val snapshot = selections.updateQuantity(3)
        assertNotSame(selections, snapshot)
        assertTrue(snapshot != selections)
        assertEquals(3, snapshot.quantity)
        selections.updateOption("sauces", "ranch", 1, parentOptionId = null)
        assertNull(snapshot.getOption("ranch"))

        // Quantity 0 deselects, dropping the nested choices with the option.
        val deselected = snapshot.updateOption("sauces", "bbq", 0, parentOptionId = null)
        assertNull(deselected.getOption("bbq"))
        assertNull(deselected.getOption("extra"))

        // A nested choice under an option that is not chosen is ignored.
        val unchanged = deselected.updateOption("amount", "light", 1, parentOptionId = "bbq")
        assertNull(unchanged.getOption("light"))
    }

    @Test
    fun cartLineIdDependsOnChoicesNotOnOrderOrQuantity() {
        val sauce = CartItemOptionDomain("bbq", "sauces", options = listOf(CartItemOptionDomain("extra", "amount", quantity = 2)))
        val bacon = CartItemOptionDomain("bacon", "toppings")
        val line = CartItemDomain(itemId = "burger", quantity = 1, options = listOf(sauce, bacon))

        assertEquals("burger[bbq*1[extra*2],bacon*1]", line.generateCartItemEntityId())
        assertEquals(
            line.generateCartItemEntityId(),
            line.copy(quantity = 4, options = listOf(bacon, sauce)).generateCartItemEntityId(),
        )
        assertTrue(line.generateCartItemEntityId() != line.copy(specialInstructions = "no onions").generateCartItemEntityId())
        assertEquals(listOf("bbq", "extra", "bacon"), line.allNestedOptions.map { it.optionId })

        // Reopening a line on the item screen gives the same tree back.
        val reopened = line.copy(quantity = 2, specialInstructions = "well done").toSelectedItemDomain()
        assertEquals(2, reopened.quantity)
        assertEquals("well done", reopened.instruction.text)
        assertEquals(2, reopened.getOption("extra")?.quantity)
        assertEquals(listOf("bbq", "bacon"), reopened.root.children.map { it.optionId })

        val preset = PresetCarouselDomain(itemId = "burger", name = "Usual", options = line.options)
        assertEquals(listOf("bbq", "extra", "bacon"), preset.toOptionIds())
    }

    @Test
    fun extraKindFollowsItsLimits() {
        val radio = ExtraDomain(extraId = "size", minNumOptions = 1, maxNumOptions = 1)
        val checkboxes = ExtraDomain(extraId = "toppings", maxNumOptions = 3)
        val unlimited = ExtraDomain(extraId = "toppings", maxNumOptions = 0)
        val stepper = ExtraDomain(extraId = "sauces", maxNumOptions = 1, maxAggregateOptionsQuantity = 4)

        assertTrue(radio.isSingleSelect() && !radio.isMultiSelect() && !radio.isAggregateQuantity())
        assertTrue(checkboxes.isMultiSelect() && !checkboxes.isSingleSelect())
        assertTrue(unlimited.isMultiSelect())
        assertTrue(stepper.isAggregateQuantity() && !stepper.isSingleSelect() && !stepper.isMultiSelect())
    }
}
