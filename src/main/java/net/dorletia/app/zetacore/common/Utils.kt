/*
 * Stateless helpers for density scaling, color conversion and email checks.
 */
package net.dorletia.app.zetacore.common

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import kotlin.text.Regex

object Utils {
    private val EMAIL_REGEX: Regex = ("^[a-zA-Z0-9.!#\$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$").toRegex()

    /**
     * The product is truncated, not rounded: 3 dp at density 2.75 gives 8.25, which becomes 8.
     */
    fun dpToPx(value: Int, context: Context): Int{
        return (value * context.resources.displayMetrics.density).toInt()
    }

    fun colorParsing(color: String):Int{
        return Color.parseColor(color)
    }

    /**
     * Cheap checks run first; for example "a@b" fails because no dot follows the @, and an address
     * with no @ and no dot gives -1 >= -1.
     */
    fun isValidEmail(email: String): Boolean {
        // Quick initial fail
        if (email.isEmpty() || email.count { it == '@' } > 1 || email.first() == '"' || email.first() == '.'
            || email.contains(".@") || email.indexOf('@') >= email.lastIndexOf('.')) {
            return false
        }

        // Trimming happens only after the quick checks, so those checks see the raw input.
        val trimmed = email.trim()
        val atIndex = trimmed.indexOf('@')
        if (atIndex <= 0) {
            return false
        }
        val localPart = trimmed.substring(0, atIndex)

        // Additional validation for local part
        if (localPart.contains("..") || localPart.endsWith('.')) {
            return false
        }

        return EMAIL_REGEX.matches(trimmed)
    }

    fun getColor(context: Context, colorResource: Int): String {
        // The mask drops alpha, so the result is always #RRGGBB in uppercase hex.
        return String.format(
            "#%06X",
            0xFFFFFF and ContextCompat.getColor(context, colorResource)
        )
    }
}
