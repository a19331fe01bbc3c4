/*
 * Draws a full-width box sized by the view model's aspect ratio and shows its bitmap. On top of
 * the bitmap it layers either a download-button image or an invisible click area, chosen by
 * isPlaying.
 */
package ria.ui.views.buttons.article

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.PlaybackControls
import com.R

@Composable
fun ArticleImgWithDownloadBtnCompose(vm: PlaybackControls) {
    // Width fills the parent and height follows from the ratio: a width of 300 with ratio 1.5
    // gives a height of 200. The ratio must be positive, or aspectRatio throws.
    Box(
        modifier = Modifier
            .aspectRatio(vm.scaleFlow.value)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // A null bitmap draws nothing, so only the overlay remains.
        vm.eventFlow.value?.let {
            Image(
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                bitmap = it,
                contentDescription = ""
            )
        }
        // Box stacks later children above earlier ones, so either overlay covers the bitmap and
        // receives its taps.
        if (vm.isPlaying) {
            Image(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        vm.release()
                    },
                contentScale = ContentScale.Crop,
                painter = painterResource(R.drawable.img_download_btn),
                contentDescription = ""
            )
        } else {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        // If no lambda is set, the tap is consumed and does nothing.
                        vm.stateFlow?.invoke()
                    }
            )
        }
    }
}
