package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.features.order.model.HomePageCarouselCardUiState
import com.brarilio.calsadex.features.order.model.PromoCodeUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.firebaseAnalytics.toFirebaseAnalyticsMenuItem
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.promo.PromoCodeResultDomain
import com.calsadex.domain.model.promo.PromoCodeStatus
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.i18n.R
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StorePickerDestination
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrdersViewModel(
    private val ordersUseCases: OrdersUseCases,
    private val stringResourceProvider: StringResourcesProvider,
    private val navigator: Navigator,
    private val clickAnalyticLogger: ClickAnalyticLogger,
) : ViewModel() {

    fun onClickFeaturedItem(featuredItemDomain: FeaturedItemDomain) {
        // The analytics event is sent before navigation, so it is logged even if navigation leaves
        // this screen.
        ordersUseCases.firebaseAnalyticsUseCase(
            FirebaseAnalyticsUseCase.CheckersGAEvent.SelectItem(
                menuItem = featuredItemDomain.toFirebaseAnalyticsMenuItem()
            )
        )
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = featuredItemDomain.categoryId,
                itemId = featuredItemDomain.id,
                itemIdToUpdateStoreItemUI = featuredItemDomain.id,
                shouldUpdateStoreItemUI = true,
                itemOrigin = AddToCartOrigin.FeaturedItem,
                menuId = featuredItemDomain.menuId,
                cursor = featuredItemDomain.cursor
            )
        )
    }

    private fun logFirebaseItemClick(menuItemDomain: MenuItemDomain) {
        ordersUseCases.firebaseAnalyticsUseCase(
            FirebaseAnalyticsUseCase.CheckersGAEvent.SelectItem(
                menuItem = menuItemDomain.toFirebaseAnalyticsMenuItem()
            )
        )
    }

    fun onHomePageCarouselCardClick(card: HomePageCarouselCardUiState) {
        // An item is opened only when both menuId and itemId are non-empty. Any other card is
        // treated as a link, and a null link is passed on as "".
        if (!card.menuId.isNullOrEmpty() && !card.itemId.isNullOrEmpty()) {
            clickAnalyticLogger.logClickEvent(
                clickName = ClickName.HomePageClick,
                dynamicFields = mapOf("item_id" to card.itemId)
            )
            navigator.navigate(
                StoreItemDestination.getRouteWithSpecifiedArguments(
                    categoryId = "",
                    itemId = card.itemId,
                    itemIdToUpdateStoreItemUI = card.itemId,
                    shouldUpdateStoreItemUI = true,
                    itemOrigin = AddToCartOrigin.MenuItem,
                    menuId = card.menuId
                )
            )
        } else {
            clickAnalyticLogger.logClickEvent(
                clickName = ClickName.HomePageClick,
                dynamicFields = mapOf("link" to card.buttonLink.orEmpty())
            )
            ordersUseCases.startBrowserUseCase(card.buttonLink.orEmpty())
        }
    }

    fun onPromoCodeTextChange(text: String) {
        // Typing clears any earlier error so a stale message is not shown against new text.
        updatePromoCodeUiState { it.copy(text = text, errorMessage = null) }
    }

    fun onPromoCodeSubmit() {
        // Surrounding whitespace is dropped. A blank code returns with no error and no loading
        // state.
        val code = _uiState.value.promoCodeUiState.text.trim()
        if (code.isEmpty()) return
        // Checked after the empty-code test and before launching. isLoading is set synchronously
        // below, so a second tap during a request returns here.
        if (_uiState.value.promoCodeUiState.isLoading) return
        updatePromoCodeUiState { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val storeId = _uiState.value.storeId
            val menuId = ordersUseCases.getMenuUseCase()
                .getOrNull()
                ?.id
            // Without a menu id the search cannot run. showPromoCodeError also clears isLoading,
            // so the field never stays stuck loading.
            if (menuId == null) {
                showPromoCodeError(PromoCodeStatus.UNSPECIFIED)
                return@launch
            }
            val result = ordersUseCases.searchPromoByCodeUseCase(
                storeId = storeId,
                menuId = menuId,
                promoCode = code,
            )
            // A Success with a null result is treated like a Failure, and both show the generic
            // error.
            when (result) {
                is Outcome.Success -> result.result?.let { handlePromoSuccess(it, menuId, code) }
                    ?: showPromoCodeError(PromoCodeStatus.UNSPECIFIED)
                is Outcome.Failure -> showPromoCodeError(PromoCodeStatus.UNSPECIFIED)
            }
        }
    }

    private fun handlePromoSuccess(
        domain: PromoCodeResultDomain,
        menuId: String,
        promoCode: String,
    ) {
        // Any status other than VALID maps to its own message in promoCodeErrorMessage.
        if (domain.status != PromoCodeStatus.VALID) {
            showPromoCodeError(domain.status)
            return
        }

        // A promo tied to an item clears the field and opens that item with the code attached.
        // Otherwise the code is recorded and only announced with a toast.
        if (!domain.itemId.isNullOrEmpty()) {
            updatePromoCodeUiState { it.copy(isLoading = false, text = "", errorMessage = null) }
            navigateToPromoItem(domain.itemId, menuId, promoCode, domain.preselectedOptionIds)
        } else {
            viewModelScope.launch {
                ordersUseCases.recordAppliedPromoCodeUseCase(promoCode, "")
                val displayName = promoCode
                showAppliedAtCheckoutToast(displayName)
                // isLoading stays true until recording finishes, so repeated submits are ignored
                // until then.
                updatePromoCodeUiState { it.copy(isLoading = false, text = "", errorMessage = null) }
            }
        }
    }

    private fun showAppliedAtCheckoutToast(displayName: String) {
        _uiState.update {
            it.copy(
                appliedAtCheckoutToastMessage = stringResourceProvider.getString(
                    com.jalvivio.client.android.app.checkersandrallys.R.string.deal_applied_at_checkout,
                    displayName
                )
            )
        }
    }

    /**
     * The message stays in state until this is called, so a shown toast must be cleared here.
     */
    fun clearAppliedAtCheckoutToastMessage() {
        _uiState.update { it.copy(appliedAtCheckoutToastMessage = null) }
    }

    private fun navigateToPromoItem(
        itemId: String,
        menuId: String,
        promoCode: String,
        preselectedOptionIds: List<String>,
    ) {
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = "",
                itemId = itemId,
                itemIdToUpdateStoreItemUI = itemId,
                shouldUpdateStoreItemUI = true,
                itemOrigin = AddToCartOrigin.PromoCode,
                menuId = menuId,
                promoCode = promoCode,
                preselectedOptionIds = preselectedOptionIds.joinToString(",")
            )
        )
    }

    private fun showPromoCodeError(status: PromoCodeStatus) {
        updatePromoCodeUiState {
            it.copy(isLoading = false, errorMessage = promoCodeErrorMessage(status))
        }
    }

    private fun updatePromoCodeUiState(transform: (PromoCodeUiState) -> PromoCodeUiState) {
        _uiState.update { it.copy(promoCodeUiState = transform(it.promoCodeUiState)) }
    }

    private fun promoCodeErrorMessage(status: PromoCodeStatus): String = when (status) {
        PromoCodeStatus.REDEEMED ->
            stringResourceProvider.getString(R.string.promo_code_error_redeemed)

        PromoCodeStatus.EXPIRED ->
            stringResourceProvider.getString(R.string.promo_code_error_expired)

        PromoCodeStatus.DEACTIVATED ->
            stringResourceProvider.getString(R.string.promo_code_error_deactivated)

        PromoCodeStatus.PROTECTED ->
            stringResourceProvider.getString(R.string.promo_code_error_protected)

        PromoCodeStatus.NOT_FOUND ->
            stringResourceProvider.getString(R.string.promo_code_error_not_found)

        // VALID is listed only so the when stays exhaustive. It shares the generic message with
        // UNSPECIFIED.
        PromoCodeStatus.VALID, PromoCodeStatus.UNSPECIFIED ->
            stringResourceProvider.getString(R.string.promo_code_error_unspecified)
    }

    fun onClickChange() {
        // Only a non-pickup order with no error goes to the location picker. Pickup or an error
        // state restarts at the store picker with the back stack cleared.
        if (_uiState.value.fulfillmentType != FulfillmentType.PICKUP && !_uiState.value.hasError) {
            goToLocationPickerScreen()
        } else {
            navigator.navigateAndClearBackStack(StorePickerDestination.route)
        }
    }
}
