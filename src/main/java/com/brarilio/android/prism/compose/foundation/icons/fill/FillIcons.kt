package com.brarilio.android.prism.compose.foundation.icons.fill

import androidx.compose.ui.graphics.vector.ImageVector
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.PlaceholderShape
import com.brarilio.android.prism.compose.foundation.icons.placeholderIcon

// The solid Prism icons, drawn as filled placeholder shapes (see [PlaceholderShape]).
// Screens spell some names with a lower-case initial and some with a capital; where both are
// used, the lower-case one is the same icon under a second JVM name.

val Icons.Fill.checkCircle24: ImageVector by lazy {
    placeholderIcon("Fill.checkCircle24", 24, PlaceholderShape.Disc)
}

val Icons.Fill.favorite24: ImageVector by lazy {
    placeholderIcon("Fill.favorite24", 24, PlaceholderShape.Diamond)
}

val Icons.Fill.forward24: ImageVector by lazy {
    placeholderIcon("Fill.forward24", 24, PlaceholderShape.TriangleRight)
}

val Icons.Fill.LocationPointer24: ImageVector by lazy {
    placeholderIcon("Fill.LocationPointer24", 24, PlaceholderShape.CornerUpRight)
}

@get:JvmName("getLocationPointer24Alias")
val Icons.Fill.locationPointer24: ImageVector
    get() = Icons.Fill.LocationPointer24

val Icons.Fill.RadioOnCircle24: ImageVector by lazy {
    placeholderIcon("Fill.RadioOnCircle24", 24, PlaceholderShape.Dot)
}

val Icons.Fill.receipt24: ImageVector by lazy {
    placeholderIcon("Fill.receipt24", 24, PlaceholderShape.TallBar)
}

val Icons.Fill.Reward16: ImageVector by lazy {
    placeholderIcon("Fill.Reward16", 16, PlaceholderShape.Star)
}

val Icons.Fill.Trash24: ImageVector by lazy {
    placeholderIcon("Fill.Trash24", 24, PlaceholderShape.Square)
}

@get:JvmName("getTrash24Alias")
val Icons.Fill.trash24: ImageVector
    get() = Icons.Fill.Trash24
