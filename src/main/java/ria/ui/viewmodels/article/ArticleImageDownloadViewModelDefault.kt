/*
 * Loads one article image through the shared universal image loader and exposes the result as
 * Compose state. loadImage passes imageUrl and displayOptions, which must be set first, with a
 * listener that writes imageLoadedState and imageState. downloadButtonVisible is derived from that
 * result and the image-loading preference. The PlaybackControls methods hand out this class's
 * states and the retry callback, and release() releases the show handler before starting a fresh
 * load.
 */
package ria.ui.viewmodels.article

import android.graphics.Bitmap
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.ArticleShowHandlerViewModel
import com.PlaybackControls
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

class ArticleImageDownloadViewModelDefault(
    private val riaBestPrefs: RiaCorePrefs,
    private val articleShowHandlerViewModel: ArticleShowHandlerViewModel
) : PlaybackControls {
    var retryAction: (() -> Unit)? = null
    var imageUrl: String? = null
    var displayOptions: DisplayImageOptions? = null
    var selectedIndex = mutableStateOf(0)
    var totalCount = mutableStateOf(0)
    var scale = mutableStateOf(1.0f)
    var imageState = mutableStateOf<ImageBitmap?>(null)

    /**
     * null means no result yet, false a failed load, true a bitmap was received.
     */
    val imageLoadedState = mutableStateOf<Boolean?>(null)
    /**
     * True only after a failure while the isLoadingImage preference is off; a null or true load
     * state gives false.
     */
    val downloadButtonVisible = derivedStateOf {
        imageLoadedState.value == false && !riaBestPrefs.isLoadingImage
    }

    override fun isPlaying(): Boolean = downloadButtonVisible.value
    override fun getScaleFlow(): MutableState<Float> = scale
    override fun getEventFlow(): MutableState<ImageBitmap?> = imageState
    override fun getStateFlow(): (() -> Unit)? = retryAction

    override fun release() {
        articleShowHandlerViewModel.release()
        loadImage()
    }

    fun loadImage() {
        ImageLoader.getInstance().loadImage(
            imageUrl,
            displayOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {

                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                    imageLoadedState.value = false
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    // A completion with a null bitmap changes neither state, so the button stays
                    // hidden.
                    if (loadedImage != null) {
                        imageLoadedState.value = true
                        imageState.value = loadedImage.asImageBitmap()
                    }
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {

                }

            }
        )
    }

}
