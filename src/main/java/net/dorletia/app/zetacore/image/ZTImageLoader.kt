/*
 * Declares an image-loading contract: fetch a bitmap by URL through success and error callbacks,
 * load into an ImageView, fetch a drawable from a coroutine, and clear the cache.
 */
package net.dorletia.app.zetacore.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import java.util.concurrent.ExecutionException

interface ZTImageLoader {

    fun loadImage(
        url: String,
        cacheKey: String = "",
        onSuccess: (Bitmap) -> Unit,
        onError: () -> Unit
    )

    fun loadImage(
        data: String,
        imageView: ImageView,
        cacheKey: String = ""
    )

    @Throws(InterruptedException::class, ExecutionException::class)
    suspend fun getImageDrawable(data: Any?, cacheKey: String = ""): Drawable?

    fun clearCache()
}
