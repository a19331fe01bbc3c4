/*
 * Holds one article as mapped from JSON by Gson: each @SerializedName field takes the matching
 * key, while blockId, blockDisplayType, indexMain and relapItems carry no such annotation and get
 * their values through setters or the constructor. Getters hand out the stored objects themselves
 * and setters keep whatever reference they receive, so a list changed through either is this
 * article's list. equals and hashCode cover every field except relapItems, and equals demands the
 * same concrete class, so an instance of a subclass never equals a plain Article.
 */
package ru.belrolia.reader4.data.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.AbstractData;
import ru.belrolia.reader4.relap.ArticleCache;
import ru.belrolia.reader4.relap.model.SimilarArticle;

public class Article extends AbstractData {

    private static final long serialVersionUID = -7837126382456429291L;
    @Expose
    @SerializedName("enclosures")
    private List<Enclosure> enclosures = new ArrayList<>();

    private String blockId;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("priority")
    private String priority;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("title")
    protected String title;
    @Expose
    @SerializedName("lead")
    private String lead;
    @Expose
    @SerializedName("lead-excerpts")
    private String leadExcerpts;
    @Expose
    @SerializedName("title-excerpts")
    public String titleExcerpts;
    @Expose
    @SerializedName("body")
    private String body;
    @Expose
    @SerializedName("pub_date")
    private String pubDate;
    @Expose
    @SerializedName("pub_date_ut")
    private String pubDateUt;
    @Expose
    @SerializedName("updated")
    private String updated;
    @Expose
    @SerializedName("updated_ut")
    private String updatedUt;
    @Expose
    @SerializedName("related_articles")
    private List<Integer> relatedArticles = new ArrayList<>();
    @Expose
    @SerializedName("categories")
    private List<Integer> categories = new ArrayList<>();
    @Expose
    @SerializedName("main_categories")
    private List<Integer> mainCategories = new ArrayList<>();
    @Expose
    @SerializedName("sortkey")
    private String sortkey;
    @Expose
    @SerializedName("spiegel")
    private String spiegel;
    @Expose
    @SerializedName("issuer_article_id")
    private String issuerArticleId;
    @Expose
    @SerializedName("issuer_article_uri")
    private String issuerArticleUri;
    @Expose
    @SerializedName("article_to_request_sortkey")
    private String articleToRequestSortKey;
    @Expose
    @SerializedName("quiz")
    private List<Quiz> quiz = new ArrayList<>();


    @Expose
    @SerializedName("extra_data")
    private ExtraData extraData;

    /**
     * The transient modifier keeps it out of Java serialization, and Gson skips transient fields
     * by default, so a restored article reads null here until setIndexMain is called.
     */
    private transient Integer indexMain;

    /**
     * A plain int, so it is 0 until setBlockDisplayType is called; hashCode adds it in as is
     * rather than hashing it.
     */
    private int blockDisplayType;

    /**
     * Each Article gets its own ArrayList holding the elements ArticleCache.getSimilarArticles() returns at
     * construction time. The elements are shared; only the list is new. A null from getSimilarArticles() throws
     * NullPointerException here.
     */
    public Article() {
        // Runs before any subclass field initializer, so in ArticleDownload and BlockSpace the
        // time field is stamped after this copy is made; Gson also calls this no-arg constructor
        // when it builds articles from JSON.
        relapItems = new ArrayList<>(ArticleCache.getSimilarArticles());
    }

    /**
     * Package-private and left out of equals and hashCode, so two articles with different
     * similar-article lists can still be equal.
     */
    List<SimilarArticle> relapItems;

    public List<SimilarArticle> relapItems() {
        // Returns the list itself, so changes made through the result change this article's items.
        return relapItems;
    }


    public void setRelapItems(List<SimilarArticle> items) {
        // Stores the reference as given; a null passed here is what relapItems() then returns.
        this.relapItems = items;
    }

    @Override
    public String getId() {
        // Returns the JSON id field. equals compares this field directly rather than calling
        // getId(), so a subclass that overrides getId does not change what Article.equals sees.
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPriority() {
        return priority;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getLead() {
        return lead;
    }

    public String getLeadExcerpts() {
        return leadExcerpts;
    }

    public String getTitleExcerpts() {
        return titleExcerpts;
    }

    public String getBody() {
        return body;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getPubDateUt() {
        return pubDateUt;
    }

    public String getUpdated() {
        return updated;
    }

    public String getUpdatedUt() {
        return updatedUt;
    }

    public List<Enclosure> getEnclosures() {
        return enclosures;
    }

    public List<Integer> getRelatedArticles() {
        // The live list: adding to or removing from the result changes this article's equals and
        // hashCode.
        return relatedArticles;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public List<Integer> getMainCategories() {
        return mainCategories;
    }

    public String getSortkey() {
        return sortkey;
    }

    public String getIssuerArticleId() {
        return issuerArticleId;
    }

    public String getIssuerArticleUri() {
        return issuerArticleUri;
    }

    public String getArticleToRequestSortKey() {
        return articleToRequestSortKey;
    }

    public String getSpiegel() {
        return spiegel;
    }

    public List<Quiz> getQuiz() {
        return quiz;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setRelatedArticles(List<Integer> relatedArticles) {
        // Keeps the caller's list without copying, so later edits the caller makes to it reach
        // this article.
        this.relatedArticles = relatedArticles;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public void setLeadExcerpts(String leadExcerpts) {
        this.leadExcerpts = leadExcerpts;
    }

    public void setTitleExcerpts(String titleExcerpts) {
        this.titleExcerpts = titleExcerpts;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setPubDateUt(String pubDateUt) {
        this.pubDateUt = pubDateUt;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUpdatedUt(String updatedUt) {
        this.updatedUt = updatedUt;
    }

    public void setEnclosures(List<Enclosure> enclosures) {
        this.enclosures = enclosures;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public void setMainCategories(List<Integer> mainCategories) {
        this.mainCategories = mainCategories;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public void setIssuerArticleId(String issuerArticleId) {
        this.issuerArticleId = issuerArticleId;
    }

    public void setIssuerArticleUri(String issuerArticleUri) {
        this.issuerArticleUri = issuerArticleUri;
    }

    public void setArticleToRequestSortKey(String articleToRequestSortKey) {
        this.articleToRequestSortKey = articleToRequestSortKey;
    }

    public void setSpiegel(String spiegel) {
        this.spiegel = spiegel;
    }

    public void setQuiz(List<Quiz> quiz) {
        this.quiz = quiz;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public void setIndexMain(Integer indexMain) {
        // indexMain is the only boxed field in the comparison; equals treats two nulls as equal
        // and null against a value as different.
        this.indexMain = indexMain;
    }

    public Integer getIndexMain() {
        return indexMain;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockDisplayType(int blockDisplayType) {
        this.blockDisplayType = blockDisplayType;
    }

    public int getBlockDisplayType() {
        return blockDisplayType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so an AdsArticle, ArticleDownload or BlockSpace never
        // equals a plain Article even when every compared field matches.
        if (o == null || getClass() != o.getClass()) return false;

        Article article = (Article) o;

        // Each check below treats two nulls as equal and null against a value as different. Lists
        // compare element by element in order via List.equals, so an empty list and a null list
        // differ, and so do the same ids in another order.
        if (blockDisplayType != article.blockDisplayType) return false;
        if (id != null ? !id.equals(article.id) : article.id != null) return false;
        if (type != null ? !type.equals(article.type) : article.type != null) return false;
        if (priority != null ? !priority.equals(article.priority) : article.priority != null)
            return false;
        if (author != null ? !author.equals(article.author) : article.author != null) return false;
        if (title != null ? !title.equals(article.title) : article.title != null) return false;
        if (lead != null ? !lead.equals(article.lead) : article.lead != null) return false;
        if (leadExcerpts != null ? !leadExcerpts.equals(article.leadExcerpts) : article.leadExcerpts != null)
            return false;
        if (titleExcerpts != null ? !titleExcerpts.equals(article.titleExcerpts) : article.titleExcerpts != null)
            return false;
        if (body != null ? !body.equals(article.body) : article.body != null) return false;
        if (pubDate != null ? !pubDate.equals(article.pubDate) : article.pubDate != null)
            return false;
        if (pubDateUt != null ? !pubDateUt.equals(article.pubDateUt) : article.pubDateUt != null)
            return false;
        if (updated != null ? !updated.equals(article.updated) : article.updated != null)
            return false;
        if (updatedUt != null ? !updatedUt.equals(article.updatedUt) : article.updatedUt != null)
            return false;
        if (sortkey != null ? !sortkey.equals(article.sortkey) : article.sortkey != null)
            return false;
        if (issuerArticleId != null ? !issuerArticleId.equals(article.issuerArticleId) : article.issuerArticleId != null)
            return false;
        if (issuerArticleUri != null ? !issuerArticleUri.equals(article.issuerArticleUri) : article.issuerArticleUri != null)
            return false;
        if (articleToRequestSortKey != null ? !articleToRequestSortKey.equals(article.articleToRequestSortKey) : article.articleToRequestSortKey != null)
            return false;
        // Delegates to ExtraData.equals; if that class does not override equals, two separately
        // parsed but identical extra-data objects compare unequal.
        if (extraData != null ? !extraData.equals(article.extraData) : article.extraData != null)
            return false;
        if (enclosures != null ? !enclosures.equals(article.enclosures) : article.enclosures != null)
            return false;
        if (relatedArticles != null ? !relatedArticles.equals(article.relatedArticles) : article.relatedArticles != null)
            return false;
        if (categories != null ? !categories.equals(article.categories) : article.categories != null)
            return false;
        if (mainCategories != null ? !mainCategories.equals(article.mainCategories) : article.mainCategories != null)
            return false;
        if (spiegel != null ? !spiegel.equals(article.spiegel) : article.spiegel != null)
            return false;
        if (quiz != null ? !quiz.equals(article.quiz) : article.quiz != null)
            return false;
        if (blockId != null ? !blockId.equals(article.blockId) : article.blockId != null)
            return false;
        return indexMain != null ? indexMain.equals(article.indexMain) : article.indexMain == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals in a multiply-by-31 chain, each null field adding 0. An
        // empty list hashes to 1, so a new article with its default empty lists hashes differently
        // from one whose lists were set to null.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (lead != null ? lead.hashCode() : 0);
        result = 31 * result + (leadExcerpts != null ? leadExcerpts.hashCode() : 0);
        result = 31 * result + (titleExcerpts != null ? titleExcerpts.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (pubDate != null ? pubDate.hashCode() : 0);
        result = 31 * result + (pubDateUt != null ? pubDateUt.hashCode() : 0);
        result = 31 * result + (updated != null ? updated.hashCode() : 0);
        result = 31 * result + (updatedUt != null ? updatedUt.hashCode() : 0);
        result = 31 * result + (sortkey != null ? sortkey.hashCode() : 0);
        result = 31 * result + (issuerArticleId != null ? issuerArticleId.hashCode() : 0);
        result = 31 * result + (issuerArticleUri != null ? issuerArticleUri.hashCode() : 0);
        result = 31 * result + (articleToRequestSortKey != null ? articleToRequestSortKey.hashCode() : 0);
        result = 31 * result + (extraData != null ? extraData.hashCode() : 0);
        result = 31 * result + (enclosures != null ? enclosures.hashCode() : 0);
        result = 31 * result + (relatedArticles != null ? relatedArticles.hashCode() : 0);
        result = 31 * result + (categories != null ? categories.hashCode() : 0);
        result = 31 * result + (mainCategories != null ? mainCategories.hashCode() : 0);
        result = 31 * result + (spiegel != null ? spiegel.hashCode() : 0);
        result = 31 * result + (quiz != null ? quiz.hashCode() : 0);
        result = 31 * result + (blockId != null ? blockId.hashCode() : 0);
        // Added without hashing: if result is 0 just before this step, blockDisplayType 2 and a
        // null indexMain give 31*0+2 = 2 and then 31*2+0 = 62.
        result = 31 * result + blockDisplayType;
        result = 31 * result + (indexMain != null ? indexMain.hashCode() : 0);
        return result;
    }
}
