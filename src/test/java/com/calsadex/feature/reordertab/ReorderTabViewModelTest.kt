/*
 * Creates a past order by adding two burgers to the cart and posting the checkout form. It then
 * checks that the reorder tab lists the order with its price and date. Reordering must restore the
 * same cart line in the same quantity. The setup and the view model share one cart repository, so
 * the assertions read the cart that the reorder changed.
 */
package com.calsadex.feature.reordertab

import android.os.Looper
import com.brarilio.android.core.Outcome
import com.calsadex.data.repository.CartRepositoryImpl
import com.calsadex.data.repository.ReorderRepositoryImpl
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.cart.CartItemOptionDomain
import com.calsadex.domain.usecase.reorder.GetReorderItemsUseCase
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.reordertab.presentation.ReorderTabUiState
import com.calsadex.feature.reordertab.presentation.ReorderTabViewModel
import com.calsadex.feature.reordertab.usecase.AddReorderItemToCartUseCase
import com.calsadex.lib.navigation.Navigator
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReorderTabViewModelTest {

    private lateinit var backEnd: StorefrontTestBackEnd

    @Before
    fun setUp() {
        backEnd = StorefrontTestBackEnd()
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun thePastOrderIsListedAndReorderPutsItBackInTheCart() {
        val carts = CartRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller)
        val bacon = CartItemOptionDomain(optionId = "top-bacon", extraId = "toppings")
        // The reordered line must come back with this bacon option for its entity id to match
        // below.
        val burger = CartItemDomain(itemId = "classic-burger", menuId = "menu-main", name = "Classic Burger", quantity = 2, options = listOf(bacon))
        runBlocking {
            // The cast throws if the user fails to load; the cart line goes to the user's
            // preferred store.
            val storeId = (backEnd.users.getUser() as Outcome.Success).result.preferredStoreId
            carts.upsertItem(storeId, burger, replacedLineId = null)
        }
        placeOrder()
        // Reloads the cart from the back end, so the emptiness checked next is the cart after
        // checkout.
        runBlocking { carts.getCart() }
        assertTrue(carts.cart.value.items.isEmpty())

        val viewModel = ReorderTabViewModel(
            GetReorderItemsUseCase(ReorderRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller)),
            AddReorderItemToCartUseCase(carts, backEnd.users),
            carts,
            Navigator(),
        )
        val listed = await(viewModel) { !it.isLoading }
        val row = listed.items.single()
        assertEquals("Classic Burger", row.item.itemName)
        // $8.49 here and 849 as the cart line's price below agree, so that price is kept in
        // hundredths.
        assertEquals("$8.49", row.item.displayPrice)
        assertEquals("Ordered today", row.item.lastOrderDisplay)

        viewModel.onClickReorder(row.item)

        // One reorder brings back the whole past quantity of 2, not a single unit.
        val reordered = await(viewModel) { state -> state.items.single().cartQuantity == 2 }
        assertEquals(2, reordered.items.single().cartQuantity)
        val line = carts.cart.value.items.single()
        assertEquals(burger.generateCartItemEntityId(), line.generateCartItemEntityId())
        assertEquals(849, line.price.value)
    }

    /** The checkout page's "Place order" button, as the WebView would post it. */
    private fun placeOrder() {
        // The stored session's JWT is the token field of the posted form; !! throws if no session
        // is stored.
        val jwt = runBlocking { backEnd.sessionStore.get() }!!.jwt
        val request = Request.Builder()
            .url("https://storefront.example/checkout")
            .post(FormBody.Builder().add("token", jwt).build())
            .build()
        OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code) }
    }

    /**
     * Polls every 20 ms for up to 10 s, then rechecks the returned state, so a timeout fails with
     * that state in the message.
     */
    private fun await(viewModel: ReorderTabViewModel, condition: (ReorderTabUiState) -> Boolean): ReorderTabUiState {
        val end = System.currentTimeMillis() + 10_000
        while (!condition(viewModel.uiState.value) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.uiState.value.also { assertTrue("condition not met: $it", condition(it)) }
    }
}
