/*
 * Holds the shared composable lambdas for the header info option card. Most entries only wrap a
 * body under an integer key. The last one builds a circular Card in place and fills it with the
 * ColumnScope lambda declared first. The object sets every field in its initializer before any
 * outside read, so the card always finds its content lambda set.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

object ComposableSingletonsHeaderInfoOptionCardKt {
    /**
     * This is typed with a ColumnScope receiver rather than a plain Composer and Int pair. The
     * Card below needs that type for its content slot.
     */
    internal val lambda196907529: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(196907529, false,
            ComposableSingletonsHeaderInfoOptionCardKtLambda196907529_1) as Function3<ColumnScope, Composer, Int, Unit>

    internal val lambda1135538132: Function2<Composer, Int, Unit> = composableLambdaInstance(1135538132,
        false, ComposableSingletonsHeaderInfoOptionCardKtLambda1135538132_1) as Function2<Composer, Int, Unit>

    internal val lambda773842712: Function2<Composer, Int, Unit> = composableLambdaInstance(773842712,
        false, ComposableSingletonsHeaderInfoOptionCardKtLambda773842712_1) as Function2<Composer, Int, Unit>

    internal val lambdaNeg1818767285: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1818767285, false,
            ComposableSingletonsHeaderInfoOptionCardKt1) as Function2<Composer, Int, Unit>

    internal val lambdaNeg2103751052: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-2103751052, false,
            ComposableSingletonsHeaderInfoOptionCardKt3) as Function2<Composer, Int, Unit>

    internal val lambdaNeg366149403: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-366149403, false,
            ComposableSingletonsHeaderInfoOptionCardKt4) as Function2<Composer, Int, Unit>

    internal val lambdaNeg412519698: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-412519698, false,
            ComposableSingletonsHeaderInfoOptionCardKt5) as Function2<Composer, Int, Unit>

    internal val lambdaNeg879022121: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-879022121, false,
            ComposableSingletonsHeaderInfoOptionCardKt6) as Function2<Composer, Int, Unit>

    /**
     * Unlike the other fields, this body is written inline as a trailing lambda. It still goes
     * through composableLambdaInstance with its own key, -2029514693.
     */
    internal val lambdaNeg2029514693: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-2029514693, false) @Composable {
            // CircleShape rounds the card into a circle or pill, and the container color comes
            // from the theme's secondary brand background.
            Card(
                shape = CircleShape,
                colors = CardDefaults.cardColors(
                    containerColor = PrismTheme.brandColor.backgroundSecondary
                ),
                content = lambda196907529 as @Composable ColumnScope.() -> Unit
            )
        } as Function2<Composer, Int, Unit>
}
