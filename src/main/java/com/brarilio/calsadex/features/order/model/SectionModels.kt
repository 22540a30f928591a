/*
 * Describes the menu screen as one model per section, each pairing a state holder with a callbacks
 * holder. Every class takes a receiver block and runs it from init after its property
 * initializers, so the block overrides only what it assigns. Everything else keeps its default:
 * empty or hidden state, and callbacks that do nothing. OrdersScreenModel bundles all seven
 * section models, so the screen can be handed a single object. The nested builder classes reach
 * the same values through chained setters, and each build call forwards those values into the
 * block constructor.
 */
package com.brarilio.calsadex.features.order.model

import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.lib.ui.model.BannerSectionModel

/*
 * The menu screen is drawn from one model per section. Each is built with a block, as
 * `HeaderSectionModel { state = …; callbacks = … }`, so OrdersContent can set state and actions
 * side by side.
 */

/** The store header: pickup/delivery switch, store card and the recent-order card. */
class HeaderSectionModel(block: HeaderSectionModel.() -> Unit = {}) {
    // These are plain var properties, not Compose snapshot state, so Compose does not observe a
    // reassignment of state or callbacks on an existing model by itself.
    var state: HeaderSectionUiState = HeaderSectionUiState()
    var callbacks: HeaderSectionCallbacks = HeaderSectionCallbacks()

    // This runs after the two property initializers above because Kotlin runs initializers and
    // init blocks in textual order. A property declared below this block would overwrite whatever
    // the block assigned to it. Every block-built class in this file keeps that order.
    init {
        block()
    }

    /** How the header title is drawn, as the merchant's configuration chooses. */
    enum class HeaderStyle {
        REGULAR,
        WITH_MERCHANT_LOGO,
        PERSONALIZED_GREETING,
    }

    // The defaults describe a pickup header in the regular style, with the change-store button
    // shown and no recent-order card.
    class HeaderSectionUiState(block: HeaderSectionUiState.() -> Unit = {}) {
        var fulfillmentType: FulfillmentType = FulfillmentType.PICKUP
        var headerDetails: OrdersHeaderDetails = OrdersHeaderDetails()
        var mostRecentOrder: OrderTrackerUiState? = null
        var showChangeStoreButton: Boolean = true
        var headerStyle: HeaderStyle = HeaderStyle.REGULAR

        init {
            block()
        }

        /** The builder form the split-experience selector uses, with setters that chain. */
        class HeaderSectionUiStateBuilder {
            var fulfillmentType: FulfillmentType = FulfillmentType.PICKUP
            var headerDetails: OrdersHeaderDetails = OrdersHeaderDetails()
            var mostRecentOrder: OrderTrackerUiState? = null
            var showChangeStoreButton: Boolean = true
            var headerStyle: HeaderStyle = HeaderStyle.REGULAR

            fun setFulfillmentType(value: FulfillmentType) = apply { fulfillmentType = value }
            fun setHeaderDetails(value: OrdersHeaderDetails) = apply { headerDetails = value }
            fun setShowChangeStoreButton(value: Boolean) = apply { showChangeStoreButton = value }
            fun setHeaderStyle(value: HeaderStyle) = apply { headerStyle = value }

            /**
             * Copies the five builder fields into a new state through the block constructor, so a
             * built state and a block-built one start from the same defaults.
             */
            fun build(): HeaderSectionUiState {
                // Inside the block below, the receiver is the new HeaderSectionUiState, whose
                // property names shadow the builder's. Without this alias, each line would assign
                // a state property to itself.
                val builder = this
                return HeaderSectionUiState {
                    fulfillmentType = builder.fulfillmentType
                    headerDetails = builder.headerDetails
                    mostRecentOrder = builder.mostRecentOrder
                    showChangeStoreButton = builder.showChangeStoreButton
                    headerStyle = builder.headerStyle
                }
            }
        }
    }

    // Each callback defaults to a no-op, so a header drawn with no callbacks wired ignores taps
    // instead of failing.
    class HeaderSectionCallbacks(block: HeaderSectionCallbacks.() -> Unit = {}) {
        var onChangeFulfillmentType: (FulfillmentType) -> Unit = {}
        var onClickHeaderTitle: () -> Unit = {}
        var onClickChangeStore: () -> Unit = {}
        var onClickScheduleOnline: () -> Unit = {}
        var onClickViewOrder: () -> Unit = {}

        init {
            block()
        }

        class HeaderSectionCallbacksBuilder {
            private var onClickChangeStore: () -> Unit = {}

            fun setOnClickChangeStore(action: () -> Unit) = apply { onClickChangeStore = action }

            /**
             * The built callbacks carry only the change-store action; every other callback keeps
             * its no-op default.
             */
            fun build(): HeaderSectionCallbacks {
                // Copied to a local first because, inside the block, onClickChangeStore names the
                // new callbacks' property, not this builder's private one.
                val action = onClickChangeStore
                return HeaderSectionCallbacks { onClickChangeStore = action }
            }
        }
    }

    class HeaderSectionModelBuilder {
        var state: HeaderSectionUiState = HeaderSectionUiState()
        var callbacks: HeaderSectionCallbacks = HeaderSectionCallbacks()

        fun setState(value: HeaderSectionUiState) = apply { state = value }
        fun setCallbacks(value: HeaderSectionCallbacks) = apply { callbacks = value }

        fun build(): HeaderSectionModel {
            // Aliased for the same reason as in HeaderSectionUiStateBuilder.build: the block's
            // receiver has its own state and callbacks, which would shadow the builder's.
            val builder = this
            return HeaderSectionModel {
                state = builder.state
                callbacks = builder.callbacks
            }
        }
    }
}

/** The loyalty points pill beside the header title. */
class RewardPillSectionModel(block: RewardPillSectionModel.() -> Unit = {}) {
    var state: RewardPillUiState = RewardPillUiState()
    var callbacks: RewardPillCallbacks = RewardPillCallbacks()

    init {
        block()
    }

    // An immutable data class, unlike the block-built holders in this file, so a different pill
    // look needs a copy or a new instance. isVisible defaults to false.
    data class RewardPillUiState(
        val isVisible: Boolean = false,
        val loyaltyPoints: String? = null,
        val iconUrl: String? = null,
    )

    class RewardPillCallbacks(block: RewardPillCallbacks.() -> Unit = {}) {
        var onRewardPillClick: () -> Unit = {}

        init {
            block()
        }
    }
}

/** The "order again" carousel. */
class ReorderSectionModel(block: ReorderSectionModel.() -> Unit = {}) {
    var state: ReorderSectionUiState = ReorderSectionUiState()
    var callbacks: ReorderSectionCallbacks = ReorderSectionCallbacks()

    init {
        block()
    }

    // All three callbacks default to no-ops. ReorderSectionItem calls onReorderItemClick with the
    // tapped item.
    class ReorderSectionCallbacks(block: ReorderSectionCallbacks.() -> Unit = {}) {
        var onReorderItemClick: (ReorderItemUiModel) -> Unit = {}
        var onReorderListScroll: () -> Unit = {}
        var onViewAllClick: () -> Unit = {}

        init {
            block()
        }
    }
}

/** The featured items row. */
class FeaturedItemSectionModel(block: FeaturedItemSectionModel.() -> Unit = {}) {
    var state: FeaturedItemUiState = FeaturedItemUiState()
    var callbacks: FeaturedItemSectionCallbacks = FeaturedItemSectionCallbacks()

    init {
        block()
    }

    class FeaturedItemSectionCallbacks(block: FeaturedItemSectionCallbacks.() -> Unit = {}) {
        var onFeaturedItemClick: (FeaturedItemDomain) -> Unit = {}
        var onFeaturedItemListScroll: () -> Unit = {}

        init {
            block()
        }
    }
}

/** The menu proper: home carousel, category tabs and the items of each category. */
class MenuSectionModel(block: MenuSectionModel.() -> Unit = {}) {
    var state: MenuSectionUiState = MenuSectionUiState()
    var callbacks: MenuSectionCallbacks = MenuSectionCallbacks()

    init {
        block()
    }

    // Starts with an empty CategoriesWrapper, no home carousel, the condensed menu off and the
    // reward-eligible link hidden.
    class MenuSectionUiState(block: MenuSectionUiState.() -> Unit = {}) {
        var categoriesWrapper: CategoriesWrapper = CategoriesWrapper()
        var homePageCarouselUiState: HomePageCarouselUiState? = null
        var scrollToCategoryTabs: Boolean = false
        var scrollToCategoryTabsEvent: Long? = null
        var condensedMenuEnabled: Boolean = false
        var showRewardEligibleMenuLink: Boolean = false

        init {
            block()
        }
    }

    class MenuSectionCallbacks(block: MenuSectionCallbacks.() -> Unit = {}) {
        /** Category id and the item tapped. */
        var onClickItem: (String, MenuItemDomain) -> Unit = { _, _ -> }
        // Takes the same category id and item as onClickItem.
        var onClickQuickAdd: (String, MenuItemDomain) -> Unit = { _, _ -> }

        /** Category id and its index among the categories. */
        var onCategoryScrolled: (String, Int) -> Unit = { _, _ -> }

        /** Category name and whether the tap opens (rather than closes) a condensed-menu category. */
        var onCategoryTabClick: (String, Boolean) -> Unit = { _, _ -> }
        var onScrollToCategoryTabsEventConsumed: () -> Unit = {}
        var onHomePageCarouselCardClick: (HomePageCarouselCardUiState) -> Unit = {}
        var onClickRewardEligibleMenu: () -> Unit = {}

        init {
            block()
        }
    }
}

/** The sign-in-to-rewards sheet. */
class SignInSectionModel(block: SignInSectionModel.() -> Unit = {}) {
    var state: SignInSectionUiState = SignInSectionUiState()
    var callbacks: SignInSectionCallbacks = SignInSectionCallbacks()

    init {
        block()
    }

    class SignInSectionCallbacks(block: SignInSectionCallbacks.() -> Unit = {}) {
        var onDismissSignInBottomSheet: () -> Unit = {}
        var onClickRewardsSignIn: () -> Unit = {}
        var onClickSignUp: () -> Unit = {}
        var onClickLearnMore: () -> Unit = {}

        init {
            block()
        }
    }
}

/** The seven section models of the menu screen, built together from one ui state. */
class OrdersScreenModel(block: OrdersScreenModel.() -> Unit = {}) {
    // Each section starts as its own default model. Assigning a field in the block replaces that
    // whole section, state and callbacks together.
    var header: HeaderSectionModel = HeaderSectionModel()
    var rewardPill: RewardPillSectionModel = RewardPillSectionModel()
    var reorder: ReorderSectionModel = ReorderSectionModel()
    var banner: BannerSectionModel = BannerSectionModel()
    var featuredItems: FeaturedItemSectionModel = FeaturedItemSectionModel()
    var menu: MenuSectionModel = MenuSectionModel()
    var signIn: SignInSectionModel = SignInSectionModel()

    init {
        block()
    }
}
