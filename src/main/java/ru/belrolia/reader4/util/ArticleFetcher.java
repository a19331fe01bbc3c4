/*
 * Looks up an article by id in the engine's cache and returns it converted into the older screens'
 * Article. If the article is not cached, it is downloaded from the search source into that cache
 * and then read again. getArticle needs an id and a loaded ApiConfig.handshake, from which the
 * issuer and source address are read. The two toArticle methods also serve callers that already
 * hold an article. The full form joins its body's HTML and takes media pictures, then photobook
 * pictures. The short form keeps only its cover picture.
 */
package ru.belrolia.reader4.util;

import android.text.TextUtils;

import com.ApiConfig;
import com.FeedLoadTask;

import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.Enclosure;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.hs.Block;

/**
 * Finds an article in the engine's article cache (filled by the feeds' downloads; an article not
 * there is downloaded by its id from the search source into it) and gives it in the older screens'
 * form: title, lead, body HTML, dates, address and pictures.
 */
public class ArticleFetcher {
    private final String articleId;

    public ArticleFetcher(String articleId) {
        this.articleId = articleId;
    }

    /**
     * Null when the article is neither cached nor can be downloaded.
     */
    public Article getArticle() {
        // Both checks run before any cache or network work, because the issuer and source address
        // below are read from ApiConfig.
        if (TextUtils.isEmpty(articleId) || ApiConfig.handshake == null) {
            return null;
        }
        final String issuer = ApiConfig.getIssuer();
        ArticleFull full = ApiEngineHelper.getInstance().getOneArticle(ReaderApp.getInstance2(), issuer, articleId);
        if (full == null) {
            // The block describes a one-article download under the fixed "article" section and
            // feed. Its complex id joins "article", the issuer and the id, so issuer x and id 7
            // give "articlex7".
            final Block block = new Block();
            block.setComplexId("article" + issuer + articleId);
            block.setSectionId("article");
            block.setFeedId("article");
            block.setId(articleId);
            // The issuer and the id are substituted by name into the source's address template.
            final String url = ApiEngineHelper.getInstance().getPreparedUrl(ApiConfig.getSourceUrl(120),
                    new String[]{"issuer", "id"}, new String[]{issuer, articleId});
            if (FeedLoadTask.download(block, url, 1)) {
                // The download fills the cache, so the article is read from there again. A failed
                // download leaves full null, and the method then returns null.
                full = ApiEngineHelper.getInstance().getOneArticle(ReaderApp.getInstance2(), issuer, articleId);
            }
        }
        return full == null ? null : toArticle(full);
    }

    public static Article toArticle(ArticleFull full) {
        Article article = new Article();
        article.setId(full.getId());
        article.setType(full.getType());
        article.setTitle(full.getTitle());
        article.setSpiegel(full.getSpiegel());
        article.setLead(full.getAnnounce());
        article.setIssuerArticleUri(full.getUrl());
        // Both times are passed on as the text of their numbers.
        article.setPubDateUt(String.valueOf(full.getPublishedAt()));
        article.setUpdatedUt(String.valueOf(full.getModifiedAt()));
        StringBuilder body = new StringBuilder();
        if (full.getBody() != null) {
            for (IBodyItem item : full.getBody()) {
                // Only BodyItem parts with non-empty HTML are added. Other body items are skipped,
                // so an article made only of them gets an empty body.
                if (item instanceof BodyItem && !TextUtils.isEmpty(((BodyItem) item).getHtml())) {
                    body.append(((BodyItem) item).getHtml());
                }
            }
        }
        article.setBody(body.toString());
        ArrayList<Enclosure> enclosures = toEnclosures(full.getMedias());
        // Media pictures come first and photobook pictures follow.
        enclosures.addAll(toEnclosures(full.getPhotobook()));
        article.setEnclosures(enclosures);
        return article;
    }

    public static Article toArticle(ArticleShort item) {
        Article article = new Article();
        article.setId(item.getId());
        article.setType(item.getType());
        article.setTitle(item.getTitle());
        article.setLead(item.getAnnounce());
        article.setIssuerArticleUri(item.getUrl());
        article.setPubDateUt(String.valueOf(item.getPublishedAt()));
        article.setUpdatedUt(String.valueOf(item.getModifiedAt()));
        ArrayList<Media> medias = new ArrayList<>();
        if (item.getCover() != null) {
            medias.add(item.getCover());
        }
        // The cover is the only picture taken, so the list is empty when there is none.
        article.setEnclosures(toEnclosures(medias));
        return article;
    }

    private static ArrayList<Enclosure> toEnclosures(ArrayList<Media> medias) {
        ArrayList<Enclosure> enclosures = new ArrayList<>();
        if (medias != null) {
            for (Media media : medias) {
                // The third enclosure field stays null, and the media type is passed as text.
                enclosures.add(new Enclosure(media.getId(), media.getSourceUrl(), null, media.getCopyright(), String.valueOf(media.getType()), media.getDescription()));
            }
        }
        return enclosures;
    }
}
