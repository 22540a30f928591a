package com.brarilio.calsadex.features.order.presentation

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarilio.calsadex.features.order.model.CategoriesWrapper
import com.brarilio.calsadex.features.order.model.FeaturedItemSectionModel
import com.brarilio.calsadex.features.order.model.HeaderSectionModel
import com.brarilio.calsadex.features.order.model.HomePageCarouselUiState
import com.brarilio.calsadex.features.order.model.MenuSectionModel
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.brarilio.calsadex.features.order.model.SignInSectionModel
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.lib.ui.model.BannerSectionModel

/** Sizes of the menu list that are not design tokens. */
internal object AppTheme {
    val layout = Layout()

    /** [menuLastCategorySpacerItemHeight] is one spacer row under a short last category. */
    class Layout(val menuLastCategorySpacerItemHeight: Dp = 96.dp)
}

/** A menu component previewed on a surface with the content background. */
@Preview(showBackground = true)
internal annotation class PreviewWithContentSurface

/** A screen previewed on a phone and on a small phone. */
@Preview(device = Devices.PIXEL_7)
@Preview(device = Devices.NEXUS_5)
internal annotation class DevicePreviews

/** A single component previewed on its own background. */
@Preview(showBackground = true)
internal annotation class PreviewComponent

/** The menu data the previews draw. */
internal object StubData {
    object Menu {
        object CategoryId {
            const val ENTREES = "entrees"
        }

        object CategoryName {
            const val ENTREES = "Entrees"
        }

        val categories: List<CategoryDomain> = listOf(
            CategoryDomain(
                id = CategoryId.ENTREES,
                name = CategoryName.ENTREES,
                items = listOf(
                    MenuItemDomain(itemId = "burger", name = "Classic burger", description = "Beef, cheese, pickles", price = Price(599, "USD")),
                    MenuItemDomain(itemId = "chicken", name = "Chicken sandwich", description = "Crispy, with slaw", price = Price(649, "USD")),
                ),
            ),
        )
    }
}

/** Section models with sample content, for the previews of the menu screen. */
internal object OrdersSectionModelProvider {
    fun headerSection() = HeaderSectionModel {
        state = HeaderSectionModel.HeaderSectionUiState {
            headerDetails = OrdersHeaderDetails(headerTitleText = "Welcome", headerSubtitleText = "Main Street")
        }
    }

    fun rewardPillSection() = RewardPillSectionModel()

    fun reorderSection() = mockReorderSectionModel

    fun bannerSection() = BannerSectionModel()

    fun featuredItemsSection() = FeaturedItemSectionModel()

    fun menuSection(condensedMenuEnabled: Boolean, homePageCarouselUiState: HomePageCarouselUiState? = null) =
        MenuSectionModel {
            state = MenuSectionModel.MenuSectionUiState {
                categoriesWrapper = CategoriesWrapper(StubData.Menu.categories)
                this.condensedMenuEnabled = condensedMenuEnabled
                this.homePageCarouselUiState = homePageCarouselUiState
            }
        }

    fun signInSection() = SignInSectionModel()
}
