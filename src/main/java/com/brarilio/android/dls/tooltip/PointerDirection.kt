package com.brarilio.android.dls.tooltip

/** Where a tooltip's caret points, towards the anchor; [TooltipPointerView] turns its caret to match. */
enum class PointerDirection {
    Up,
    Down,
    Left,
    Right,
}
