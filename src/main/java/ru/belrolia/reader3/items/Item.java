/*
 * Base for the rows of an article view; it holds the parent view, its context and the feed used
 * for styling. Subclasses build their views in Prepare, return them or a placeholder from GetItem,
 * and release them in onClose. Close calls onClose and then drops the context and parent, so
 * anything needing getContext or ui_parent fails afterwards. OnClick is the shared tap handler
 * that opens the photo, video or audio screen for an enclosure.
 */
package ru.belrolia.reader3.items;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader3.activity.ActivityAudioView;
import ru.belrolia.reader3.activity.ActivityPhotoViewer;
import ru.belrolia.reader3.activity.ActivityVideoView;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataGallery;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiArticleView;

public abstract class Item implements Vova.IClosable {
    Context            context;
    public UiArticleView ui_parent;
    protected DataHandshake.DataFeed feed;

    /**
     * The feed starts as the handshake's current feed. It stays null when Loader or the handshake
     * is missing.
     */
    public Item(UiArticleView ui) {
        ui_parent = ui;
        context = ui.getContext();
        if (Loader.Self() != null && Loader.Self().GetHandshake()!=null) {
            feed = Loader.Self().GetHandshake().GetCurrentFeed();

            try {
                ///use the commercial feed when one is available
                if (Loader.Self() != null && feed !=null&& !Loader.Self().GetIsBlackScreen() && !feed.isCommercial()) {
                    // The current feed is replaced by a commercial feed for the parent's current
                    // data, but only outside black-screen mode, when the current feed is not
                    // itself commercial and a match exists.
                    DataHandshake.DataFeed feed_commercial = Loader.Self().GetHandshake().GetCommercialFeed(ui_parent.cur_data);
                    if (feed_commercial != null) {
                        ThreadTransanction.BAssert.log("feed_commercial " + feed_commercial.title);
                        feed = feed_commercial;

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The parameter is a cached view; the shown implementations ignore it.
     */
    public abstract View GetItem(View v);

    public abstract void Prepare();

    public abstract void onClose();

    /**
     * No-op by default; TextItem overrides it to reapply the font size.
     */
    public void Refresh() {

    }

    /**
     * Returns a new empty view on each call, used as the fallback row.
     */
    public View GetNull() {
        return new View(getContext());
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * The enclosure type picks the screen: images, infographics and cartoons open the photo
     * viewer, video opens the video screen, audio opens the audio screen. Each branch logs a
     * screen event built from a type label, the current feed title and the article title. Any
     * exception is printed and nothing opens.
     */
    public void OnClick(DataArticle data, DataArticle.Data_Enclosure enc) {
        if (data != null && enc != null) {
            try {
                if (enc.IsImage() || enc.IsInfographics() || enc.IsCartoon()) {
                    // The gallery starts at the enclosure's index in data.enclosure, which is -1
                    // if the enclosure is not in that list.
                    Loader.Self().SetCurrentGallery(new DataGallery(data.enclosure.indexOf(enc), data));
                    Intent intent = new Intent(getContext(), ActivityPhotoViewer.class);
                    getContext().startActivity(intent);
                    TagM.EventOpenScreen("Фото :: "+ DataHandshake.Current().GetCurrentFeed().title + "/" + data.title);
                } else if (enc.IsVideo()) {
                    Uri videoUri = Uri.parse(enc.uri);
                    Intent i = new Intent(getContext(), ActivityVideoView.class);

                    Stat.ArticleVideoPlay(data.title, DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
                    TagM.EventOpenScreen("Видео :: "+ DataHandshake.Current().GetCurrentFeed().title + "/" + data.title);

                    // Video and audio intents add FLAG_ACTIVITY_NEW_TASK and carry the enclosure
                    // uri as data; the photo intent adds neither.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(videoUri);
                    getContext().startActivity(i);

                } else if (enc.IsAudio()) {
                    TagM.EventOpenScreen("Аудио :: "+DataHandshake.Current().GetCurrentFeed().title + "/" + data.title);
                    Uri audioUri = Uri.parse(enc.uri);
                    Intent i = new Intent(getContext(), ActivityAudioView.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(audioUri);
                    Loader.Self().SetCurrentGallery(new DataGallery(data.enclosure.indexOf(enc), data));
                    getContext().startActivity(i);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void Close() {
        // onClose runs first, while subclasses can still reach the context and parent.
        onClose();
        context = null;
        ui_parent = null;
    }

    /**
     * Both focus flags are cleared so the view cannot take focus by key or touch.
     */
    public void setFocusFalse(View v) {
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
    }

}
