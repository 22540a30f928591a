/*
 * Builds the vector icons used by the Prism icon sets from simple geometry. Each PlaceholderShape
 * entry maps to one closed outline on a 24-by-24 viewport. placeholderIcon wraps that outline in a
 * black-filled ImageVector of the requested dp size. drawShape chooses the geometry, and the
 * private polygon and circle helpers emit closed subpaths. Outlined shapes are two nested subpaths
 * in one path, so the even-odd fill keeps the band between them filled and leaves the middle
 * empty.
 */
package com.brarilio.android.prism.compose.foundation.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * The shapes that stand in for the Prism artwork, which is not part of this project. Each icon gets
 * one plain solid shape that hints at its meaning (a chevron is a triangle pointing the same way),
 * so icons on one screen stay distinguishable. `Line` icons use the outlined shapes.
 */
internal enum class PlaceholderShape {
    Disc,
    Ring,
    Dot,
    Square,
    Frame,
    WideBar,
    WideFrame,
    TallBar,
    TallFrame,
    TriangleUp,
    TriangleUpFrame,
    TriangleDown,
    TriangleDownFrame,
    TriangleLeft,
    TriangleRight,
    CornerUpRight,
    Diamond,
    DiamondFrame,
    Cross,
    Plus,
    HalfLeft,
    HalfRight,
    Star,
    House,
    Slash,
    Octagon,
}

/** Builds a placeholder icon of [size] dp drawing [shape] on a 24-unit viewport. */
internal fun placeholderIcon(name: String, size: Int, shape: PlaceholderShape): ImageVector =
    ImageVector.Builder(
        name = name,
        defaultWidth = size.dp,
        defaultHeight = size.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).path(
        fill = SolidColor(Color.Black),
        // Even-odd filling turns an outer and an inner outline into one frame shape.
        pathFillType = PathFillType.EvenOdd,
    ) {
        // All subpaths go into this one path, which the even-odd rule needs in order to hollow out
        // the frame shapes.
        drawShape(shape)
    }.build()

/**
 * Coordinates are in viewport units with the origin at the top left and y growing downward. So
 * (12, 12) is the centre, and y 2 is near the top edge.
 */
private fun PathBuilder.drawShape(shape: PlaceholderShape) {
    when (shape) {
        PlaceholderShape.Disc -> circle(12f, 12f, 10f)
        // The outer radius is 10 and the inner radius is 7, both about the centre. Under even-odd,
        // the 3-unit band between them is filled and the inner disc stays empty.
        PlaceholderShape.Ring -> {
            circle(12f, 12f, 10f)
            circle(12f, 12f, 7f)
        }
        PlaceholderShape.Dot -> circle(12f, 12f, 5f)
        PlaceholderShape.Square -> polygon(4f to 4f, 20f to 4f, 20f to 20f, 4f to 20f)
        // The outer square spans 3 to 21 and the inner one spans 6 to 18, which leaves a 3-unit
        // border.
        PlaceholderShape.Frame -> {
            polygon(3f to 3f, 21f to 3f, 21f to 21f, 3f to 21f)
            polygon(6f to 6f, 18f to 6f, 18f to 18f, 6f to 18f)
        }
        PlaceholderShape.WideBar -> polygon(2f to 6f, 22f to 6f, 22f to 18f, 2f to 18f)
        PlaceholderShape.WideFrame -> {
            polygon(2f to 5f, 22f to 5f, 22f to 19f, 2f to 19f)
            polygon(4.5f to 7.5f, 19.5f to 7.5f, 19.5f to 16.5f, 4.5f to 16.5f)
        }
        PlaceholderShape.TallBar -> polygon(6f to 2f, 18f to 2f, 18f to 22f, 6f to 22f)
        PlaceholderShape.TallFrame -> {
            polygon(5f to 2f, 19f to 2f, 19f to 22f, 5f to 22f)
            polygon(7.5f to 4.5f, 16.5f to 4.5f, 16.5f to 19.5f, 7.5f to 19.5f)
        }
        // This triangle points up because its apex (12, 5) has the smallest y; the base lies along
        // y 17.
        PlaceholderShape.TriangleUp -> polygon(12f to 5f, 20f to 17f, 4f to 17f)
        PlaceholderShape.TriangleUpFrame -> {
            polygon(12f to 2f, 22f to 21f, 2f to 21f)
            polygon(12f to 7.5f, 17.5f to 18f, 6.5f to 18f)
        }
        PlaceholderShape.TriangleDown -> polygon(4f to 7f, 20f to 7f, 12f to 19f)
        PlaceholderShape.TriangleDownFrame -> {
            polygon(2f to 3f, 22f to 3f, 12f to 22f)
            polygon(6.5f to 6f, 17.5f to 6f, 12f to 16.5f)
        }
        PlaceholderShape.TriangleLeft -> polygon(17f to 4f, 17f to 20f, 5f to 12f)
        PlaceholderShape.TriangleRight -> polygon(7f to 4f, 19f to 12f, 7f to 20f)
        PlaceholderShape.CornerUpRight -> polygon(6f to 4f, 20f to 4f, 20f to 18f)
        PlaceholderShape.Diamond -> polygon(12f to 2f, 22f to 12f, 12f to 22f, 2f to 12f)
        PlaceholderShape.DiamondFrame -> {
            polygon(12f to 2f, 22f to 12f, 12f to 22f, 2f to 12f)
            polygon(12f to 6f, 18f to 12f, 12f to 18f, 6f to 12f)
        }
        // One 12-point outline traces both diagonals of the X. Two overlapping bars would cancel
        // out where they cross under the even-odd rule.
        PlaceholderShape.Cross -> polygon(
            5f to 3f, 12f to 10f, 19f to 3f, 21f to 5f, 14f to 12f, 21f to 19f,
            19f to 21f, 12f to 14f, 5f to 21f, 3f to 19f, 10f to 12f, 3f to 5f,
        )
        // Both bars are one 12-point outline for the same reason: two overlapping rectangles would
        // leave the centre square empty under even-odd.
        PlaceholderShape.Plus -> polygon(
            10f to 3f, 14f to 3f, 14f to 10f, 21f to 10f, 21f to 14f, 14f to 14f,
            14f to 21f, 10f to 21f, 10f to 14f, 3f to 14f, 3f to 10f, 10f to 10f,
        )
        // The arc runs from the top (12, 2) to the bottom (12, 22) with radius 10, and close
        // returns along the vertical diameter. The negative sweep takes the arc round the left
        // side; HalfRight differs only in sweep direction.
        PlaceholderShape.HalfLeft -> {
            moveTo(12f, 2f)
            arcTo(10f, 10f, 0f, isMoreThanHalf = false, isPositiveArc = false, x1 = 12f, y1 = 22f)
            close()
        }
        PlaceholderShape.HalfRight -> {
            moveTo(12f, 2f)
            arcTo(10f, 10f, 0f, isMoreThanHalf = false, isPositiveArc = true, x1 = 12f, y1 = 22f)
            close()
        }
        // Ten points alternate between outer tips and inner corners, starting at the top tip (12,
        // 2).
        PlaceholderShape.Star -> polygon(
            12f to 2f, 14.6f to 8.9f, 22f to 9.3f, 16.2f to 13.9f, 18.2f to 21f,
            12f to 16.9f, 5.8f to 21f, 7.8f to 13.9f, 2f to 9.3f, 9.4f to 8.9f,
        )
        PlaceholderShape.House -> polygon(12f to 2f, 22f to 10f, 20f to 22f, 4f to 22f, 2f to 10f)
        PlaceholderShape.Slash -> polygon(17f to 2f, 22f to 7f, 7f to 22f, 2f to 22f, 2f to 17f)
        PlaceholderShape.Octagon -> polygon(
            8f to 2f, 16f to 2f, 22f to 8f, 22f to 16f, 16f to 22f, 8f to 22f, 2f to 16f, 2f to 8f,
        )
    }
}

/**
 * Moves to the first point, draws straight lines through the rest in order, and closes back to the
 * first point. It reads points[0] without a check, so it needs at least one point.
 */
private fun PathBuilder.polygon(vararg points: Pair<Float, Float>) {
    moveTo(points[0].first, points[0].second)
    for (i in 1 until points.size) {
        lineTo(points[i].first, points[i].second)
    }
    close()
}

/**
 * Draws two half-circle arcs, top to bottom and then back, both with a positive sweep. A single
 * arc whose start and end are the same point would draw nothing.
 */
private fun PathBuilder.circle(cx: Float, cy: Float, r: Float) {
    moveTo(cx, cy - r)
    arcTo(r, r, 0f, isMoreThanHalf = false, isPositiveArc = true, x1 = cx, y1 = cy + r)
    arcTo(r, r, 0f, isMoreThanHalf = false, isPositiveArc = true, x1 = cx, y1 = cy - r)
    close()
}
