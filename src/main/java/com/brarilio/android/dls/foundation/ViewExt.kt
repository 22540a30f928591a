/*
 * Extension helpers for views: focusing and showing or hiding the soft keyboard, elevation with no
 * shadow, alpha fade animators, an on-screen visibility check and view-scoped ViewModel lookup.
 * The fade animators change visibility at the start of a fade-in and at the end of a fade-out.
 * viewModels resolves its ViewModelStoreOwner from the view tree only when the Lazy is first read.
 * When that owner supplies no default factory, it falls back to unwrapping the view's context
 * until it reaches a ComponentActivity.
 */
package com.brarilio.android.dls.foundation

import android.animation.ObjectAnimator
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.annotation.MainThread
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.content.getSystemService
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import com.fullstory.FS

/**
 * Helper method to show keyboard and set focus on View
 */
fun View.showKeyboard(): Boolean {
    // The result reports only whether focus was taken; the keyboard request is posted to the
    // view's queue, so it runs later and its outcome is not returned.
    return requestFocus().also {
        post {
            context.getSystemService<InputMethodManager>()
                ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}


/**
 * Helper method to hide the keyboard
 */
fun View.hideKeyboard() {
    // Does nothing if the input method service can't be obtained.
    context.getSystemService<InputMethodManager>()
        ?.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Sets the [View] elevation and removes its outline so that it won't render shadows.
 */
fun View.setElevationWithoutShadow(elevation: Float) {
    this.elevation = elevation
    this.outlineProvider = null
}

fun View.fadeInAnimator(duration: Long = 300L): ObjectAnimator {
    return ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
        setDuration(duration)
        // Setting alpha to 0 and VISIBLE on start lets a GONE or INVISIBLE view appear without a
        // one-frame flash at full opacity.
        doOnStart {
            alpha = 0f
            visibility = View.VISIBLE
        }
        doOnEnd {
            alpha = 1f
        }
    }
}

fun View.fadeOutAnimator(duration: Long = 300L, hiddenState: Int = View.GONE): ObjectAnimator {
    return ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).apply {
        setDuration(duration)
        doOnStart {
            alpha = 1f
        }
        // Visibility switches to hiddenState (GONE by default) only when the fade ends, so the
        // view keeps its layout space while fading.
        doOnEnd {
            alpha = 0f
            visibility = hiddenState
        }
    }
}

/**
 * Checks whether a resource id is resolved to a valid value.
 */
fun Int?.isValidResourceId(): Boolean {
    // Both null and 0 count as unresolved; 0 is the null resource id.
    return this != null && this != 0
}

fun View.isVisibleOnScreen(): Boolean {
    // Handle cases where the View isn't yet attached
    if (!isShown) {
        FS.log_d("View", "View.isShown == false")
        return false
    }

    // View's globalVisibleRect bounds
    val visibleBounds = Rect()
    // The boolean result is ignored; only the filled rectangle is used below.
    getGlobalVisibleRect(visibleBounds)

    // Get display bounds
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val displaySize = Point()
    // The real size includes system decoration areas, so the full physical display counts as on
    // screen.
    display.getRealSize(displaySize)
    val displayBounds = Rect(0, 0, displaySize.x, displaySize.y)

    FS.log_d("View", "isVisibleOnScreen ? $visibleBounds vs $displayBounds")

    // do they "intersect" ?
    return visibleBounds.intersect(displayBounds)
}

@MainThread
inline fun <reified VM : ViewModel> View.viewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // checkNotNull throws IllegalStateException when no owner is found on the view or its
    // ancestors.
    val ownerProducer: () -> ViewModelStoreOwner = {
        checkNotNull(findViewTreeViewModelStoreOwner()) {
            "View $this does not have a ViewModelStoreOwner"
        }
    }

    // VM::class needs the reified type; the store and factory lambdas run only on first access, so
    // the owner is looked up then rather than at call time.
    return ViewModelLazy(VM::class, { ownerProducer().viewModelStore }, factoryProducer
            ?: {
                val owner = ownerProducer()
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelProviderFactory
                } else {
                    context.getDefaultViewModelProviderFactory()
                }
            })
}

/**
 * Recurses through ContextWrapper layers. For example, a theme wrapper around an activity unwraps
 * once to reach it, while a context whose chain has no ComponentActivity ends in the exception.
 */
fun Context.getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
    return when (this) {
        is ComponentActivity -> {
            defaultViewModelProviderFactory
        }
        is ContextWrapper -> {
            baseContext.getDefaultViewModelProviderFactory()
        }
        else -> {
            throw IllegalStateException("Cannot find ViewModelProvider Factory for $this")
        }
    }
}
