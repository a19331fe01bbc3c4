/*
 * Hosts a Compose image-with-download-button inside a FrameLayout so it can be used from XML
 * layouts. Construction resolves dependencies from the global Koin container and builds the view
 * model. It then inflates a stub layout and hands the view model to the composable, whose
 * composition is disposed when the view tree's lifecycle is destroyed.
 */
package ria.ui.views.buttons.article

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.PlaybackControls
import com.R

import org.koin.core.context.GlobalContext

import ria.ui.viewmodels.article.ArticleImageDownloadViewModelDefault

import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

/**
 * The two-argument constructor delegates to the three-argument one, and attrs is non-null.
 */
class ArticleDownloadImgBtn(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    val vm: PlaybackControls

    init {
        // Both dependencies come from GlobalContext, so Koin must be started before this view is
        // inflated, or the lookup throws. The second dependency is resolved by the parameter's
        // declared type.
        vm = ArticleImageDownloadViewModelDefault(
            riaBestPrefs = GlobalContext.get().get<RiaCorePrefs>(),
            articleShowHandlerViewModel = GlobalContext.get().get(),
        )
        // The content lambda set up here reads vm, so setup runs only after vm is assigned.
        setup(context)
    }

    fun setup(context: Context) {
        val v = LayoutInflater.from(context).inflate(R.layout.compose_stub, this, true)
        val composeView = v.findViewById<ComposeView>(R.id.compose_view)
        // If the inflated layout has no compose_view, findViewById returns null and nothing is
        // shown.
        composeView?.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ArticleImgWithDownloadBtnCompose(vm)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

}
