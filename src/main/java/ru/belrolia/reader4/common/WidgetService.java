/*
 * Supplies the rows of a home-screen widget list from data cached in WidgetProvider. updateWidget
 * points a widget's list view at this service through an intent carrying the widget id, shows the
 * progress bar and sets the section image. The system then calls onGetViewFactory. Each
 * WidgetViewsFactory reads the articles, bitmaps and feed id for its widget id from WidgetProvider
 * on each getCount and getViewAt call. Each row gets a fill-in intent with the position, article
 * id and, when present, feed id, which the framework merges into the widget's pending-intent
 * template on click.
 */
package ru.belrolia.reader4.common;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.util.LogUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetService extends RemoteViewsService {

    public static void updateWidget(Context context, RemoteViews remoteViews, int appWidgetId) {
        Intent adapter = new Intent(context, WidgetService.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so putting the intent's own URI in its data keeps
        // intents for different widget ids distinct, and each widget gets its own factory.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));

        remoteViews.setViewVisibility(R.id.progress_bar, View.VISIBLE);

        // The section image is a bitmap chosen from the widget's feed title.
        Bitmap bitmap = WidgetProvider.getBitmap(WidgetProvider.getFeedTitle(appWidgetId));
        remoteViews.setImageViewBitmap(R.id.section, bitmap);
        remoteViews.setRemoteAdapter(appWidgetId, R.id.listview, adapter);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new WidgetViewsFactory(getApplicationContext(), intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static final class WidgetViewsFactory implements RemoteViewsFactory {

        private Context context = null;
        private int appWidgetId;

        public WidgetViewsFactory(final Context context, final Intent intent) {
            this.context = context;
            // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public int getCount() {
            int count = 0;
            // Any exception, such as a null article list, is swallowed and gives zero rows.
            try {
                count = WidgetProvider.getArticles(appWidgetId).size();
            } catch (Exception e) {
            }
            return count;

        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onCreate() {
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the framework use its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_item);
            ArrayList<Article> articles = WidgetProvider.getArticles(appWidgetId);
            ArrayList<Bitmap> bitmaps = WidgetProvider.getBitmaps(appWidgetId);
            String feedId = WidgetProvider.getFeedId(appWidgetId);
            final Article article;
            // A position past the end of the list, or a null list, gives no article; the row is
            // then returned unfilled and an error is logged.
            if (articles != null && articles.size() > position) {
                article = articles.get(position);
            } else {
                article = null;
            }
            if (article != null) {
                // The spiegel text is shown in the title slot when it is non-empty, otherwise the
                // article title.
                if (TextUtils.isEmpty(article.getSpiegel())){
                    remoteViews.setTextViewText(R.id.title, article.getTitle());
                } else {
                    remoteViews.setTextViewText(R.id.title, article.getSpiegel());
                }

                if (article.getEnclosures() != null && article.getEnclosures().size() > 0) {
                    remoteViews.setViewVisibility(R.id.imageView, View.VISIBLE);
                    // The bitmap list may be null or shorter than the articles; any failure here
                    // shows the placeholder drawable instead.
                    try {
                        remoteViews.setImageViewBitmap(R.id.imageView, bitmaps.get(position));
                    } catch (Exception e) {
                        remoteViews.setImageViewBitmap(R.id.imageView, BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder_photo_trim_elements));
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.imageView, View.GONE);
                }

                final Bundle extras = new Bundle();
                extras.putInt("position", position);
                extras.putString("article_id", article.getId());
                if (!TextUtils.isEmpty(feedId)) extras.putString("feed_id", feedId);

                final Intent fillInIntent = new Intent("ru.belrolia.reader.APPWIDGET_CLICK");
                fillInIntent.putExtras(extras);
                remoteViews.setOnClickFillInIntent(R.id.root_item_layout, fillInIntent);

            } else {
                LogUtils.logError(this);
            }
            return remoteViews;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // The item id is the row position itself.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }
}
