/*
 * Builds the order, cart and checkout use cases and view models by hand over one
 * StorefrontTestBackEnd, so tests can drive them without the app's dependency graph. The
 * repositories are created once per wiring and shared: every view model that the factory functions
 * return gets the same carts, stores and navigator objects, while each call to cartViewModel or
 * checkoutViewModel builds a new view model with new use cases. addToCart writes straight through
 * the shared cart repository. await lets a test run the Robolectric main looper until asynchronous
 * state settles, and fails after ten seconds.
 */
package com.brarilio.calsadex.features.order

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.brarilio.calsadex.core.usecase.GetSignIntoRewardsBottomSheetUseCase
import com.brarilio.calsadex.features.cart.presentation.OrderCartViewModel
import com.brarilio.calsadex.features.checkout.presentation.CheckoutViewModel
import com.brarilio.calsadex.features.lwdd.usecase.CreateLwddStateStringUseCase
import com.brarilio.calsadex.features.lwdd.usecase.StartLwDDDeeplinkUseCase
import com.brarilio.calsadex.features.order.usecase.GetMenuUseCase
import com.brarilio.calsadex.features.order.usecase.GetOrdersHeaderInfoUseCase
import com.brarilio.calsadex.features.order.usecase.GetSduiRewardUseCase
import com.brarilio.calsadex.features.order.usecase.GetSelectedAddressUseCase
import com.brarilio.calsadex.features.order.usecase.OnNotificationsPermissionResultUseCase
import com.brarilio.calsadex.features.order.usecase.SetNotificationsPermissionVisitedUseCase
import com.brarilio.calsadex.features.order.usecase.ShouldShowNotificationsPermissionUseCase
import com.calsadex.data.repository.AppRepositoryImpl
import com.calsadex.data.repository.CartRepositoryImpl
import com.calsadex.data.repository.LwDDRepositoryImpl
import com.calsadex.data.repository.MenuRepositoryImpl
import com.calsadex.data.repository.NotificationsPreferencesRepositoryImpl
import com.calsadex.data.repository.SduiRepositoryImpl
import com.calsadex.data.repository.StoreRepositoryImpl
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.CheckLwDDButtonVisibilityUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDTraceIdUseCase
import com.calsadex.domain.usecase.lwdd.SetLwDDSourceUseCase
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.domain.usecase.reward.GetIncentiveBannerUseCase
import com.calsadex.domain.usecase.reward.SelectedIncentiveStore
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.notifications.usecase.SetNotificationsEnabledUseCase
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.Navigator
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The order, cart and checkout code wired by hand as the app's Hilt graph wires it, over the
 * stand-in back end.
 */
internal class OrderTestWiring(val backEnd: StorefrontTestBackEnd) {
    /**
     * The application context from Robolectric, used for string lookup and by the
     * notification-permission and LwDD use cases.
     */
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Resolves string resources through the real context, so the view models get the app's actual
     * texts, with the format arguments spread into getString.
     */
    val strings = object : StringResourcesProvider {
        override fun getString(id: Int, vararg args: Any): String = context.getString(id, *args)
    }
    /**
     * One navigator shared by both view models, so cart and checkout navigate through the same
     * instance.
     */
    val navigator = Navigator()
    val carts = CartRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller)
    val stores = StoreRepositoryImpl(backEnd.publicApi, backEnd.apiCaller)
    /**
     * Kept private because only the rewards sign-in sheet and LwDD use cases inside cartViewModel
     * need it.
     */
    private val apps = GetAppMetadataUseCase(AppRepositoryImpl(backEnd.publicApi, backEnd.consumerApi, backEnd.apiCaller))
    /**
     * The source setter and trace-id reader in cartViewModel both work on this same LwDD
     * repository instance.
     */
    private val lwdd = LwDDRepositoryImpl(backEnd.sessionStore)

    /**
     * getMenu and getHeader are single instances that tests invoke directly as suspend functions.
     */
    val getMenu = GetMenuUseCase(backEnd.users, MenuRepositoryImpl(backEnd.publicApi, backEnd.apiCaller))
    val getHeader = GetOrdersHeaderInfoUseCase(
        GetUserUseCase(backEnd.users),
        IsUserAuthenticatedUseCase(backEnd.users),
        stores,
        GetSelectedAddressUseCase(backEnd.users),
        strings,
    )

    /**
     * GetIncentiveBannerUseCase gets a new SelectedIncentiveStore on each call, so a selection
     * made in one cart view model does not reach the next.
     */
    fun cartViewModel() = OrderCartViewModel(
        carts,
        stores,
        GetUserUseCase(backEnd.users),
        GetSelectedAddressUseCase(backEnd.users),
        IsUserAuthenticatedUseCase(backEnd.users),
        GetIncentiveBannerUseCase(SelectedIncentiveStore()),
        GetSduiRewardUseCase(SduiRepositoryImpl(backEnd.gatewayApi, backEnd.json, backEnd.apiCaller)),
        GetSignIntoRewardsBottomSheetUseCase(apps, strings, CheckLwDDButtonVisibilityUseCase()),
        StartLwDDDeeplinkUseCase(context, apps, SetLwDDSourceUseCase(lwdd), GetLwDDTraceIdUseCase(lwdd), CreateLwddStateStringUseCase()),
        StorefrontSDUIDeeplinkHandlerUseCase(),
        navigator,
    )

    /**
     * Each call opens a preferences DataStore over a new temp file, so the visited flag of the
     * notification prompt starts unset for every checkout view model; the same store goes to the
     * should-show and set-visited use cases and to the view model, so they see each other's
     * writes.
     */
    fun checkoutViewModel() = PreferenceDataStoreFactory.create(
        produceFile = { File.createTempFile("checkout", ".preferences_pb") },
    ).let { dataStore ->
        CheckoutViewModel(
            carts,
            backEnd.users,
            OnNotificationsPermissionResultUseCase(
                SetNotificationsEnabledUseCase(
                    NotificationsPreferencesRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller),
                    emptySet(),
                    GetUserUseCase(backEnd.users),
                ),
            ),
            ShouldShowNotificationsPermissionUseCase(dataStore, IsNotificationsPermissionGrantedUseCase(context)),
            SetNotificationsPermissionVisitedUseCase(dataStore),
            strings,
            navigator,
            dataStore,
        )
    }

    /** Puts [quantity] of a stand-in menu item in the consumer's cart, as the item screen does. */
    fun addToCart(itemId: String, name: String, categoryId: String, quantity: Int) = runBlocking {
        // A user must already exist: getOrNull()!! throws if the back end returns no user.
        val storeId = backEnd.users.getUser().getOrNull()!!.preferredStoreId
        val item = CartItemDomain(itemId = itemId, menuId = "menu-main", categoryId = categoryId, name = name, quantity = quantity)
        carts.upsertItem(storeId, item, null)
    }

    /** Runs the main looper until [condition] holds, as a screen would wait for its state. */
    fun <T> await(read: () -> T, condition: (T) -> Boolean): T {
        // The deadline is ten seconds of wall-clock time.
        val end = System.currentTimeMillis() + 10_000
        // The condition is checked before any idling, so a condition that already holds returns at
        // once; otherwise there are up to about 500 passes of 20 ms each.
        while (!condition(read()) && System.currentTimeMillis() < end) {
            // Robolectric's main looper does not run posted work by itself; idle() runs what is
            // queued now, which moves main-thread coroutines and Compose work forward.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Reads once more after the loop, so the returned value is the one asserted, and on
        // timeout the failure message shows the last value read.
        return read().also { assertTrue("condition not met: $it", condition(it)) }
    }
}
