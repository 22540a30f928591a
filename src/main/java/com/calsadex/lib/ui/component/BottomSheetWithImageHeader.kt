/*
 * Wraps a material modal bottom sheet on the brand page background and stacks an optional cropped
 * header image, loaded from a URL with Coil, over the caller's content in a full-width column.
 */
package com.calsadex.lib.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

/**
 * File-private, so it does not clash with the 160 dp header height of the same name in the sign-in
 * sheet's file.
 */
private val HeaderImageHeight = 180.dp

/**
 * A modal sheet that opens with a full-width image ([headerImageUrl]; none when blank) above
 * [content]. The caller owns [sheetState] and decides when the sheet is composed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetWithImageHeader(
    onDismiss: () -> Unit,
    sheetState: SheetState,
    headerImageUrl: String,
    content: @Composable () -> Unit = {},
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = PrismTheme.brandColor.backgroundPrimary,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // A blank URL, spaces included, skips the image entirely, so the content starts at the
            // top of the sheet with no empty gap.
            if (headerImageUrl.isNotBlank()) {
                // Crop scales the image to cover the full width and the fixed height and cuts off
                // what sticks out; with no content description, screen readers skip it.
                AsyncImage(
                    model = headerImageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(HeaderImageHeight),
                    contentScale = ContentScale.Crop,
                )
            }
            content()
        }
    }
}
