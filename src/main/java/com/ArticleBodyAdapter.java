/*
 * Turns an article's list of IBodyItem rows into RecyclerView rows. getItemViewType maps each item
 * to a numeric view type. onCreateViewHolder inflates the layout and holder for that type, and
 * onBindViewHolder casts holder and item back and binds them with the adapter's current theme.
 * setItems fills the list and swaps ad stubs for NativeAdsWrapper items; event handlers for
 * like/dislike, reactions, poll and recommendation results then patch it in place and notify only
 * the rows they touch. The constructor registers the adapter with EventBusManager, and release
 * closes every ClosableHolder the adapter created and unregisters it.
 */
package com;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.ListIterator;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.HtmlAdsWrapper;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.body.BaseBodyItem;
import ru.belrolia.reader4.data.article.body.BaseSimilarRelapItem;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.CommentsBodyItem;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.data.article.body.EpisodeBodyItem;
import ru.belrolia.reader4.data.article.body.EpisodeBodyItemKt;
import ru.belrolia.reader4.data.article.body.EventBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalBaseBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalInstagramBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalPlaybuzzBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalStubBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalTwBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalVkBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalYoutubeBodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.article.body.Incision;
import ru.belrolia.reader4.data.article.body.LeadBodyItem;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;
import ru.belrolia.reader4.data.article.body.Poll;
import ru.belrolia.reader4.data.article.body.QuoteItem;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.article.body.RelapAdsItem;
import ru.belrolia.reader4.data.article.body.RelapArticleItem;
import ru.belrolia.reader4.data.article.body.RelapTitleItem;
import ru.belrolia.reader4.data.article.body.SeparatorItem;
import ru.belrolia.reader4.data.article.body.SpaceItem;
import ru.belrolia.reader4.data.article.body.StubAdsItem;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader4.data.article.body.TitleItem;
import ru.belrolia.reader4.event.IncomeReactionsResult;
import ru.belrolia.reader4.event.RebindPollResult;
import ru.belrolia.reader4.event.like_dislike.IncomeLikeDislikeResult;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.holder.article.RelapItemHolder;
import ru.belrolia.reader4.relap.RelapRecommendationIncomeEvent;
import ru.belrolia.reader5.holder.news.AdsArticleHolder;

public class ArticleBodyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in adapter order: position n in the RecyclerView is items.get(n). The constructor makes
     * it non-null, but the field is public, and getItemCount and getItemId return 0 if it has been
     * set to null.
     */
    public ArrayList<IBodyItem> items;
    /**
     * Each holder created in onCreateViewHolder that implements ClosableHolder is added here.
     * Recycled holders stay in the list until release closes and clears them.
     */
    public ArrayList<ClosableHolder> holders = new ArrayList<>();
    public final Context context;
    /**
     * Display mode string. isPhotobook compares it with "photobook", and that result is copied
     * into MediaHolder.preferDescription on each bind.
     */
    public String mode = null;

    /**
     * Theme value handed to a holder's setTheme before most binds. It starts from the
     * settings_theme setting, with 0 as the default passed to getIntValue, and changes through
     * setTheme.
     */
    public int theme;
    public ArrayList<Object> pendingObjects = new ArrayList<>();

    /**
     * Passed unchanged to ImageTitleViewHolder.setPage whenever a headline with a cover is bound.
     */
    public int photobookFlag = 0;
    /**
     * Holders that setTheme re-themes directly, in addition to the full rebind it triggers.
     */
    public ArrayList<BaseArticleHolder> themedHolders;

    /**
     * Reads the starting theme before any row can be bound, then registers the adapter for events.
     * The isRegistered check keeps the same instance from being registered twice.
     */
    public ArticleBodyAdapter(final Context context) {
        this.context = context;
        items = new ArrayList<>();
        themedHolders = new ArrayList<>();

       theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);

        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;

        return items.size();
    }

    @Override
    public long getItemId(int i) {
        if (items == null) return 0;

        // Uses the item's hashCode, widened to long, as the row id, so two equal items get the
        // same id.
        return items.get(i).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for an out-of-range position, a null item, or a media block with no usable
        // first media. Type 0 has no branch in onCreateViewHolder, so such rows get an empty
        // BodySpaceHolder and onBindViewHolder binds nothing to them.
        if (items == null || position >= items.size())
            return 0;

        IBodyItem item = items.get(position);
        if (item == null)
            return 0;

        // Headline: with a cover it is shown as an image title, otherwise as a plain first title
        if (item.getIntType() == 330) {
            HeadlineBodyItem headlineItem = (HeadlineBodyItem)item;
            if (headlineItem.getCover() != null) {
                return 80;
            } else
                return 100;
        }

        // Media block: the view type depends on the type of its first media
        if (item.getIntType() == 30) {
            // The cast has no class check, so any item reporting int type 30 must be a BodyItem.
            ArrayList<Media> medias = ((BodyItem)item).getMedias();
            if (medias == null || medias.isEmpty())
                return 0;

            Media media = medias.get(0);

            if (media == null)
                return 0;

            // Only the first media decides the holder. For example, a block whose first media has
            // type 40 becomes view type 120 and is bound by GifBodyHolder. Media types other than
            // 10, 20, 30 and 40 fall through to 0.
            if (media.getType() == 10 || media.getType() == 20)
                return 30;
            else if (media.getType() == 30)
                return 110;
            else if (media.getType() == 40)
                return 120;

            return 0;
        }


        // Episode with a source is shown by the audio holder
        if (item.getIntType()==420&&!TextUtils.isEmpty(((EpisodeBodyItem) item).getSourceUrl())) return 110;

        // Every other item's int type is the view type, so it must match one of the codes handled
        // in onCreateViewHolder and onBindViewHolder, or the row stays empty.
        return item.getIntType();
    }

    /**
     * Recomputes the view type for the position. The branch for that type checks that holder and
     * item are the expected classes before casting and binding, so a mismatch or an unlisted type
     * leaves the holder unbound. Most branches call setTheme first, so the holder already has the
     * adapter's current theme when its bind runs.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position1) {
        final IBodyItem item = items.get(position1);
        int position = position1;
        int type = getItemViewType(position);

        // Plain HTML text rows. Lead rows (340) use the same layout but their own holder and
        // bindLead.
        if (type == 10) {
            if (viewHolder instanceof HtmlBodyViewHolder &&
                    item instanceof BodyItem) {
                HtmlBodyViewHolder vh = (HtmlBodyViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindItem((BodyItem)item);
            }
        } else if (type == 95) {
            if (viewHolder instanceof QuizViewHolder &&
                    item instanceof Quiz) {
                QuizViewHolder vh = (QuizViewHolder)viewHolder;
                vh.setTheme(theme);
                // QuizViewHolder, MediaHolder and ImageTitleViewHolder also receive the whole live
                // item list, not only their own item.
                vh.bind((Quiz)item, this.items);
            }
        } else if (type == 280) {
            if (viewHolder instanceof PollHolder &&
                    item instanceof Poll) {
                PollHolder vh = (PollHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((Poll)item);
            }
        } else if (type == 290) {
            // This branch checks only the holder class, so an item reporting type 290 must be an
            // Incision for the cast to succeed.
            if (viewHolder instanceof IncisionViewHolder) {
                IncisionViewHolder vh = (IncisionViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindItem((Incision)item);
            }
        } else if (type == 360) {
            if (viewHolder instanceof TagsViewHolder &&
                    item instanceof TagsBodyItem) {
                TagsViewHolder vh = (TagsViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindItem((TagsBodyItem)item);
            }
        }else if (type == 190) {
            if (viewHolder instanceof LikeDislikeHolder &&
                    item instanceof LikeDislikeBodyItem) {
                LikeDislikeHolder vh = (LikeDislikeHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((LikeDislikeBodyItem)item);
            }
        } else if (type == 370) {
            if (viewHolder instanceof ReactionsViewHolder &&
                    item instanceof ReactionsBodyItem) {
                ReactionsViewHolder vh = (ReactionsViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((ReactionsBodyItem)item);
            }
        } else if (type == 400) {
            if (viewHolder instanceof PopularCommentsViewHolder &&
                    item instanceof CommentsBodyItem) {
                PopularCommentsViewHolder vh = (PopularCommentsViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((CommentsBodyItem)item);
            }
        } else if (type == 200) {
            if (viewHolder instanceof RecommendationHolder &&
                    item instanceof RelapTitleItem) {
                RecommendationHolder vh = (RecommendationHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((RelapTitleItem)item);
            }
        } else if (type == 300) {
            if (viewHolder instanceof EventBodyViewHolder &&
                    item instanceof EventBodyItem) {
                EventBodyViewHolder vh = (EventBodyViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((EventBodyItem)item);
            }
        } else if (type == 230 || type == 240) {
            // Both ad view types bind through AdsArticleHolder, which gets the adapter position
            // along with the wrapper.
            if ( item instanceof NativeAdsWrapper) {
                if (viewHolder instanceof AdsArticleHolder) {
                    AdsArticleHolder vh = (AdsArticleHolder)viewHolder;
                    vh.setTheme(theme);
                    vh.onBind((NativeAdsWrapper)item, position);
                }
            }
        } else if (type == 260) {
            // A type 260 row can be bound by either HTML ad holder class, while onCreateViewHolder
            // here creates only HtmlAdViewHolder for that type.
            if (item instanceof HtmlAdsWrapper) {
                if (viewHolder instanceof HtmlAdViewHolder) {
                    HtmlAdViewHolder vh = (HtmlAdViewHolder)viewHolder;
                    vh.setTheme(theme);
                    vh.bind((HtmlAdsWrapper)item);
                } else if (viewHolder instanceof HtmlAdLegacyViewHolder) {
                    HtmlAdLegacyViewHolder vh = (HtmlAdLegacyViewHolder)viewHolder;
                    vh.setTheme(theme);
                    vh.bind((HtmlAdsWrapper)item);
                }
            }
        } else if (type == 210 || type == 220) {
            // Types 210 and 220 share one holder and bind any BaseSimilarRelapItem.
            if (viewHolder instanceof RelapItemHolder &&
                    item instanceof BaseSimilarRelapItem) {
                RelapItemHolder vh = (RelapItemHolder)viewHolder;
                vh.setTheme(theme);
                vh.onBind((BaseSimilarRelapItem)item);
            }
        } else if (type == 30) {
            if (viewHolder instanceof MediaHolder &&
                    item instanceof BodyItem) {
                MediaHolder vh = (MediaHolder)viewHolder;
                // preferDescription is set again on every bind, so a recycled MediaHolder follows
                // the current mode rather than the mode it was first bound under.
                vh.preferDescription = isPhotobook();
                vh.setTheme(theme);
                vh.bindBodyItem((BodyItem)item, items);
            }
        } else if (type == 110) {
            // View type 110 is reached from two kinds of item. A media block whose first media has
            // type 30 arrives as a BodyItem. An episode with a source URL arrives as an
            // EpisodeBodyItem and is converted to a BodyItem through
            // EpisodeBodyItemKt.getBodyItem.
            if (viewHolder instanceof AudioBodyViewHolder) {
                final AudioBodyViewHolder vh = (AudioBodyViewHolder)viewHolder;
                vh.setTheme(theme);
                if (item instanceof BodyItem) {
                    vh.setBodyItem((BodyItem)item);
                } else if (item instanceof EpisodeBodyItem){
                    vh.setBodyItem(EpisodeBodyItemKt.getBodyItem((EpisodeBodyItem)item));
                }
            }
        } else if (type == 120) {
            // The GIF holder is bound without setTheme, so a theme change reaches it only through
            // whatever bind itself does.
            if (viewHolder instanceof GifBodyHolder &&
                    item instanceof BodyItem) {
                GifBodyHolder vh = (GifBodyHolder)viewHolder;
                vh.bind((BodyItem)item);
            }
        } else if (type == 50) {
            if (viewHolder instanceof ExternalTwViewHolder &&
                    item instanceof ExternalTwBodyItem) {
                ExternalTwViewHolder vh = (ExternalTwViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((ExternalTwBodyItem)item);
            }
        } else if (type == 270) {
            if (viewHolder instanceof ExternalVkHolder &&
                    item instanceof ExternalVkBodyItem) {
                ExternalVkHolder vh = (ExternalVkHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((ExternalVkBodyItem)item);
            }
        } else if (type == 60) {
            if (viewHolder instanceof ExternalInstagramViewHolder &&
                    item instanceof ExternalInstagramBodyItem) {
                ExternalInstagramViewHolder vh = (ExternalInstagramViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((ExternalInstagramBodyItem)item);
            }
        } else if (type == 130) {
            if (viewHolder instanceof ExternalPlaybuzzViewHolder &&
                    item instanceof ExternalPlaybuzzBodyItem) {
                ExternalPlaybuzzViewHolder vh = (ExternalPlaybuzzViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindItem((ExternalPlaybuzzBodyItem)item);
            }
        } else if (type == 70) {
            if (viewHolder instanceof YoutubeBodyViewHolder &&
                    item instanceof ExternalYoutubeBodyItem) {
                YoutubeBodyViewHolder vh = (YoutubeBodyViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindData((ExternalYoutubeBodyItem)item);
            }
        } else if (type == 45) {
            // The touch listener is cleared before each bind of this holder, and this branch
            // applies no theme.
            if (viewHolder instanceof ExternalWebViewHolder &&
                    item instanceof BodyItem) {
                ExternalWebViewHolder vh = (ExternalWebViewHolder)viewHolder;
                vh.clearTouchListener();
                vh.bind((BodyItem)item);
            }
        } else if (type == 40 || type == 140) {
            // Types 40 and 140 share the general external holder and accept any
            // ExternalBaseBodyItem.
            if (viewHolder instanceof ExternalGeneralBodyViewHolder &&
                    item instanceof ExternalBaseBodyItem) {
                ExternalGeneralBodyViewHolder vh = (ExternalGeneralBodyViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((ExternalBaseBodyItem)item);
            }
        } else if (type == 250) {
            if (viewHolder instanceof ExternalStubViewHolder &&
                    item instanceof ExternalStubBodyItem) {
                ExternalStubViewHolder vh = (ExternalStubViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindItem((ExternalStubBodyItem) item);
            }
        } else if (type == 350) {
            // Like the incision branch, only the holder class is checked, so an item reporting
            // type 350 must be an Author.
            if (viewHolder instanceof AuthorHolder) {
                AuthorHolder vh = (AuthorHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((Author)item);
            }
        } else if (type == 340) {
            if (viewHolder instanceof LeadBodyViewHolder &&
                    item instanceof LeadBodyItem) {
                LeadBodyViewHolder vh = (LeadBodyViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindLead((LeadBodyItem)item);
            }
        } else if (type == 310 || type == 320) {
            // Types 310 and 320 share one layout and holder, created in the same combined branch
            // of onCreateViewHolder.
            if (viewHolder instanceof DateTimeViewHolder &&
                    item instanceof DateTimeBodyItem) {
                DateTimeViewHolder vh = (DateTimeViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((DateTimeBodyItem)item);
            }
        } else if (type == 90) {
            if (viewHolder instanceof QuoteViewHolder &&
                    item instanceof QuoteItem) {
                QuoteViewHolder vh = (QuoteViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((QuoteItem)item);
            }
        } else if (type == 100) {
            // Both title branches accept only a HeadlineBodyItem, matching getItemViewType, which
            // maps int type 330 to 80 or 100. This one binds the item through its BaseBodyItem
            // type.
            if (viewHolder instanceof FirstTitleViewHolder &&
                    item instanceof HeadlineBodyItem) {
                FirstTitleViewHolder vh = (FirstTitleViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bindItem((BaseBodyItem)item);
            }
        } else if (type == 80) {
            if (viewHolder instanceof ImageTitleViewHolder &&
                    item instanceof HeadlineBodyItem) {
                ImageTitleViewHolder vh = (ImageTitleViewHolder)viewHolder;
                // setPage runs before setTheme and bindItem, so the value from photobookFlag is
                // already set when the item is bound.
                vh.setPage(photobookFlag);
                vh.setTheme(theme);
                vh.bindItem((HeadlineBodyItem) item, this.items);
            }
        } else if (type == 180) {
            if (viewHolder instanceof SeparatorViewHolder &&
                    item instanceof SeparatorItem) {
                SeparatorViewHolder vh = (SeparatorViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((SeparatorItem)item);
            }
        } else if (type == 160) {
            if (viewHolder instanceof SpaceViewHolder &&
                    item instanceof SpaceItem) {
                SpaceViewHolder vh = (SpaceViewHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((SpaceItem)item);
            }
        } else if (type == 20) {
            if (viewHolder instanceof LinkedArticleHolder &&
                item instanceof LinkedArticleItem) {
                LinkedArticleHolder vh = (LinkedArticleHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((LinkedArticleItem)item);
            }
        } else if (type == 170) {
            if (viewHolder instanceof TitleBlockHolder &&
                   item instanceof TitleItem) {
                TitleBlockHolder vh = (TitleBlockHolder)viewHolder;
                vh.setTheme(theme);
                vh.bind((TitleItem)item);
            }
        }
    }

    /**
     * Inflates the layout for the view type without attaching it to the parent, as RecyclerView
     * attaches it itself. It wraps the view in the matching holder and records ClosableHolder
     * instances for release. Any type without a branch, including 0 and 420, gets a
     * BodySpaceHolder around an empty View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 10) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_html, viewGroup, false);
            viewHolder = new HtmlBodyViewHolder(view);
        } else if (viewType == 340) {
            // The lead paragraph reuses the plain HTML body layout with a different holder class.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_html, viewGroup, false);
            viewHolder = new LeadBodyViewHolder(view);
        } else if (viewType == 90) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_quote, viewGroup, false);
            viewHolder = new QuoteViewHolder(view);
        } else if (viewType == 310||viewType==320) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_date_time, viewGroup, false);
            viewHolder = new DateTimeViewHolder(view);
        } else if (viewType == 20) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_linked_article, viewGroup, false);
            viewHolder = new LinkedArticleHolder(view);
        } else if (viewType == 280) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_poll, viewGroup, false);
            viewHolder = new PollHolder(view);
        } else if (viewType == 360) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_tags, viewGroup, false);
            viewHolder = new TagsViewHolder(view);
        } else if (viewType == 290) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_incision, viewGroup, false);
            // expandDescription is called once here, when the holder is created, not on each bind.
            viewHolder = new IncisionViewHolder(view);
            ((IncisionViewHolder)viewHolder).expandDescription();
        } else if (viewType == 300) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_event, viewGroup, false);
            viewHolder = new EventBodyViewHolder(view);
        } else if (viewType == 160) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_space, viewGroup, false);
            viewHolder = new SpaceViewHolder(view);
        } else if (viewType == 170) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_block_title, viewGroup, false);
            viewHolder = new TitleBlockHolder(view);
        } else if (viewType == 180) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_separator, viewGroup, false);
            viewHolder = new SeparatorViewHolder(view);
        } else if (viewType == 50) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_external_tw_body, viewGroup, false);
            viewHolder = new ExternalTwViewHolder(view);
        } else if (viewType == 30) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_media, viewGroup, false);
            viewHolder = new MediaHolder(view);
        } else if (viewType == 40 || viewType == 140) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_external_general_body, viewGroup, false);
            viewHolder = new ExternalGeneralBodyViewHolder(view);
        } else if (viewType == 100) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_first, viewGroup, false);
            viewHolder = new FirstTitleViewHolder(view);
        } else if (viewType == 80) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_first_media, viewGroup, false);
            viewHolder = new ImageTitleViewHolder(view);
        } else if (viewType == 70) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_youtube, viewGroup, false);
            viewHolder = new YoutubeBodyViewHolder(view);
        } else if (viewType == 250) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_external_stub, viewGroup, false);
            viewHolder = new ExternalStubViewHolder(view);
        } else if (viewType == 110) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_audio, viewGroup, false);
            viewHolder = new AudioBodyViewHolder(view);
        } else if (viewType == 120) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_gif, viewGroup, false);
            viewHolder = new GifBodyHolder(view);
        } else if (viewType == 130) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_external_playbuzz_body, viewGroup, false);
            viewHolder = new ExternalPlaybuzzViewHolder(view);
        } else if (viewType == 270) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_external_vk_body, viewGroup, false);
            viewHolder = new ExternalVkHolder(view);
        } else if (viewType == 60) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_external_inst_simple_body, viewGroup, false);
            viewHolder = new ExternalInstagramViewHolder(view);
        } else if (viewType == 45) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_external, viewGroup, false);
            viewHolder = new ExternalWebViewHolder(view);
        } else if (viewType == 190) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_like_dislike, viewGroup, false);
            viewHolder = new LikeDislikeHolder(view);
        } else if (viewType == 370) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_reactions, viewGroup, false);
            viewHolder = new ReactionsViewHolder(view);
        } else if (viewType == 400) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_comments, viewGroup, false);
            viewHolder = new PopularCommentsViewHolder(view);
        } else if (viewType == 200) {
            // Recommendation titles reuse the block-title layout of type 170 with their own
            // holder.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_block_title, viewGroup, false);
            viewHolder = new RecommendationHolder(view);
        } else if (viewType == 95) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_quiz_media, viewGroup, false);
            viewHolder = new QuizViewHolder(view);
        } else if (viewType == 210 || viewType == 220) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_relap, viewGroup, false);
            viewHolder = new RelapItemHolder(view);
        } else if (viewType == 230 || viewType == 240) {
            // On a tablet, type 230 gets the article ad layout with setArticleMode, and type 240
            // gets the big news ad layout marked as view type 240. On other devices both types get
            // the big layout marked 240, with setTabletMode applied.
            if (DisplayUtils.isTablet()) {
                if (viewType == 230) {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_article_adapter_ads, viewGroup, false);
                    viewHolder = new AdsArticleHolder(view);
                    ((AdsArticleHolder) viewHolder).setArticleMode(viewGroup.getContext());
                } else {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_adapter_ads_big, viewGroup, false);
                    viewHolder = new AdsArticleHolder(view);
                    ((AdsArticleHolder) viewHolder).setViewType(240);
                }
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_adapter_ads_big, viewGroup, false);
                viewHolder = new AdsArticleHolder(view);
                ((AdsArticleHolder) viewHolder).setViewType(240);
                ((AdsArticleHolder) viewHolder).setTabletMode(viewGroup.getContext());
            }
        } else if (viewType == 260) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_html_ad, viewGroup, false);
            viewHolder = new HtmlAdViewHolder(view);
        } else if (viewType == 350) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_body_author, viewGroup, false);
            viewHolder = new AuthorHolder(view);
        } else  viewHolder = new BodySpaceHolder(new View(viewGroup.getContext()));

        // Only ClosableHolder instances are tracked. Holders of other classes are never closed by
        // release.
        if (viewHolder instanceof ClosableHolder) {
            holders.add((ClosableHolder)viewHolder);
        }

        return viewHolder;
    }

    /**
     * Handles an IncomeLikeDislikeResult. The first LikeDislikeBodyItem whose article id matches
     * the result's, ignoring case, is replaced by the result's own item, and just that row is
     * refreshed. The break keeps i at the match. With no match, i ends at items.size(), but
     * modified stays false, so nothing is notified.
     */
    public void onEventMainThread(IncomeLikeDislikeResult result) {
        boolean modified = false;
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            IBodyItem item = items.get(i);
            if (item instanceof LikeDislikeBodyItem) {
                // A result with a null article id matches nothing, and a list item with a null id
                // never equals a non-null id under equalsIgnoreCase.
                if (result.getLikeDislikeBodyItem().getArticleId()!=null&&result.getLikeDislikeBodyItem().getArticleId()
                        .equalsIgnoreCase(((LikeDislikeBodyItem) item).getArticleId())) {
                    items.set(i, result.getLikeDislikeBodyItem());
                    modified = true;
                    break;
                }
            }
        }

        if (modified) {
            notifyItemChanged(i);
        }
    }

    /**
     * Closes each tracked holder, skipping nulls, then empties the list so a second call does not
     * close them again. Finally it unregisters the adapter from EventBusManager if it is still
     * registered.
     */
    public void release() {
        if (holders != null) {
            for (ClosableHolder holder : holders) {
                if (holder != null) {
                    holder.close();
                }
            }
            holders.clear();
        }

        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
    }

    /**
     * False for a null or empty mode. Otherwise it is an exact, case-sensitive comparison with
     * "photobook".
     */
    public boolean isPhotobook(){
        if (TextUtils.isEmpty(mode)) return false;

        return mode.equals("photobook");
    }

    /**
     * Copies the given rows into the adapter's own list, which stays the same list object, so
     * later changes to the caller's list are not seen here. A null argument makes addAll throw
     * after the old rows were already cleared.
     */
    public void setItems(ArrayList<IBodyItem> items) {
        this.items.clear();
        this.items.addAll(items);

        // Заменяем заглушки для реклам на реальные
        boolean flag = LocaleHelper.isPersianEdition();
        // Walks from the end, so the last stub is met first. When isPersianEdition is false, that
        // last stub gets the primary unit id and every earlier stub the secondary one. When it is
        // true, every stub gets the secondary id. Example: stubs at indexes 3 and 7 with the flag
        // false give index 7 the primary id and index 3 the secondary. Each wrapper carries the
        // time of its replacement.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (this.items.get(i) instanceof StubAdsItem) {
                if (!flag) {
                    flag = true;
                    this.items.set(i, new NativeAdsWrapper("AD_UNIT_ID_PRIMARY", null, null, System.currentTimeMillis()));
                } else {
                    this.items.set(i, new NativeAdsWrapper("AD_UNIT_ID_SECONDARY", null, null, System.currentTimeMillis()));
                }
            }
        }

        // A full rebind, since rows may have been added, removed and replaced in any number.
        notifyDataSetChanged();
    }

    /**
     * Stores the new theme and pushes it straight to the holders in themedHolders. It then rebinds
     * all rows, and most branches of onBindViewHolder pass the new value to setTheme.
     */
    public void setTheme(int theme) {
        this.theme = theme;

        if (themedHolders != null) {
            for (RecyclerView.ViewHolder holder : themedHolders) {
                if (holder instanceof BaseArticleHolder) {
                    ((BaseArticleHolder)holder).setTheme(this.theme);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Handles an IncomeReactionsResult the same way as a like/dislike result. The first
     * ReactionsBodyItem whose article id matches, ignoring case, is replaced by the result's item,
     * and only that row is refreshed.
     */
    public void onEventMainThread(IncomeReactionsResult result) {
        boolean modified = false;
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            IBodyItem item = items.get(i);
            if (item instanceof ReactionsBodyItem) {
                if (result.getReactionsBodyItem().getArticleId().equalsIgnoreCase(((ReactionsBodyItem) item).getArticleId())) {
                    items.set(i, result.getReactionsBodyItem());
                    modified = true;
                    break;
                }
            }
        }

        if (modified) {
            notifyItemChanged(i);
        }
    }

    /**
     * Replaces nothing. It finds the first item equal to the result's poll under equals and
     * refreshes that row, so the existing object is rebound as it now stands. With no match
     * nothing is notified.
     */
    public void onEventMainThread(RebindPollResult result) {
        boolean modified = false;
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            IBodyItem item = items.get(i);
            if (result.getPollItem().equals(item)) {
                modified = true;
                break;
            }
        }

        if (modified) {
            notifyItemChanged(i);
        }
    }

    /**
     * Places incoming recommendations into the list. It returns early if the result holds no
     * items, if the list has no RelapTitleItem, or if the first title found belongs to another
     * article, because the loop breaks at the first title whether it matches or not.
     */
    public void onEventMainThread(RelapRecommendationIncomeEvent event) {
        if (event.getRelapCacheItem().getRelapItems().isEmpty()) return;

        // Only the first relap title is considered
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            IBodyItem item = items.get(i);
            if (item instanceof RelapTitleItem) {
                if (event.getRelapCacheItem().getArticleId().equalsIgnoreCase(((RelapTitleItem) item).getArticleId())) {
                    pos = i;
                }
                break;
            }
        }

        if (pos < 0) return;

        ArrayList<IBodyItem> relapItems = event.getRelapCacheItem().getRelapItems();
        // Removes every RelapArticleItem and RelapAdsItem anywhere in the list, not only those
        // near the title, each reported at its position; pos follows the rows removed before it.
        ListIterator<IBodyItem> iterator = items.listIterator();
        // previousIndex after next gives the current element's index in the list as it stands at
        // that moment, so each notifyItemRemoved matches the rows still shown. Example: with [R,
        // A, Title] and pos 2, removing R at index 0 lowers pos to 1.
        while (iterator.hasNext()) {
            IBodyItem item = iterator.next();
            if (item instanceof RelapArticleItem || item instanceof RelapAdsItem) {
                int index = iterator.previousIndex();
                iterator.remove();
                notifyItemRemoved(index);
                if (index < pos) pos--;
            }
        }

        // Example: items [A, Title, R1, R2, B] with relapItems [T2, X, Y]. pos is 1. R1 and R2 are
        // both removed at index 2, leaving [A, Title, B]. T2 then replaces Title at 1, X is added
        // at 2 and Y at 3, giving [A, T2, X, Y, B].
        for (int i = 0; i < relapItems.size(); i++) {
            if (i == 0) {
                // The first item (the cache's own title) takes the title's slot at pos. The
                // recommendations follow it.
                items.set(pos, relapItems.get(i));
                notifyItemChanged(pos);
            } else {
                items.add(pos + i, relapItems.get(i));
            }
        }
        // Reports the rows added by the loop, one fewer than the relap items and starting right
        // after pos. With a single relap item the range is empty and only the changed title row is
        // reported.
        notifyItemRangeInserted(pos + 1, relapItems.size() - 1);
    }

    /**
     * Returns the live list itself, not a copy. Changing it directly skips the notify calls the
     * rest of the adapter makes.
     */
    public ArrayList<IBodyItem> getItems() {
        return items;
    }

    public void onDestroy() {

    }

    /**
     * Read only by isPhotobook. Nothing here triggers a rebind, so the new mode affects rows bound
     * after the call.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
