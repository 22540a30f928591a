package com.brarilio.android.coreui.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.text.util.LinkifyCompat

/**
 * Turns markdown into spans and theme attributes into values, reading both from [context]'s theme.
 * It knows `**bold**`, `*italic*` or `_italic_` and `[text](url)`; other markdown shows as
 * written.
 */
class DefaultMarkdownTokenMapper(private val context: Context) {

    @StyleRes
    fun textAppearance(@AttrRes attr: Int): Int = resolve(attr).let { if (it.resourceId != 0) it.resourceId else it.data }

    @ColorInt
    fun color(@AttrRes attr: Int): Int {
        val value = resolve(attr)
        // A colour attribute holds either the colour itself or a reference to a colour resource.
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    fun toSpanned(
        markdown: String,
        @ColorInt linkColor: Int,
        autoLinkMask: Int,
        onLinkClicked: (View, String) -> Unit,
    ): Spanned {
        val text = SpannableStringBuilder()
        var plainStart = 0
        for (match in TOKEN.findAll(markdown)) {
            text.append(markdown, plainStart, match.range.first)
            val (linkText, url, bold, italicStar, italicUnderscore) = match.destructured
            val start = text.length
            when {
                linkText.isNotEmpty() -> {
                    text.append(linkText)
                    text.setSpan(LinkSpan(url, linkColor, onLinkClicked), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                bold.isNotEmpty() -> {
                    text.append(bold)
                    text.setSpan(StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                else -> {
                    text.append(italicStar.ifEmpty { italicUnderscore })
                    text.setSpan(StyleSpan(Typeface.ITALIC), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            plainStart = match.range.last + 1
        }
        text.append(markdown, plainStart, markdown.length)

        // Linkify marks bare addresses with URLSpans, which would open a browser on their own;
        // each becomes a LinkSpan so its click goes to onLinkClicked like the markdown links.
        // Bare text inside a markdown link keeps only the markdown link.
        if (autoLinkMask != 0) {
            LinkifyCompat.addLinks(text, autoLinkMask)
            for (urlSpan in text.getSpans(0, text.length, URLSpan::class.java)) {
                val start = text.getSpanStart(urlSpan)
                val end = text.getSpanEnd(urlSpan)
                text.removeSpan(urlSpan)
                if (text.getSpans(start, end, LinkSpan::class.java).isEmpty()) {
                    text.setSpan(LinkSpan(urlSpan.url, linkColor, onLinkClicked), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return text
    }

    private fun resolve(@AttrRes attr: Int): TypedValue =
        TypedValue().also { context.theme.resolveAttribute(attr, it, true) }

    private class LinkSpan(
        private val url: String,
        @param:ColorInt private val color: Int,
        private val onLinkClicked: (View, String) -> Unit,
    ) : ClickableSpan() {
        override fun onClick(widget: View) = onLinkClicked(widget, url)

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = true
        }
    }

    private companion object {
        // One alternative per token; the groups are (link text, link URL, bold, *italic*, _italic_).
        val TOKEN = Regex("""\[([^\]]+)]\(([^)\s]+)\)|\*\*(.+?)\*\*|\*(.+?)\*|_(.+?)_""")
    }
}
