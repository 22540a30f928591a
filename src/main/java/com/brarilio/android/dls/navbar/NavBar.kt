/*
 * A Material AppBarLayout subclass inflates one fixed layout (toolbar, collapsing toolbar, title,
 * subtitle and description text, background image, backdrop container) and exposes properties that
 * forward to those views. The init block reads the styled attributes once and picks one of three
 * behaviors; the title setter and the window-insets listener branch on that behavior for the whole
 * life of the view. Title styling calls are mirrored onto hidden placeholder text views, which
 * keeps them sized like the drawn title. Children declared with NavBar.LayoutParams can be routed
 * into the backdrop container or the toolbar instead of the app bar itself.
 */
package com.brarilio.android.dls.navbar

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.getIntegerOrThrow
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat

import com.brarilio.android.dls.R
import com.brarilio.android.dls.databinding.ViewPrismNavBarBinding
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.theme.getThemeDrawable
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

open class NavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismNavBarStyle,
    defStyleRes: Int = R.style.Widget_Prism_NavBar
) : AppBarLayout(context, attrs, defStyleAttr) {

    /**
     * Initialized before the init block runs, so every property setter called from init already
     * has its views.
     */
    private val binding = ViewPrismNavBarBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Assigned once in init from the style; the title setter and the insets listener read it, so
     * neither may run before that assignment.
     */
    private lateinit var navBarBehavior: NavBarBehavior

    var subtitle: CharSequence?
        get() = binding.textViewNavBarSubtitle.text
        set(value) {
            binding.textViewNavBarSubtitle.text = value
            // Null or blank text hides the view instead of leaving an empty line.
            binding.textViewNavBarSubtitle.isVisible = !value.isNullOrBlank()
        }

    /**
     * The getter reads only the collapsing toolbar; the setter copies the value to both
     * placeholders so they wrap into as many lines as the drawn title.
     */
    var expandedTitleMaxLines: Int
        get() = binding.collapsingToolbarNavBar.maxLines
        set(value) {
            binding.collapsingToolbarNavBar.maxLines = value
            binding.textViewNavBarCollapsingTitlePlaceholder.maxLines = value
            binding.textViewNavBarBackdropTitlePlaceholder.maxLines = value
        }

    var backgroundImageScaleType: ImageView.ScaleType
        get() = binding.imageviewNavBarBackground.scaleType
        set(value) {
            binding.imageviewNavBarBackground.scaleType = value
        }

    var titleDesc: CharSequence?
        get() = binding.textViewNavBarTitleDesc.text
        set(value) {
            binding.textViewNavBarTitleDesc.text = value
            binding.textViewNavBarTitleDesc.isVisible = !value.isNullOrBlank()
        }

    var navigationIcon: Drawable?
        get() = binding.toolbarNavBar.navigationIcon
        set(value) {
            binding.toolbarNavBar.navigationIcon = value
        }

    var navigationContentDescription: CharSequence?
        get() = binding.toolbarNavBar.navigationContentDescription
        set(value) {
            binding.toolbarNavBar.navigationContentDescription = value
        }

    var backgroundImage: Drawable?
        get() = binding.imageviewNavBarBackground.drawable
        set(value) {
            binding.imageviewNavBarBackground.setImageDrawable(value)
            // A null drawable hides the image view, so it takes no space.
            binding.imageviewNavBarBackground.isVisible = value != null
        }

    val menu: Menu
        get() = binding.toolbarNavBar.menu

    /**
     * The initializer assigns the backing field directly, so the setter first runs from init.
     */
    var title: CharSequence? = null
        set(value) {
            // Stored trimmed: "  Home " is kept as "Home". A whitespace-only title is stored as an
            // empty string, not null, while the blank checks below treat it as absent.
            field = value?.trim()

            if (!value.isNullOrBlank()) {
                // Show the placeholder so we can use it for measurement, but hide it visually.
                binding.textViewNavBarCollapsingTitlePlaceholder.run {
                    visibility = View.INVISIBLE
                    this.text = value.trim()
                }
            } else {
                binding.textViewNavBarCollapsingTitlePlaceholder.isVisible = false
            }

            // Each behavior draws the title in a different place: the collapsing toolbar for
            // COLLAPSING, the plain title text view for NONE, and both the collapsing toolbar and
            // the backdrop placeholder for BACKDROP.
            when (navBarBehavior) {
                NavBarBehavior.COLLAPSING -> {
                    // Replaces the GONE set above for a blank title, so in this mode the
                    // placeholder always keeps its space.
                    binding.textViewNavBarCollapsingTitlePlaceholder.visibility = View.INVISIBLE

                    binding.collapsingToolbarNavBar.title = field
                }
                NavBarBehavior.NONE -> {
                    binding.textViewNavBarTitle.text = field

                    // Ensure the title container is visible if there is a title set.
                    binding.containerNavBarTitles.isVisible = !value.isNullOrBlank()
                    // Plain mode draws the title in its own text view, so the placeholder is not
                    // needed to size anything.
                    binding.textViewNavBarCollapsingTitlePlaceholder.isVisible = false
                }
                NavBarBehavior.BACKDROP -> {
                    binding.textViewNavBarBackdropTitlePlaceholder.text = field
                    binding.collapsingToolbarNavBar.title = field
                    // A null title removes the placeholder from layout; any other value reserves
                    // its space without drawing it.
                    binding.textViewNavBarBackdropTitlePlaceholder.visibility =
                        if (field == null) View.GONE else View.INVISIBLE
                }
            }
        }

    init {
        // Resolved from attrs, then defStyleAttr, then defStyleRes; recycled at the end of init.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavBar, defStyleAttr, defStyleRes)

        // Three times the theme size: if usageSizeXxxLarge resolves to 64 px, the scrim appears
        // once the visible height falls to 192 px.
        binding.collapsingToolbarNavBar.scrimVisibleHeightTrigger =
            context.getThemeDimen(R.attr.usageSizeXxxLarge) * 3

        // The attribute is read for each candidate; a value of 2 picks BACKDROP, and a missing or
        // unknown value falls back to NONE.
        navBarBehavior = NavBarBehavior.values().firstOrNull { navBarBehavior ->
            val behaviorId = typedArray.getInt(R.styleable.NavBar_navBarBehavior, NavBarBehavior.NONE.id)
            navBarBehavior.id == behaviorId
        } ?: NavBarBehavior.NONE

        binding.internalContainerBackdrop.isVisible = navBarBehavior == NavBarBehavior.BACKDROP

        val toolbarVisible = typedArray.getBoolean(R.styleable.NavBar_toolbarVisible, true)
        binding.toolbarNavBar.isVisible = toolbarVisible

        val expandedHeight =
            typedArray.getDimensionPixelSize(R.styleable.NavBar_expandedHeight, 0)
        // The default of 0 sets no floor on the collapsed height.
        binding.collapsingToolbarNavBar.minimumHeight = expandedHeight

        // Only a style that supplies an animator replaces the one AppBarLayout already has.
        if (typedArray.hasValue(R.styleable.NavBar_android_stateListAnimator)) {
            stateListAnimator = AnimatorInflater.loadStateListAnimator(
                context,
                typedArray.getResourceId(R.styleable.NavBar_android_stateListAnimator, 0)
            )
        }

        // Must come after navBarBehavior is assigned, since the title setter branches on it.
        title = typedArray.getString(R.styleable.NavBar_title)

        if (typedArray.hasValue(R.styleable.NavBar_titleColor)) {
            val titleColor = typedArray.getColor(R.styleable.NavBar_titleColor, Color.TRANSPARENT)
            binding.collapsingToolbarNavBar.setExpandedTitleColor(titleColor)
        }

        subtitle = typedArray.getString(R.styleable.NavBar_subtitle)

        // A second array over the same attributes, used only for the background image and recycled
        // at once.
        val localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.NavBar, defStyleAttr, defStyleRes)

        if (localTypedArray.hasValue(R.styleable.NavBar_backgroundImage)) {
            val backgroundImageRes = localTypedArray.getResourceId(R.styleable.NavBar_backgroundImage, 0)
            // Set straight on the image view, so unlike the backgroundImage setter this leaves the
            // view's visibility as the layout declares it.
            binding.imageviewNavBarBackground.setImageResource(backgroundImageRes)
        }

        localTypedArray.recycle()

        navigationIcon = typedArray.getDrawable(R.styleable.NavBar_navigationIcon)

        navigationContentDescription = typedArray.getString(R.styleable.NavBar_navigationContentDescription)

        // Assigned even when the attribute is absent, in which case the toolbar gets a null
        // overflow icon.
        binding.toolbarNavBar.overflowIcon = typedArray.getDrawable(R.styleable.NavBar_overflowIcon)

        if (typedArray.hasValue(R.styleable.NavBar_menu)) {
            val menuResId = typedArray.getResourceId(R.styleable.NavBar_menu, -1)
            binding.toolbarNavBar.inflateMenu(menuResId)
        }
        if (typedArray.hasValue(R.styleable.NavBar_layout_scrollFlags)) {
            val flags = typedArray.getInt(R.styleable.NavBar_layout_scrollFlags, 0)
            // The cast throws ClassCastException unless the collapsing toolbar's params are
            // AppBarLayout.LayoutParams; reassigning them applies the new scroll flags.
            binding.collapsingToolbarNavBar.layoutParams = (binding.collapsingToolbarNavBar.layoutParams
                    as AppBarLayout.LayoutParams).apply {
                scrollFlags = flags
            }
        }

        // COLLAPSING and BACKDROP start expanded, NONE starts collapsed, all without animation.
        setExpanded(navBarBehavior != NavBarBehavior.NONE, false)

        // Throws if no resolved style or XML attribute sets expandedTitleMaxLines, so every style
        // used with this view must define it.
        expandedTitleMaxLines = typedArray.getIntegerOrThrow(R.styleable.NavBar_expandedTitleMaxLines)

        // Matches the attribute's integer against enum ordinals, defaulting to CENTER_CROP; a
        // value with no matching ordinal leaves the layout's scale type unchanged.
        val scaleTypeOrdinal =
            typedArray.getInt(R.styleable.NavBar_android_scaleType, ImageView.ScaleType.CENTER_CROP.ordinal)
        val scaleType = ImageView.ScaleType.values().firstOrNull { it.ordinal == scaleTypeOrdinal }
        if (scaleType != null) {
            backgroundImageScaleType = scaleType
        }

        // Installs the insets listener; the top margin is applied unless the style turns it off.
        setApplyDefaultTopMargin(typedArray.getBoolean(R.styleable.NavBar_applyDefaultTopMargin, true))

        // Reads back the getter, i.e. the collapsing toolbar's max lines just set.
        if (expandedTitleMaxLines != 1) {
            // For anything other than a single line, align the title to the start
            // (and to the bottom while expanded)
            setCollapsedTitleGravity(Gravity.START)
            setExpandedTitleGravity(Gravity.START or Gravity.BOTTOM)
        } else {
            // For a single line, take the gravities from the style, defaulting to bottom
            // while expanded and vertically centered while collapsed
            val expandedTitleGravityDefault = Gravity.BOTTOM
            val collapsedTitleGravityDefault = Gravity.CENTER_VERTICAL
            // Style gravities are only read for single-line titles; multi-line titles always use
            // the fixed gravities above.
            val expandedGravity = typedArray.getInteger(
                R.styleable.NavBar_expandedNavBarTitleGravity, expandedTitleGravityDefault
            )
            setExpandedTitleGravity(expandedGravity)
            val collapsedGravity = typedArray.getInteger(
                R.styleable.NavBar_collapsedNavBarTitleGravity, collapsedTitleGravityDefault
            )
            setCollapsedTitleGravity(collapsedGravity)
        }

        typedArray.recycle()
    }

    /**
     * Replaces the trigger height computed in init.
     */
    fun setScrimVisibleTriggerHeight(height: Int) {
        binding.collapsingToolbarNavBar.scrimVisibleHeightTrigger = height
    }

    fun setApplyDefaultTopMargin(applyDefaultTopMargin: Boolean) {
        // Each call replaces the previous listener; the margin is recomputed on every insets
        // dispatch and the insets are returned unchanged.
        binding.collapsingToolbarNavBar.setOnApplyWindowInsetsListener { _, insets ->
            val topMargin: Int = if (applyDefaultTopMargin) {
                insets.systemWindowInsetTop
            } else {
                0
            }

            if (navBarBehavior == NavBarBehavior.BACKDROP) {
                // In backdrop mode only the toolbar is pushed down, so the backdrop can draw
                // behind the status bar.
                val layoutParams = binding.toolbarNavBar.layoutParams as CollapsingToolbarLayout.LayoutParams
                layoutParams.topMargin = topMargin
                binding.toolbarNavBar.layoutParams = layoutParams
            } else {
                (layoutParams as MarginLayoutParams).apply {
                    setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                }
            }
            insets
        }
    }

    /**
     * Zero clears the image and, through the property, hides the image view.
     */
    fun setBackgroundImage(@DrawableRes backgroundImageRes: Int) {
        backgroundImage = if (backgroundImageRes != 0) {
            AppCompatResources.getDrawable(context, backgroundImageRes)
        } else {
            null
        }
    }

    fun setTitle(@StringRes title: Int) {
        // Goes through the title setter, so trimming and the behavior branches apply.
        this.title = context.getString(title)
    }

    fun setSubtitle(@StringRes subtitle: Int) {
        this.subtitle = context.getString(subtitle)
    }

    @Deprecated("Use setNavigationIconAttr instead.")
    fun setNavigationIcon(@DrawableRes drawableRes: Int) {
        // Zero clears the icon.
        navigationIcon = if (drawableRes != 0) {
            AppCompatResources.getDrawable(context, drawableRes)
        } else {
            null
        }
    }

    fun setNavigationIconAttr(@AttrRes drawableAttrRes: Int) {
        // Resolves the drawable from an attribute of the current theme rather than from a fixed
        // resource.
        navigationIcon = context.getThemeDrawable(drawableAttrRes)
    }

    fun setNavigationContentDescription(@StringRes description: Int) {
        navigationContentDescription = context.getString(description)
    }

    open fun setNavigationClickListener(clickListener: ((View) -> Unit)?) {
        // Null clears the listener; otherwise the Kotlin function is wrapped in a
        // View.OnClickListener.
        binding.toolbarNavBar.setNavigationOnClickListener(clickListener?.let { listener ->
            View.OnClickListener { view -> listener(view) }
        })
    }

    fun setOnMenuItemClickListener(clickListener: ((MenuItem) -> Boolean)?) {
        // The function's Boolean tells the toolbar whether the click was handled; null clears the
        // listener.
        binding.toolbarNavBar.setOnMenuItemClickListener(clickListener?.let { listener ->
            Toolbar.OnMenuItemClickListener { menuItem -> listener(menuItem) }
        })
    }

    fun setExpandedTitleTextAppearance(@StyleRes resId: Int) {
        binding.collapsingToolbarNavBar.setExpandedTitleTextAppearance(resId)
        // Both placeholders get the same appearance as the expanded title so they measure the same
        // height.
        TextViewCompat.setTextAppearance(binding.textViewNavBarCollapsingTitlePlaceholder, resId)
        TextViewCompat.setTextAppearance(binding.textViewNavBarBackdropTitlePlaceholder, resId)
    }

    fun setCollapsedTitleTextAppearance(@StyleRes resId: Int) {
        binding.collapsingToolbarNavBar.setCollapsedTitleTextAppearance(resId)
        // The plain title text view shown in NONE mode follows the collapsed style.
        TextViewCompat.setTextAppearance(binding.textViewNavBarTitle, resId)
    }

    fun setExpandedTitleTypeface(typeface: Typeface?) {
        binding.collapsingToolbarNavBar.setExpandedTitleTypeface(typeface)
        binding.textViewNavBarCollapsingTitlePlaceholder.typeface = typeface
        binding.textViewNavBarBackdropTitlePlaceholder.typeface = typeface
    }

    fun setCollapsedTitleTypeface(typeface: Typeface?) {
        binding.collapsingToolbarNavBar.setCollapsedTitleTypeface(typeface)
        binding.textViewNavBarTitle.typeface = typeface
    }

    fun getCollapsingToolbarLayout(): CollapsingToolbarLayout = binding.collapsingToolbarNavBar

    fun getToolbar(): Toolbar = binding.toolbarNavBar

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        // Any other params type is not accepted as is, so ViewGroup converts it through
        // generateLayoutParams before adding.
        return p is LayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        // Children inflated from XML get NavBar.LayoutParams, so their layout_addWithin attribute
        // is read.
        return LayoutParams(context, attrs)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (params is LayoutParams) {
            // APP_BAR_LAYOUT falls to the else branch and is added to this view directly.
            when (params.addWithin) {
                LayoutParams.AddWithin.BACKDROP -> binding.containerBackdrop.addView(child, params)
                LayoutParams.AddWithin.TOOLBAR -> binding.toolbarNavBar.addView(child, params)
                else -> super.addView(child, params)
            }
        } else {
            super.addView(child, params)
        }
    }

    fun setExpandedTitleGravity(gravity: Int) {
        binding.collapsingToolbarNavBar.setExpandedTitleGravity(gravity)
    }

    fun setCollapsedTitleGravity(gravity: Int) {
        binding.collapsingToolbarNavBar.setCollapsedTitleGravity(gravity)
    }

    /**
     * Ids match the integer values of the navBarBehavior attribute.
     */
    private enum class NavBarBehavior(val id: Int) {
        NONE(0),
        COLLAPSING(1),
        BACKDROP(2)
    }

    class LayoutParams @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : AppBarLayout.LayoutParams(context, attrs) {

        /**
         * Default target, kept when the attribute is absent or unknown.
         */
        var addWithin: AddWithin = AddWithin.APP_BAR_LAYOUT

        init {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.NavBar_Layout,
                0,
                0
            )

            // The attribute is read for each candidate with the current value as its default, so a
            // missing attribute matches APP_BAR_LAYOUT and an unknown one falls back to it.
            addWithin = AddWithin.values().firstOrNull { candidate ->
                candidate.id == typedArray.getInt(R.styleable.NavBar_Layout_layout_addWithin, addWithin.id)
            } ?: addWithin

            typedArray.recycle()
        }

        /**
         * Ids match the integer values of layout_addWithin.
         */
        enum class AddWithin(internal val id: Int) {
            APP_BAR_LAYOUT(0),
            BACKDROP(1),
            TOOLBAR(2),
        }
    }
}
