package com.brarilio.android.dls.utils

import androidx.annotation.ColorInt
import com.brarilio.android.dls.loading.LoadingView

/** Tints the whole loading animation, arc, check mark and cross alike, in [color]. */
fun LoadingView.setLottieColorTint(@ColorInt color: Int) {
    colorTint = color
}
