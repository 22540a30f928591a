package com.brarilio.calsadex.features.order.model

import androidx.compose.ui.graphics.Color
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.app.TabHeaderImageAlignment
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus

/** What the store header says: the title, the store's status and times, and the delivery details. */
data class OrdersHeaderDetails(
    val headerTitleText: String = "",
    val headerSubtitleText: String = "",
    val headerImageUrl: String = "",
    val tabHeaderImageUrl: String = "",
    val tabHeaderImageAlignment: TabHeaderImageAlignment = TabHeaderImageAlignment.LEFT,
    val storeOpenStatus: StorefrontStatus? = null,
    val hiFiTime: HiFiTime = HiFiTime(),
    val closedMessage: String = "",
    val deliveredFrom: String = "",
    val eta: Int = 0,
    val deliveryFee: String = "",
    val isScheduleOrderEnabled: Boolean = false,
    val headerStyle: HeaderSectionModel.HeaderStyle = HeaderSectionModel.HeaderStyle.REGULAR,
)

/** The recent-order card: what the order is doing, its steps, and the page that tracks it. */
data class OrderTrackerUiState(
    val label: String,
    val description: String,
    val buttonText: String,
    val progressBarSteps: List<ProgressBarStepUiModel>? = null,
    val trackingUrl: String? = null,
)

/** One step of the order's progress bar; [drawableId] null draws the receipt icon. */
data class ProgressBarStepUiModel(
    val title: String,
    val drawableId: Int?,
    val isCurrent: Boolean,
    val status: String,
    val timeStamp: Long,
)

/** The promo code field under the header. */
data class PromoCodeUiState(
    val text: String = "",
    val errorMessage: String? = null,
    val isLoading: Boolean = false,
    val isEnabled: Boolean = false,
)

/** The merchant's promoted cards above the menu; a null [backgroundColor] draws none. */
data class HomePageCarouselUiState(
    val title: String = "",
    val cards: List<HomePageCarouselCardUiState> = emptyList(),
    val backgroundColor: Color? = null,
)

/** A card opens the item when [itemId] and [menuId] are set, otherwise [buttonLink] in a browser. */
data class HomePageCarouselCardUiState(
    val imageUrl: String,
    val itemId: String? = null,
    val menuId: String? = null,
    val buttonLink: String? = null,
)

/** A server-driven carousel: the page, and the components of the group shown. */
data class SduiCarouselUiState(
    val loadingIndicatorState: LoadingIndicatorState = LoadingIndicatorState.Loading,
    val page: MosaicPage? = null,
    val components: List<MosaicComponent> = emptyList(),
)

/** A server-driven sheet: whether it shows, which group of the page it draws, and the page. */
data class SduiBottomSheetUiState(
    val isVisible: Boolean = false,
    val groupName: String? = null,
    val page: MosaicPage? = null,
)

/** The featured items row and its title. */
data class FeaturedItemUiState(
    val featuredItems: List<FeaturedItemDomain> = emptyList(),
    val title: String = "",
)
