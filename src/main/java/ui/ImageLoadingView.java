package ui;

import ru.belrolia.reader4.ui.ArticleView;

/**
 * A view that loads an article image from its url and hands the loaded bitmap to the callback.
 */
public interface ImageLoadingView {
    void loadImage(String imgUrl, ArticleView.ImageLoadedCallback callback);
}
