package com.brarilio.calsadex.features.item.usecase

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
import com.calsadex.domain.usecase.user.GetUserUseCase
import javax.inject.Inject

/**
 * The use cases of the item screen, injected as one dependency. The menu item comes in four
 * variants that ItemViewModel picks between by origin (reorder or not) and the combo pricing flag;
 * the back end words combo pricing and reorder items the same way as plain items, so all four are
 * the one item request.
 */
class ItemUseCases @Inject constructor(
    val getUserUseCase: GetUserUseCase,
    val getStoreDetailsUseCase: GetStoreDetailsUseCase,
    val getCartUseCase: GetCartUseCase,
    val getMenuItemUseCase: GetMenuItemUseCase,
    val getMenuItemWithComboPricingDisplayUseCase: GetMenuItemUseCase,
    val getMenuReorderItemUseCase: GetMenuItemUseCase,
    val getMenuReorderItemWithComboPricingDisplayUseCase: GetMenuItemUseCase,
    val getMostRecentReorderPresetCarouselUseCase: GetMostRecentReorderPresetCarouselUseCase,
    val getCachedMenuItemUseCase: GetCachedMenuItemUseCase,
    val getPresetsUseCase: GetPresetsUseCase,
    val getMakeItAComboUpsellItemUseCase: GetMakeItAComboUpsellItemUseCase,
    val getIncentiveBannerUseCase: GetIncentiveBannerUseCase,
    val getSelectedIncentiveDataFlowUseCase: GetSelectedIncentiveDataFlowUseCase,
    val manageIncentiveByLifecycleEventUseCase: ManageIncentiveByLifecycleEventUseCase,
    val validateSelectedItem: ValidateSelectedItemUseCase,
    val validateSelectedItemV2: ValidateSelectedItemUseCaseV2,
    val shouldShowOptionImagesUseCase: ShouldShowOptionImagesUseCase,
    val assembleMenuItemUseCase: AssembleMenuItemUseCase,
    val calculateSelectedItemPriceV2: CalculateSelectedItemPriceUseCaseV2,
    val calculateSelectedItemPrice: CalculateSelectedItemPriceUseCase,
    val mapSelectedItemToCartItemUseCaseV2: MapSelectedItemToCartItemUseCaseV2,
    val upsertItemCartUseCase: UpsertItemCartUseCase,
    val recordAppliedPromoCodeUseCase: RecordAppliedPromoCodeUseCase,
    val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase,
    val mParticleAnalyticsUseCase: MParticleAnalyticsUseCase,
)
