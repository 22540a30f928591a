package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.Close24
import com.jalvivio.client.android.app.checkersandrallys.R

// Close icon shown in the item header
internal val `ComposableSingletons$ItemHeaderKt$lambda$1272767423$1`: @Composable () -> Unit = {
    Icon(
        Icons.Regular.Close24,
        stringResource(R.string.close)
    )
}
