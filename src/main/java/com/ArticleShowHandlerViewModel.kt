package com

import androidx.lifecycle.ViewModel
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Article image loading: release lets a paused image loader go on.
 */
class ArticleShowHandlerViewModel : ViewModel() {
    fun release() {
        ImageLoader.getInstance().resume()
    }
}
