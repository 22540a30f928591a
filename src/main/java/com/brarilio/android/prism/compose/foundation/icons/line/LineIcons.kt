/*
 * Declares the outlined icon set as lazily built extension properties on Icons.Line. Each property
 * builds its ImageVector with placeholderIcon on first read and returns that same instance
 * afterwards. Nine of the sixteen built icons use hollow shapes and the rest use solid ones. Each
 * name string is the property name with the set prefix.
 */
package com.brarilio.android.prism.compose.foundation.icons.line

import androidx.compose.ui.graphics.vector.ImageVector
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.PlaceholderShape
import com.brarilio.android.prism.compose.foundation.icons.placeholderIcon

// The outlined Prism icons, drawn as outlined placeholder shapes (see [PlaceholderShape]).
// Screens spell some names with a lower-case initial and some with a capital; where both are
// used, the lower-case one is the same icon under a second JVM name.

val Icons.Line.arrowLeft24: ImageVector by lazy {
    placeholderIcon("Line.arrowLeft24", 24, PlaceholderShape.TriangleLeft)
}

val Icons.Line.Card24: ImageVector by lazy {
    placeholderIcon("Line.Card24", 24, PlaceholderShape.WideFrame)
}

val Icons.Line.chevronDown16: ImageVector by lazy {
    // At 16 dp, the same 24-unit viewport is drawn at two thirds of the size of the 24 dp icons.
    placeholderIcon("Line.chevronDown16", 16, PlaceholderShape.TriangleDown)
}

val Icons.Line.editPen24: ImageVector by lazy {
    placeholderIcon("Line.editPen24", 24, PlaceholderShape.Slash)
}

val Icons.Line.favorite24: ImageVector by lazy {
    placeholderIcon("Line.favorite24", 24, PlaceholderShape.DiamondFrame)
}

val Icons.Line.Food24: ImageVector by lazy {
    // Food24 and radioOffCircle24 both draw the Ring, so they look the same. PhoneCall24 and
    // Receipt24 share TallFrame, and favorite24 and Reward24 share DiamondFrame.
    placeholderIcon("Line.Food24", 24, PlaceholderShape.Ring)
}

val Icons.Line.LocationPinEnabled24: ImageVector by lazy {
    placeholderIcon("Line.LocationPinEnabled24", 24, PlaceholderShape.TriangleDownFrame)
}

/**
 * This getter returns the same lazily built vector as LocationPinEnabled24. Without the JvmName,
 * both properties would compile to a getter named getLocationPinEnabled24 and clash.
 */
@get:JvmName("getLocationPinEnabled24Alias")
val Icons.Line.locationPinEnabled24: ImageVector
    get() = Icons.Line.LocationPinEnabled24

val Icons.Line.LocationPointer24: ImageVector by lazy {
    placeholderIcon("Line.LocationPointer24", 24, PlaceholderShape.CornerUpRight)
}

val Icons.Line.merchant24: ImageVector by lazy {
    placeholderIcon("Line.merchant24", 24, PlaceholderShape.House)
}

val Icons.Line.PersonProfile24: ImageVector by lazy {
    placeholderIcon("Line.PersonProfile24", 24, PlaceholderShape.TriangleUpFrame)
}

val Icons.Line.PhoneCall24: ImageVector by lazy {
    placeholderIcon("Line.PhoneCall24", 24, PlaceholderShape.TallFrame)
}

val Icons.Line.radioOffCircle24: ImageVector by lazy {
    placeholderIcon("Line.radioOffCircle24", 24, PlaceholderShape.Ring)
}

val Icons.Line.Receipt24: ImageVector by lazy {
    placeholderIcon("Line.Receipt24", 24, PlaceholderShape.TallFrame)
}

val Icons.Line.Reward24: ImageVector by lazy {
    placeholderIcon("Line.Reward24", 24, PlaceholderShape.DiamondFrame)
}

val Icons.Line.time24: ImageVector by lazy {
    placeholderIcon("Line.time24", 24, PlaceholderShape.Octagon)
}

val Icons.Line.vehicleBike24: ImageVector by lazy {
    placeholderIcon("Line.vehicleBike24", 24, PlaceholderShape.WideBar)
}
