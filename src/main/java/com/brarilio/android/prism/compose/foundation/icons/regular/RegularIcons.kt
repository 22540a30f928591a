/*
 * Declares the regular-weight icon set as lazily built extension properties on Icons.Regular, each
 * built once by placeholderIcon on first read. Four capitalised chevrons have lower-case aliases
 * whose getters return the same instance. The card icons use a single black fill like every other
 * icon.
 */
package com.brarilio.android.prism.compose.foundation.icons.regular

import androidx.compose.ui.graphics.vector.ImageVector
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.PlaceholderShape
import com.brarilio.android.prism.compose.foundation.icons.placeholderIcon

// The regular-weight Prism icons: chevrons, arrows and marks, drawn as placeholder shapes.
// Screens spell some names with a lower-case initial and some with a capital; where both are
// used, the lower-case one is the same icon under a second JVM name.

val Icons.Regular.ArrowUpRight24: ImageVector by lazy {
    placeholderIcon("Regular.ArrowUpRight24", 24, PlaceholderShape.CornerUpRight)
}

val Icons.Regular.CardAmexColor16: ImageVector by lazy {
    // CardAmexColor16 and ChevronRight16 are the only 16 dp icons in this set; the rest are 24 dp.
    placeholderIcon("Regular.CardAmexColor16", 16, PlaceholderShape.Square)
}

val Icons.Regular.CardMastercardColor24: ImageVector by lazy {
    placeholderIcon("Regular.CardMastercardColor24", 24, PlaceholderShape.Disc)
}

val Icons.Regular.CardVisaColor24: ImageVector by lazy {
    placeholderIcon("Regular.CardVisaColor24", 24, PlaceholderShape.WideBar)
}

val Icons.Regular.CartPlus24: ImageVector by lazy {
    placeholderIcon("Regular.CartPlus24", 24, PlaceholderShape.Plus)
}

val Icons.Regular.ChevronDown24: ImageVector by lazy {
    placeholderIcon("Regular.ChevronDown24", 24, PlaceholderShape.TriangleDown)
}

/**
 * The alias returns the ChevronDown24 instance. Its JvmName keeps its getter from clashing with
 * getChevronDown24, the name both properties would otherwise compile to.
 */
@get:JvmName("getChevronDown24Alias")
val Icons.Regular.chevronDown24: ImageVector
    get() = Icons.Regular.ChevronDown24

val Icons.Regular.ChevronRight16: ImageVector by lazy {
    placeholderIcon("Regular.ChevronRight16", 16, PlaceholderShape.TriangleRight)
}

/**
 * This alias uses the same JvmName scheme and returns the ChevronRight16 instance.
 */
@get:JvmName("getChevronRight16Alias")
val Icons.Regular.chevronRight16: ImageVector
    get() = Icons.Regular.ChevronRight16

/**
 * ChevronRight24 shares the TriangleRight shape with ChevronRight16 and differs only in default
 * size. Each icon is built separately by its own lazy property.
 */
val Icons.Regular.ChevronRight24: ImageVector by lazy {
    placeholderIcon("Regular.ChevronRight24", 24, PlaceholderShape.TriangleRight)
}

@get:JvmName("getChevronRight24Alias")
val Icons.Regular.chevronRight24: ImageVector
    get() = Icons.Regular.ChevronRight24

val Icons.Regular.ChevronUp24: ImageVector by lazy {
    placeholderIcon("Regular.ChevronUp24", 24, PlaceholderShape.TriangleUp)
}

/**
 * This alias returns the ChevronUp24 instance, renamed for the JVM like the other aliases.
 */
@get:JvmName("getChevronUp24Alias")
val Icons.Regular.chevronUp24: ImageVector
    get() = Icons.Regular.ChevronUp24

val Icons.Regular.Close24: ImageVector by lazy {
    placeholderIcon("Regular.Close24", 24, PlaceholderShape.Cross)
}

/**
 * The two half circles are mirror images: HalfLeft fills the left half of the disc and HalfRight
 * fills the right half.
 */
val Icons.Regular.HalfCircleLeft24: ImageVector by lazy {
    placeholderIcon("Regular.HalfCircleLeft24", 24, PlaceholderShape.HalfLeft)
}

val Icons.Regular.HalfCircleRight24: ImageVector by lazy {
    placeholderIcon("Regular.HalfCircleRight24", 24, PlaceholderShape.HalfRight)
}

val Icons.Regular.Scan24: ImageVector by lazy {
    placeholderIcon("Regular.Scan24", 24, PlaceholderShape.Frame)
}

/**
 * This icon draws the small solid Dot (radius 5), not a ring.
 */
val Icons.Regular.statusDotOpenMonocolor24: ImageVector by lazy {
    placeholderIcon("Regular.statusDotOpenMonocolor24", 24, PlaceholderShape.Dot)
}
