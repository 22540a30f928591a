package com.calsadex.lib.ui

/** The bullet and the space that begin a bulleted line of a rewards sheet. */
private const val BULLET_PREFIX = "\u2022 "

/** The word a reward body's expiration line starts with ("Expires Dec 31"). */
private const val EXPIRATION_PREFIX = "Expires"

/**
 * The text case rules of the brand. This brand writes headings, menu texts and button labels in the
 * case they are shown in, so the texts pass through unchanged; the calls mark where a brand that
 * shouts its headings would change them.
 */
fun String.checkHeadingsCapitalized(): String = this

fun String.checkMenuTextCapitalized(): String = this

fun checkButtonTextCapitalized(text: String): String = text

/** Begins the line with a bullet, as the rewards sheet draws lines flagged with bullets. */
fun String.insertBulletPoint(): String = BULLET_PREFIX + this

/**
 * The reward body without its leading expiration line ("Expires Dec 31\nFree fries" gives
 * "Free fries"): the incentive description is the reward text alone. Other texts are unchanged.
 */
fun String?.stripExpirationPrefix(): String? {
    if (this == null || !trimStart().startsWith(EXPIRATION_PREFIX, ignoreCase = true)) return this
    val lineEnd = indexOf('\n')
    return if (lineEnd < 0) "" else substring(lineEnd + 1).trimStart()
}
