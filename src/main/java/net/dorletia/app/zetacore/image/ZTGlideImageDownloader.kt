package net.dorletia.app.zetacore.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The SDK's image loader, on Glide. Glide starts loads on the main thread, so each call hops there
 * and the callbacks run there too; callers that touch the database move off it themselves.
 */
class ZTGlideImageDownloader(context: Context) : ZTImageLoader {

    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadImage(
        url: String,
        cacheKey: String,
        onSuccess: (Bitmap) -> Unit,
        onError: () -> Unit
    ) {
        mainHandler.post {
            Glide.with(appContext)
                .asBitmap()
                .load(url)
                .keyedBy(cacheKey)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        onSuccess(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        onError()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                })
        }
    }

    override fun loadImage(data: String, imageView: ImageView, cacheKey: String) {
        mainHandler.post {
            Glide.with(appContext).load(data).keyedBy(cacheKey).into(imageView)
        }
    }

    override suspend fun getImageDrawable(data: Any?, cacheKey: String): Drawable? =
        withContext(Dispatchers.IO) {
            Glide.with(appContext).load(data).keyedBy(cacheKey).submit().get()
        }

    override fun clearCache() {
        mainHandler.post { Glide.get(appContext).clearMemory() }
        Thread { Glide.get(appContext).clearDiskCache() }.start()
    }

    // An empty key leaves Glide's own key, which is the URL or model.
    private fun <T> RequestBuilder<T>.keyedBy(cacheKey: String): RequestBuilder<T> =
        if (cacheKey.isEmpty()) this else signature(ObjectKey(cacheKey))
}
