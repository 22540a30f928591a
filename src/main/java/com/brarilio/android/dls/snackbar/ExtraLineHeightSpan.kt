package com.brarilio.android.dls.snackbar

import android.graphics.Paint
import android.text.style.LineHeightSpan

/** Makes the lines it covers [extraHeightPx] taller, adding the space below the text. */
internal class ExtraLineHeightSpan(private val extraHeightPx: Int) : LineHeightSpan {

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt,
    ) {
        fm.descent += extraHeightPx
        fm.bottom += extraHeightPx
    }
}
