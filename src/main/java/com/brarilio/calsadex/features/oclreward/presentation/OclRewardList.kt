/*
 * Builds a single-column rewards screen in Compose. OclRewardList stacks banners, reward sections,
 * linked cards and a how-it-works block in a fixed order, and shows or hides each one with
 * AnimatedVisibility based on a flag or on whether its list is empty. Every reward list goes
 * through RewardsList, which spaces the tiles. Locked, available and redeemed tiles go through
 * BaseRewardTile into GenericTile, a leading/content/trailing row. Nothing here holds state: the
 * expanded state of the available rewards and every click are hoisted to the caller, which must
 * flip isExpanded when onToggleExpansion fires.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronDown24
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronUp24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.oclreward.model.ExpandableRewardListUiModel
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

import kotlinx.collections.immutable.ImmutableList

/**
 * The sections render top to bottom in the order written below, and that order is the only thing
 * setting their position. onToggleExpansion defaults to a no-op, so the expansion button does
 * nothing unless the caller passes a handler that updates ExpandableRewardListUiModel.isExpanded.
 * extraContent goes between activated rewards and linked cards, without any visibility animation.
 */
@Composable
fun OclRewardList(
  rewardBalance: String?,
  availableRewards: ExpandableRewardListUiModel?,
  unavailableRewards: ImmutableList<RewardUiModel>,
  activatedRewards: ImmutableList<RewardUiModel>,
  pastRewards: ImmutableList<RewardUiModel>,
  howRewardsWork: ImmutableList<HowRewardsWorkUiModel>,
  linkedCards: ImmutableList<CreditCardUiModel>,
  onClickHowRewardWorksLink: () -> Unit,
  onClickLinkCard: () -> Unit,
  onClickLinkAnotherCard: () -> Unit,
  onRemoveLinkedCard: (CreditCardUiModel) -> Unit,
  showLinkedCards: Boolean,
  showCardLinkingTop: Boolean,
  showCardLinkingBottom: Boolean,
  showLocationBannerTop: Boolean,
  showLocationBannerBottom: Boolean,
  showUnavailableRewards: Boolean,
  onAllowLocationAccessClick: () -> Unit,
  onToggleExpansion: () -> Unit = {},
  extraContent: @Composable () -> Unit = {},
  onRedeem: (RewardUiModel) -> Unit,
) {
  // animateContentSize here smooths the total height change while child sections enter or leave
  // through AnimatedVisibility.
  Column(
    modifier = Modifier
      .animateContentSize()
      .wrapContentHeight()
      .fillMaxWidth(),
  ) {
    // Location permission at top
    AnimatedVisibility(visible = showLocationBannerTop) {
      LocationPermissionBanner(
        titleText = stringResource(R.string.turn_location_to_earn_rewards),
        buttonText = stringResource(R.string.allow_location),
        onAllowLocationClick = onAllowLocationAccessClick,
      )
    }

    // Card linking at top
    AnimatedVisibility(visible = showCardLinkingTop) {
      OclRewardCardLinking(onClickLinkCard = onClickLinkCard)
    }

    // Available Rewards
    AnimatedVisibility(visible = !availableRewards?.completeList.isNullOrEmpty()) {
      RewardsSectionWithBalance(rewardBalance) {
        // AnimatedVisibility keeps composing its content during the exit animation, so the model
        // can already be null here. The guard lets those frames draw the header with an empty list
        // instead of failing.
        if (availableRewards != null) {
          ExpandableRewardList(availableRewards, onToggleExpansion, onRedeem)
        }
      }
    }

    // Unavailable Rewards
    AnimatedVisibility(visible = unavailableRewards.isNotEmpty() && showUnavailableRewards) {
      RewardsSection(title = stringResource(com.brarilio.calsadex.R.string.unlock_rewards)) {
        RewardsList(unavailableRewards) { UnavailableRewardTile(it) }
      }
    }

    // Activated Rewards
    AnimatedVisibility(visible = activatedRewards.isNotEmpty()) {
      RewardsSection(title = stringResource(com.brarilio.calsadex.R.string.activated_rewards)) {
        RewardsList(activatedRewards) { ActivatedRewardTile(it) }
      }
    }

    // Emitted on every composition, with no AnimatedVisibility wrapper, so any enter or exit
    // animation is the caller's job.
    extraContent()

    // Linked Cards
    AnimatedVisibility(visible = showLinkedCards) {
      RewardsSection(title = stringResource(com.brarilio.calsadex.R.string.linked_cards)) {
        OclRewardsLinkedCards(linkedCards, onClickLinkAnotherCard, onRemoveLinkedCard)
      }
    }

    // How Reward Works
    HowRewardsWork(
      howRewardsWork = howRewardsWork,
      showTermsLink = false,
      onClickLink = onClickHowRewardWorksLink,
    )

    // Past Rewards
    AnimatedVisibility(visible = pastRewards.isNotEmpty()) {
      RewardsSection(title = stringResource(com.brarilio.calsadex.R.string.claimed_rewards)) {
        RewardsList(pastRewards) { RedeemedRewardTile(it) }
      }
    }

    // Card linking at bottom
    AnimatedVisibility(visible = showCardLinkingBottom) {
      OclRewardCardLinking(onClickLinkCard = onClickLinkCard)
    }

    // Location permission at bottom
    AnimatedVisibility(visible = showLocationBannerBottom) {
      LocationPermissionBanner(
        titleText = stringResource(R.string.turn_location_to_earn_rewards),
        buttonText = stringResource(R.string.allow_location),
        onAllowLocationClick = onAllowLocationAccessClick,
      )
    }
  }
}

/**
 * Shows either the short or the complete list, then either the toggle button or a medium spacer,
 * so the section always ends with bottom space.
 */
@Composable
private fun ExpandableRewardList(
  model: ExpandableRewardListUiModel,
  onToggleExpansion: () -> Unit,
  onRedeem: (RewardUiModel) -> Unit,
) {
  Column(
    modifier = Modifier
      .animateContentSize(),
  ) {
    // The list is chosen on every recomposition. For example, with completeList of 8, shortList of
    // 3 and isExpanded = false, 3 tiles render; after the caller sets isExpanded = true, 8 render.
    RewardsList(
      if (model.isExpanded) model.completeList else model.shortList,
    ) {
      AvailableRewardTile(it, onRedeem)
    }
    if (model.isExpansionButtonVisible) {
      ExpansionButton(model.isExpanded, onToggleExpansion)
    } else {
      Spacer(Modifier.height(PrismTheme.dimens.usageSpaceMedium))
    }
  }
}

@Composable
private fun ExpansionButton(
  expanded: Boolean,
  onClick: () -> Unit,
) {
  // The label and the chevron both follow expanded: up with show_less when open, down with
  // show_all when collapsed.
  BrandButton(
    onClick = onClick,
    text = stringResource(if (expanded) R.string.show_less else R.string.show_all),
    modifier = Modifier.fillMaxWidth(),
    style = ButtonStyle.FlatSecondary,
    size = ButtonSize.Small,
    icon = if (expanded) Icons.Regular.ChevronUp24 else Icons.Regular.ChevronDown24,
  )
}

@Composable
private fun RewardsList(
  list: ImmutableList<RewardUiModel>,
  rewardContent: @Composable (RewardUiModel) -> Unit,
) {
  // A spacer goes between items but not after the last one. Three rewards give two spacers, and an
  // empty list emits nothing.
  list.forEachIndexed { index, reward ->
    rewardContent(reward)
    if (index != list.size - 1) {
      Spacer(Modifier.height(PrismTheme.dimens.usageSpaceSmall))
    }
  }
}

@Composable
private fun AvailableRewardTile(
  model: RewardUiModel,
  onRedeem: (RewardUiModel) -> Unit = {},
) {
  // The only tile with an enabled redeem button; a click passes this tile's RewardUiModel to
  // onRedeem.
  BaseRewardTile(
    reward = model,
    isLocked = false,
    isRedeemed = false,
    showRedeemButton = true,
    isRedeemButtonEnabled = true,
    onRedeemClick = onRedeem,
  )
}

@Composable
private fun UnavailableRewardTile(model: RewardUiModel) {
  // Positional flags: locked = true (lock overlay on the icon), not redeemed, no redeem button.
  BaseRewardTile(model, true, false, false, false)
}

@Composable
private fun RedeemedRewardTile(model: RewardUiModel) {
  // Positional flags: not locked, redeemed = true (name struck through), button shown but
  // disabled. RedeemButton therefore labels it R.string.redeemed, and the default no-op
  // onRedeemClick never fires.
  BaseRewardTile(model, false, true, true, false)
}

@Composable
private fun BaseRewardTile(
  reward: RewardUiModel,
  isLocked: Boolean,
  isRedeemed: Boolean,
  showRedeemButton: Boolean,
  isRedeemButtonEnabled: Boolean,
  onRedeemClick: (RewardUiModel) -> Unit = {},
) {
  // The trailing lambda is GenericTile's trailing slot. It stays empty when showRedeemButton is
  // false.
  GenericTile(
    leading = {
      RewardIcon(isLocked)
    },
    content = {
      RewardsDetails(
        Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
        reward.name,
        isRedeemed,
      )
    },
  ) {
    if (showRedeemButton) {
      // Turns the button's no-argument click into a call carrying this tile's reward.
      RedeemButton(isRedeemButtonEnabled) {
        onRedeemClick(reward)
      }
    }
  }
}

@Composable
private fun ActivatedRewardTile(reward: RewardUiModel) {
  // ElevatedCard lays out its children in a column, so the two GenericTiles stack inside one
  // rounded card.
  ElevatedCard(shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium)) {
    // Background comes before padding so the positive color fills the padded area as well.
    // The coloured band names the reward and holds the code to show at the counter; the plain
    // row below says how to use it and until when.
    GenericTile(
      modifier = Modifier
        .background(PrismTheme.colors.usageColorPositiveDefault)
        .padding(PrismTheme.dimens.usageSpaceMedium),
      content = {
        ActivatedRewardsDetails(
          title = reward.name,
          subtitle = reward.redemption?.securityCode,
        )
      },
    )
    // With redemption null, message.orEmpty() gives an empty title and a null expiresAtText drops
    // the subtitle line. This lower row therefore shows no text.
    GenericTile(
      modifier = Modifier
        .padding(PrismTheme.dimens.usageSpaceMedium),
      content = {
        ActivatedRewardsDetails(
          title = reward.redemption?.message.orEmpty(),
          subtitle = reward.redemption?.expiresAtText,
        )
      },
      trailing = {},
    )
  }
}

/**
 * The caller's modifier comes first, and fillMaxWidth is appended after it. content gets RowScope
 * so that children such as RewardsDetails can use weight(1f), take the leftover width and push
 * trailing to the row's end.
 */
@Composable
private fun GenericTile(
  modifier: Modifier = Modifier,
  leading: @Composable () -> Unit = {},
  content: @Composable RowScope.() -> Unit = {},
  trailing: @Composable () -> Unit = {},
) {
  Row(
    modifier = modifier.fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    leading()
    content()
    trailing()
  }
}

/**
 * Renders a header, then each item followed by a medium spacer (including after the last item),
 * then the optional terms text. The Divider is emitted after the padded Column, so that padding
 * does not inset it.
 */
@Composable
fun HowRewardsWork(
  howRewardsWork: ImmutableList<HowRewardsWorkUiModel>,
  showTermsLink: Boolean = true,
  onClickLink: () -> Unit,
) {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .padding(PrismTheme.dimens.usageSpaceMedium),
  ) {
    RewardsHeader(title = stringResource(R.string.reward_point_title))
    Spacer(Modifier.height(PrismTheme.dimens.usageSpaceLarge))

    howRewardsWork.forEach {
      HowRewardWorkItem(it)
      Spacer(Modifier.height(PrismTheme.dimens.usageSpaceMedium))
    }

    if (showTermsLink) {
      val ctaUrl = stringResource(R.string.ocl_tc_link)
      val uriHandler = LocalUriHandler.current

      // The whole text is one clickable link, but only the linkText substring is underlined. For
      // example, a 20-character text whose 5-character linkText starts at index 15 is underlined
      // over 15 until 20.
      val annotatedString = buildAnnotatedString {
        val text = stringResource(R.string.view_store_rewards_tc)
        val linkText = stringResource(R.string.store_rewards_tc)
        val startIndex = text.indexOf(linkText)
        withLink(
          LinkAnnotation.Clickable(
            LINK_TAG,
            linkInteractionListener = LinkInteractionListener {
              onClickLink()
              uriHandler.openUri(ctaUrl)
            },
          ),
        ) {
          append(text)
        }

        // Underline only the terms part of the link text
        addStyle(
          style = SpanStyle(
            textDecoration = TextDecoration.Underline,
          ),
          start = startIndex,
          end = startIndex + linkText.length,
        )
      }

      Text(
        text = annotatedString,
        color = PrismTheme.brandColor.textDefault,
        style = PrismTheme.typography.usageTypeBodyMediumDefault,
      )
    }
  }

  Divider(variant = FullDividerVariant())
}

@Composable
private fun RewardIcon(
  isLocked: Boolean = false,
) {
  // The Box draws the lock image over the base image. Both are 56 dp with the same corner radius,
  // so the overlay covers the logo exactly; the larger padding draws the lock glyph smaller than
  // the logo.
  Box(
    modifier = Modifier,
  ) {
    Image(
      modifier = Modifier
        .size(56.dp, 56.dp)
        .clip(RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusLarge))
        .background(PrismTheme.brandColor.backgroundSecondary)
        .padding(PrismTheme.dimens.usageSpaceSmall),
      painter = painterResource(R.drawable.reward_item_logo),
      contentDescription = null,
      colorFilter = ColorFilter.tint(PrismTheme.brandColor.brandPrimary),
    )

    if (isLocked) {
      Image(
        modifier = Modifier
          .size(56.dp, 56.dp)
          .clip(RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusLarge))
          .background(PrismTheme.colors.usageColorOverlay)
          .padding(PrismTheme.dimens.usageSpaceMedium),
        painter = painterResource(
          com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_locked_fill_24,
        ),
        contentDescription = null,
        colorFilter = ColorFilter.tint(PrismTheme.colors.usageColorIconInverseDefault),
      )
    }
  }
}

@Composable
private fun RowScope.RewardsDetailsActivated(
  modifier: Modifier = Modifier,
  value: String,
  title: String,
  subtitle: String,
) {
  Column(
    modifier = modifier.weight(1f),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Text(
      text = value,
      color = PrismTheme.colors.usageColorTextInverseDefault,
      style = PrismTheme.typography.usageTypeBodySmallStrong,
    )
    Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
    Text(
      text = title,
      color = PrismTheme.colors.usageColorTextInverseDefault,
      style = PrismTheme.typography.usageTypeDisplayLarge,
    )
    Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
    Text(
      text = subtitle,
      color = PrismTheme.colors.usageColorTextInverseSubduedDefault,
      style = PrismTheme.typography.usageTypeLabelXSmallStrong,
    )
  }
}

@Composable
private fun RowScope.RewardsDetails(
  modifier: Modifier = Modifier,
  title: String,
  isRedeemed: Boolean,
) {
  // weight(1f) takes the row's remaining width, which pushes any trailing redeem button to the
  // end.
  Text(
    modifier = modifier.weight(1f),
    text = title,
    color = PrismTheme.brandColor.textDefault,
    style = PrismTheme.typography.usageTypeLabelMediumDefault.let {
      // A redeemed reward gets the same label style plus a strikethrough; otherwise the theme
      // style is used unchanged.
      if (isRedeemed) {
        it.copy(textDecoration = TextDecoration.LineThrough)
      } else {
        it
      }
    },
  )
}

@Composable
private fun RowScope.ActivatedRewardsDetails(
  modifier: Modifier = Modifier,
  title: String,
  subtitle: String?,
) {
  // weight(1f) lets this column fill the row.
  Column(
    modifier = modifier.weight(1f),
  ) {
    // A null subtitle drops the large line entirely. Otherwise it is uppercased, so "ab12" renders
    // as "AB12".
    if (subtitle != null) {
      Text(
        text = subtitle.uppercase(),
        color = PrismTheme.brandColor.textDefault,
        style = PrismTheme.typography.usageTypeDisplayLarge,
      )
    }

    Text(
      text = title,
      color = PrismTheme.brandColor.textDefault,
      style = PrismTheme.typography.usageTypeLabelMediumDefault,
    )
  }
}

@Composable
private fun RewardsHeader(
  title: String,
) {
  Text(
    text = title,
    color = PrismTheme.brandColor.textDefault,
    style = PrismTheme.typography.usageTypeLabelLargeStrong,
  )
}

@Composable
private fun RewardsSection(
  title: String,
  content: @Composable () -> Unit,
) {
  Column(modifier = Modifier
    .animateContentSize()
    .padding(PrismTheme.dimens.usageSpaceMedium)) {
    RewardsHeader(title)
    Spacer(Modifier.height(PrismTheme.dimens.usageSizeXSmall))
    content()
  }
  Divider(variant = FullDividerVariant())
}

@Composable
private fun RewardsSectionWithBalance(
  balance: String? = null,
  content: @Composable () -> Unit,
) {
  Column {
    // This Column has no bottom padding. The bottom gap comes from the content: in
    // ExpandableRewardList, the toggle button or the trailing spacer.
    Column(
      modifier = Modifier
        .padding(
          start = PrismTheme.dimens.usageSpaceMedium,
          top = PrismTheme.dimens.usageSpaceLarge,
          end = PrismTheme.dimens.usageSpaceMedium,
        ),
    ) {
      // A null or blank balance falls back to the plain available_rewards header. For example, ""
      // or "  " shows the header, while "120" is formatted into the title and the body text is
      // added below it.
      if (!balance.isNullOrBlank()) {
        Text(
          modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXxSmall),
          text = stringResource(R.string.available_rewards_with_balance, balance),
          color = PrismTheme.brandColor.textDefault,
          style = PrismTheme.typography.usageTypeLabelLargeStrong,
        )
        Text(
          modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
          text = stringResource(R.string.available_rewards_with_balance_body),
          color = PrismTheme.brandColor.textSubdued,
          style = PrismTheme.typography.usageTypeLabelMediumDefault,
        )
      } else {
        RewardsHeader(stringResource(R.string.available_rewards))
      }
      Spacer(Modifier.height(PrismTheme.dimens.usageSizeXSmall))
      content()
    }
    Divider(variant = FullDividerVariant())
  }
}

@Composable
private fun RedeemButton(
  isEnabled: Boolean,
  onClick: () -> Unit,
) {
  // isEnabled sets both the label and the enabled state, so a disabled button always reads
  // R.string.redeemed.
  BrandButton(
    onClick = onClick,
    text = stringResource(
      if (isEnabled) {
        R.string.redeem
      } else {
        R.string.redeemed
      },
    ),
    style = ButtonStyle.Primary,
    size = ButtonSize.Small,
    enabled = isEnabled,
  )
}

@Composable
private fun HowRewardWorkItem(model: HowRewardsWorkUiModel) {
  Row(
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icon comes from the model's drawable resource: drawn in a bordered circle, tinted to the
    // text colour, with the title as its content description.
    Image(
      modifier =
      Modifier
        .size(PrismTheme.dimens.usageSizeXLarge)
        .background(PrismTheme.brandColor.backgroundPrimary, CircleShape)
        .border(
          shape = CircleShape,
          width = PrismTheme.dimens.usageBorderWidthStrong,
          color = PrismTheme.brandColor.backgroundSecondary,
        )
        .padding(PrismTheme.dimens.usageSpaceXSmall),
      painter = painterResource(model.icon),
      contentDescription = model.title,
      contentScale = ContentScale.Fit,
      colorFilter = ColorFilter.tint(PrismTheme.brandColor.textDefault),
    )

    Spacer(Modifier.width(PrismTheme.dimens.usageSpaceMedium))

    Text(
      text = model.title,
      color = PrismTheme.brandColor.textDefault,
      style = PrismTheme.typography.usageTypeBodyMediumDefault,
    )
  }
}

@Preview(showBackground = true)
@Composable
fun OclRewardPointDetailPreview() {
  PreviewWrapper { }
}

/**
 * Tag for the terms LinkAnnotation.Clickable; clicks are handled by that annotation's own
 * listener.
 */
private const val LINK_TAG = "terms_link"
