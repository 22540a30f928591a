/*
 * Adapts the design-system banner for server-driven UI by turning a banner model and a click
 * listener into banner state through single-value setters. The companion has two entry points:
 * create builds a view directly, and the builder extension feeds the same setters, plus an id,
 * into a model builder. Both choose navigation mode when the model has navigation actions. Both
 * show a close button only when the model asks for one and has no navigation actions.
 */
package com.brarilio.android.sdui.prism.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import com.brarilio.android.dls.R
import com.brarilio.android.dls.banner.Banner
import com.brarilio.android.dls.banner.BannerButtonInfo
import com.brarilio.android.sdui.prism.ui.action.BannerClickListener
import com.fullstory.FS

class SduiPrismBannerView constructor(context: Context) : Banner(context) {

    init {
        // doOnPreDraw fires once, just before the first draw, and forces another layout pass after
        // the content has been set.
        doOnPreDraw {
            requestLayout()
        }
    }

    fun init(style: Int) {
        // An unknown style id falls back to the informational type instead of failing.
        type = Type.entries.find { it.style == style } ?: Type.INFORMATIONAL
    }

    fun label(value: String?) {
        label = value
    }

    fun body(value: String?) {
        body = value
    }

    fun primaryButtonInfo(value: BannerButtonInfo?) {
        primaryButtonInfo = value
    }

    fun secondaryButtonInfo(value: BannerButtonInfo?) {
        secondaryButtonInfo = value
    }

    fun hasRoundedCorners(value: Boolean) {
        hasRoundedCorners = value
    }

    fun startIcon(icon: Int?) {
        // A null icon is stored as 0.
        startIcon = icon?: 0
    }

    fun endButtonIcon(value: Int) {
        // -1 clears the end icon, and any other value is loaded as a drawable resource.
        endButtonIcon = value.takeUnless { it == -1 }?.let { FS.Resources_getDrawable(context, it) }
    }

    fun primaryButtonClickListener(listener: View.OnClickListener?) {
        // Wraps the Android listener in the function type the banner expects; null clears it.
        primaryButtonClickListener = listener?.let { { view -> it.onClick(view) } }
    }

    fun secondaryButtonClickListener(listener: View.OnClickListener?) {
        secondaryButtonClickListener = listener?.let { { view -> it.onClick(view) } }
    }

    fun endIconClickListener(listener: View.OnClickListener?) {
        if (listener == null) {
            endButtonClickListener = null
            return
        }
        // If no end icon is set, no listener is installed, so endButtonIcon must be called before
        // this.
        endButtonIcon?: return
        // The click collapses the banner to zero height and hides it before the caller's listener
        // runs.
        endButtonClickListener = {
            updateLayoutParams<ViewGroup.LayoutParams> { height = 0 }
            visibility = View.GONE
            listener.onClick(it)
        }
    }

    fun interactionType(value: InteractionType) {
        interactionType = value
    }

    fun navigationClickListener(listener: View.OnClickListener?) {
        // The clicked child is ignored, and this banner view is always the one reported.
        navigationClickListener = listener?.let { { it.onClick(this) } }
    }

    companion object {

        fun create(
            context: Context,
            model: com.brarilio.android.sdui.prism.ui.model.Banner,
            listener: BannerClickListener,
        ) : SduiPrismBannerView {
            return SduiPrismBannerView(context).apply {
                init(model.style.viewStyle)
                label(model.label)
                body(model.body)
                primaryButtonInfo(model.primaryButtonInfo)
                secondaryButtonInfo(model.secondaryButtonInfo)
                startIcon(model.startIcon)
                hasRoundedCorners(model.hasRoundedCorners)
                // The close button and navigation exclude each other: any navigation action clears
                // the end icon.
                if (model.hasCloseButton && model.navigationActions.isEmpty()) {
                    endButtonIcon(R.drawable.ic_close_24)
                    endIconClickListener { listener.onEndButtonIconClick(it) }
                } else {
                    endButtonIcon(-1)
                }
                primaryButtonClickListener { listener.onPrimaryButtonClick(it) }
                secondaryButtonClickListener { listener.onSecondaryButtonClick(it) }
                if (model.navigationActions.isNotEmpty()) {
                    interactionType(InteractionType.NAVIGATION)
                    navigationClickListener { listener.onNavigationClick(it) }
                } else {
                    interactionType(InteractionType.ACTIONS)
                }
            }
        }

        fun SduiPrismBannerViewModelBuilder.create(
            model: com.brarilio.android.sdui.prism.ui.model.Banner,
            listener: BannerClickListener,
        ) {
            id(model.id)
            init(model.style.viewStyle)
            label(model.label)
            body(model.body)
            primaryButtonInfo(model.primaryButtonInfo)
            secondaryButtonInfo(model.secondaryButtonInfo)
            startIcon(model.startIcon)
            hasRoundedCorners(model.hasRoundedCorners)
            if (model.navigationActions.isNotEmpty()) {
                interactionType(InteractionType.NAVIGATION)
                // The builder callback's view argument is asserted non-null before it reaches the
                // listener.
                navigationClickListener { _, _, view, _ -> listener.onNavigationClick(view!!) }
            } else {
                interactionType(InteractionType.ACTIONS)
            }
            if (model.hasCloseButton && model.navigationActions.isEmpty()) {
                endButtonIcon(R.drawable.ic_close_24)
                endIconClickListener { _, _, view, _ -> listener.onEndButtonIconClick(view!!) }
            } else {
                endButtonIcon(-1)
            }
            primaryButtonClickListener { _, _, view, _ -> listener.onPrimaryButtonClick(view!!) }
            secondaryButtonClickListener { _, _, view, _ -> listener.onSecondaryButtonClick(view!!) }
        }
    }
}
