/*
 * Shows the comment thread of one article, identified by an issuer and an article id, and lets a
 * signed-in user post, reply to, report, delete and react to comments. onCreateView wires the
 * views, registers the fragment with EventBusManager and then either restores a saved list or
 * starts a background fetch. Each result comes back as a posted event, and an onEventMainThread
 * handler replaces or edits the shared comments list, pushes it to the adapter and scrolls. The
 * spinner is also driven by posted ShowHideProgressCommentsList events, so a step that starts work
 * posts true and the handler for its result posts false. Actions that need a login check the
 * RatingPrefs token and open the login prompt when it is missing, and a 401 result clears the
 * stored user info.
 */
package com;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.data.comment.NextPageComment;
import ru.belrolia.reader4.event.CommentComplain;
import ru.belrolia.reader4.event.comments.AddCommentResult;
import ru.belrolia.reader4.event.comments.CommentLikeDislikeFinishedEvent;
import ru.belrolia.reader4.event.comments.CommentLikeDislikeStartedEvent;
import ru.belrolia.reader4.event.comments.CommentNeedLoginEvent;
import ru.belrolia.reader4.event.comments.DeleteCommentResult;
import ru.belrolia.reader4.event.comments.IncomeCommentsResult;
import ru.belrolia.reader4.event.comments.IncomingChatCommentResult;
import ru.belrolia.reader4.event.comments.ParentCommentTapResult;
import ru.belrolia.reader4.event.comments.ReplyCommentResult;
import ru.belrolia.reader4.event.comments.ReportCommentResult;
import ru.belrolia.reader4.event.comments.ShowHideProgressCommentsList;
import ru.belrolia.reader4.event.settings.DoProfileDownloaded;
import ru.belrolia.reader4.event.settings.DoResetStyle;
import ru.belrolia.reader4.ui.view.ProgressView;

public class CommentsFragment extends PageFragment {

    /**
     * Bundle keys for the saved comment list and the first fully visible position;
     * onSaveInstanceState writes them only when the list is non-empty.
     */
    private static final String COMMENT_STATE_DATA = "comments_state_data";
    private static final String COMMENT_STATE_POSITION = "comments_state_position";
    /**
     * Keys shared by the fragment arguments and the saved state, so onCreateView can read the ids
     * the same way from either bundle.
     */
    private final static String ARGUMENT_ISSUER = "Issuer";
    private final static String ARGUMENT_ARTICLEID = "ArticleId";

    public static Integer DEFAULT_PAGE_SIZE = 400;
    public Integer loadCount = 0;
    public Boolean isLoading = false;
    /**
     * The list the adapter shows. It is null until a load or restore, and result handlers replace
     * it wholesale or edit it in place.
     */
    public ArrayList<IComment> comments;

    public String articleId;
    public String issuer;

    /**
     * The parent passed to onCreateView; the login prompt is added to and removed from this view
     * rather than the fragment's own layout.
     */
    public ViewGroup container;

    public ProgressView progressView;
    public RecyclerView commentsList;
    public CommentAdapter adapter;
    public DataManagementView loginPromptView;
    /**
     * Read from the "settings_theme" value with default 0. Value 0 picks the light drawables, and
     * any other value picks the dark ones.
     */
    public int theme;
    public RelativeLayout sendMessageLayout;
    public TextInputEditText messageEditText;
    public Button sendButton;
    /**
     * Id of the comment being answered, or null for a top-level post. It is passed to
     * AddCommentTask and adds the reply panel height to the list margin.
     */
    public String replyToCommentId;
    public RelativeLayout replyMessageLayout;
    public ImageView replyImageView;
    public TextView replyUserName;
    public Button replyCloseButton;

    public CommentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The check keeps a re-created view from registering twice; onDestroyView unregisters.
        if (!EventBusManager.getInstance().isRegistered(this)) EventBusManager.getInstance().register(this);
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        // The theme is read before the views are set up, because progressView and the swipe
        // callback take it at creation.
        theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        this.container = container;

        progressView = rootView.findViewById(R.id.fragment_comments_progress_view);
        progressView.setTheme(theme);

        sendMessageLayout = rootView.findViewById(R.id.send_message_layout);
        messageEditText = rootView.findViewById(R.id.message_edit_text);
        // Focusing the input while signed out opens the login prompt with no message, before the
        // user has typed anything.
        messageEditText.setOnFocusChangeListener((view, value) -> {
            if(value)
            {
                final String loginToken = RatingPrefs.getLoginToken();
                if(loginToken == null || loginToken.isEmpty())
                {
                    showLoginPrompt("");
                }
            }
        });
        sendButton = rootView.findViewById(R.id.send_message_button);
        // Sending needs a non-empty login token. The body is the edit text content, and the parent
        // is the current replyToCommentId. A failure while hiding the keyboard is caught and
        // printed so the send still goes ahead. The spinner shown here is hidden by the
        // AddCommentResult handler.
        sendButton.setOnClickListener((view) -> {
            final String loginToken = RatingPrefs.getLoginToken();
            if(loginToken != null && !loginToken.isEmpty()) {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new ShowHideProgressCommentsList(true).post();
                new AddCommentTask(loginToken, issuer, articleId, messageEditText.getText().toString(), replyToCommentId)
                        .execute("null");
            }else{
                showLoginPrompt("");
            }

        });
        // After every edit the list margin is recalculated and the send button is enabled only for
        // non-empty text; clearing the field to "" disables it.
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                adjustListBottomMargin();
                updateSendButton(s.toString().length() > 0);
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        // A new view always starts with no reply target, even when the comment list itself is
        // restored.
        replyToCommentId = null;
        replyMessageLayout = rootView.findViewById(R.id.reply_message_layout);
        replyImageView = rootView.findViewById(R.id.reply_message_image_view);
        replyUserName = rootView.findViewById(R.id.reply_message_user_name);
        replyUserName.setTypeface(TypefaceProvider.getInstance().getTypeface());
        replyCloseButton = rootView.findViewById(R.id.reply_message_close_button);
        // Closing the reply panel drops the target, so the next send is top-level and the list
        // loses the extra reply height.
        replyCloseButton.setOnClickListener((view) -> {
            replyToCommentId = null;
            replyMessageLayout.setVisibility(View.GONE);
            adjustListBottomMargin();
        });

        commentsList = rootView.findViewById(R.id.fragment_comments_list);
        commentsList.setHasFixedSize(true);
        commentsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before attachSwipeHelper, because the swipe callback is built
        // with it.
        adapter = new CommentAdapter(getActivity());
        commentsList.setAdapter(adapter);
        commentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
        // Runs after the adapter and layout manager are set, since it attaches to commentsList and
        // passes adapter to the callback.
        attachSwipeHelper();

        // On a first creation the fragment arguments stand in for saved state; both use the same
        // keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            articleId = savedInstanceState.getString(ARGUMENT_ARTICLEID);
            issuer = savedInstanceState.getString(ARGUMENT_ISSUER);

            // Without both ids nothing can be loaded, so the spinner is hidden and the empty view
            // is returned.
            if (TextUtils.isEmpty(issuer) || TextUtils.isEmpty(articleId)) {
                new ShowHideProgressCommentsList(false).post();
                return rootView;
            }

            // A missing or empty saved list leads to a fresh fetch; a non-empty one is shown again
            // without any network call.
            ArrayList<IComment> commentsData = savedInstanceState.getParcelableArrayList(COMMENT_STATE_DATA);

            if(commentsData != null) {
                if (commentsData.isEmpty()) {
                    new ShowHideProgressCommentsList(true).post();
                    adapter.setArticleId(articleId);
                    adapter.setIssuer(issuer);
                    loadComments(issuer, articleId);
                } else {
                    // Restore path: the saved list is shown and the view scrolls to the saved
                    // first fully visible position, or 0 if none was stored.
                    comments = commentsData;
                    adapter.setArticleId(articleId);
                    adapter.setIssuer(issuer);
                    adapter.setComments(comments);
                    adapter.notifyDataSetChanged();
                    new ShowHideProgressCommentsList(false).post();
                    int scrollPos = savedInstanceState.getInt(COMMENT_STATE_POSITION, 0);
                    commentsList.scrollToPosition(scrollPos);
                }
            }
            else{
                new ShowHideProgressCommentsList(true).post();
                adapter.setArticleId(articleId);
                adapter.setIssuer(issuer);
                loadComments(issuer, articleId);
            }
        }else{
            // With neither saved state nor arguments there is no article to load.
            new ShowHideProgressCommentsList(false).post();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops events from reaching a fragment whose views are gone, and the
        // adapter is released before the view is destroyed.
        if (EventBusManager.getInstance().isRegistered(this))
            EventBusManager.getInstance().unregister(this);
        if (adapter != null)
            adapter.release();
        super.onDestroyView();
    }


    /**
     * Ignored when the fragment is not ready or has no adapter yet; otherwise the theme setting is
     * read again and the whole UI recoloured.
     */
    public void onEventMainThread(DoResetStyle event) {
        if (!isReady()) return;
        if (adapter == null) return;

        theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        applyTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so that a theme change made while the fragment was paused
        // shows up.
        applyTheme();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The list and scroll position are saved only when there is something to restore, but
            // the ids are always saved so a restored view can fetch again.
            if (comments != null && comments.size() > 0) {
                outState.putParcelableArrayList(COMMENT_STATE_DATA, comments);
                int scrollPosition = ((LinearLayoutManager) commentsList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                outState.putInt(COMMENT_STATE_POSITION, scrollPosition);
            }
            outState.putString(ARGUMENT_ARTICLEID, articleId);
            outState.putString(ARGUMENT_ISSUER, issuer);
        }
    }

    /**
     * With the token null, later token checks fail and the user is asked to log in again.
     */
    public void clearUserInfo(){
        RatingPrefs.setLoginToken(null);
        RatingPrefs.setProfileUserId(null);
        RatingPrefs.setProfileDisplayName(null);
    }

    public final void attachSwipeHelper(){
        // Swipe-to-left only, with no drag directions. The callback receives the adapter and the
        // theme value current at attach time.
        ReplySwipeCallback callback  = new ReplySwipeCallback(0, ItemTouchHelper.LEFT, adapter, theme);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(commentsList);
    }

    /**
     * The margin is rebuilt from the base dimension each call, so it does not grow when called
     * repeatedly. While a reply is pending it is comment_list_bottom_margin plus
     * comment_reply_layout_height, otherwise the base alone. The list then scrolls to its last
     * item so the end stays in view above the input panel.
     */
    public final void adjustListBottomMargin()
    {
        int marginBottom = (int) getResources().getDimension(R.dimen.comment_list_bottom_margin);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentsList.getLayoutParams();
        params.bottomMargin = marginBottom;

        //if reply layout exists, we need to adjust margin
        if(replyToCommentId != null)
        {
            int replyLayoutHeight = (int) getResources().getDimension(R.dimen.comment_reply_layout_height);
            params.bottomMargin += replyLayoutHeight;
        }

        commentsList.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Each call replaces the prompt view in the container with a new one. An empty name shows the
     * prompt with no message. The DoProfileDownloaded handler removes the prompt.
     */
    public final void showLoginPrompt(String userName)
    {
        // Relies on container set in onCreateView. Removing the previous prompt first keeps at
        // most one prompt from this fragment in the container.
        if (loginPromptView != null)
            container.removeView(loginPromptView);
        loginPromptView = new DataManagementView(getContext(), getActivity());
        container.addView(loginPromptView);
        if(userName.length() > 0)
            loginPromptView.showMessage(userName);
    }

    /**
     * A blank publisher or id does nothing. Otherwise each call starts a new plain thread, and the
     * result arrives as events rather than a return value.
     */
    public final void loadComments(String publisher, String articleId) {
        if (!TextUtils.isEmpty(publisher) && !TextUtils.isEmpty(articleId)){
            new Thread(() -> fetchComments(publisher, articleId)).start();
        }
    }

    /**
     * Runs on the thread started by loadComments. It loads through CommentStore with a null third
     * argument, then posts the list in an IncomeCommentsResult and hides the spinner.
     */
    public static void fetchComments(String publisher, String articleId) {
        long startTimeMs = System.currentTimeMillis();
        ApiConfig.getSourceUrl(50);
        ArrayList<IComment> loadedComments = CommentStore.loadComments(publisher, articleId, null).getComments();
        if(!loadedComments.isEmpty()) {
            DateFormatter.getInstance().checkElapsed(startTimeMs, 1000L);
        }
        new IncomeCommentsResult(false, true, loadedComments).post();
        new ShowHideProgressCommentsList(false).post();
    }

    /**
     * The enabled state uses one drawable for both themes; only the disabled drawable depends on
     * the theme.
     */
    public final void updateSendButton(boolean isEnabled)
    {
        sendButton.setEnabled(isEnabled);
        if(isEnabled)
            sendButton.setBackground(getContext().getResources().getDrawable(R.drawable.send_message));
        else{
            if(theme == 0)
                sendButton.setBackground(getContext().getResources().getDrawable(R.drawable.send_message_disabled_white));
            else
                sendButton.setBackground(getContext().getResources().getDrawable(R.drawable.send_message_disabled_dark));
        }

    }

    /**
     * Needs the views from onCreateView and is called from onResume and the style-reset handler.
     * Passing the button's current enabled state back to updateSendButton re-picks its drawable
     * for the new theme without changing the state.
     */
    public final void applyTheme(){
        sendMessageLayout.setBackgroundColor(ThemeColors.getInputPanelBackgroundColor(getContext(), theme));
        replyMessageLayout.setBackgroundColor(ThemeColors.getInputPanelBackgroundColor(getContext(), theme));

        if(theme == 0)
        {
            messageEditText.setBackground(getContext().getResources().getDrawable(R.drawable.send_message_edit_oval_corners_shape_w_theme));
            replyImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.reply_small_button));
            replyCloseButton.setBackground(getContext().getResources().getDrawable(R.drawable.ic_close_reply_button));
        }
        else{
            messageEditText.setBackground(getContext().getResources().getDrawable(R.drawable.send_message_edit_oval_corners_shape_b_theme));
            replyImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.reply_small_button_dark_mode));
            replyCloseButton.setBackground(getContext().getResources().getDrawable(R.drawable.ic_close_reply_button_darkmode));
        }

        replyUserName.setTextColor(ThemeColors.getReplyNameTextColor(getContext(), theme));

        messageEditText.setTextColor(ThemeColors.getInputTextColor(getContext(), theme));
        updateSendButton(sendButton.isEnabled());
        commentsList.setBackgroundColor(ThemeColors.getListBackgroundColor(getContext(), theme));
        adapter.setTheme(theme);
    }

    /**
     * Scrolls to the tapped parent comment and flashes it. Entries are compared only with entries
     * of the parent's class, but counter counts every entry so it stays equal to the adapter
     * position. If the row is not laid out yet right after the scroll, its holder is null and
     * there is no flash.
     */
    public void onEventMainThread(ParentCommentTapResult result){
        if(comments != null) {
            if(!comments.isEmpty()) {
                if(result.getParentComment() != null) {
                    Comment parentComment = result.getParentComment();
                    int counter = 0;
                    for (IComment comment : comments) {
                        if(comment.getClass() == parentComment.getClass()) {
                            Comment tmpComment = (Comment) comment;
                            if (tmpComment.getId().equals(parentComment.getId())) {
                                commentsList.scrollToPosition(counter);
                                RecyclerView.ViewHolder holder = commentsList.findViewHolderForAdapterPosition(counter);
                                if (holder != null && holder instanceof CommentViewHolder) {
                                    ((CommentViewHolder) holder).flashSelection();
                                }
                                return;
                            }
                        }
                        ++counter;
                    }
                }
            }
        }
    }

    /**
     * A reply needs a comment; null is ignored. The target id and the author's nickname are kept
     * until a successful send or the close button.
     */
    public void onEventMainThread(ReplyCommentResult result){
        Comment tmpComment = result.getComment();
        if(tmpComment == null)
            return;

        replyToCommentId = tmpComment.getId();

        replyUserName.setText(tmpComment.getUser().getNickname());
        replyMessageLayout.setVisibility(View.VISIBLE);

        adjustListBottomMargin();
    }

    public void onEventMainThread(CommentNeedLoginEvent event){
        showLoginPrompt("");
    }

    /**
     * A 401 while a token is stored means the token was rejected, so the user info is cleared and
     * the prompt shows the login_failed text. Other failures show the server message. On success
     * the event is logged and the input and reply state are cleared; the list itself is not
     * changed here.
     */
    public void onEventMainThread(AddCommentResult result){
        new ShowHideProgressCommentsList(false).post();
        if(!result.isSuccessful()){
            if(result.getErrorCode() == 401 && RatingPrefs.getLoginToken() != null){
                clearUserInfo();
                showLoginPrompt(getContext().getResources().getText(R.string.login_failed).toString());
            }
            else
                Toast.makeText(getContext(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        else{
            AnalyticsEvent event = new AnalyticsEvent.ApiRequestBuilder()
                    .setArticleId(articleId)
                    .build();
            Analytics.getInstance().logEvent(ReaderApp.getInstance2(), "CommentAdd", event);

            messageEditText.setText("");
            replyToCommentId = null;
            replyUserName.setText("");
            replyMessageLayout.setVisibility(View.GONE);
            adjustListBottomMargin();

            String msg = ReaderApp.getInstance2().getString(R.string.comments_publish_message_label);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Handles a delete result with the same 401 handling as a new comment. On success the matching
     * comment is removed from CommentStore and from the list.
     */
    public void onEventMainThread(DeleteCommentResult result){
        new ShowHideProgressCommentsList(false).post();
        if(!result.isSuccessful()){
            if(result.getErrorCode() == 401 && RatingPrefs.getLoginToken() != null) {
                clearUserInfo();
                showLoginPrompt(getContext().getResources().getText(R.string.login_failed).toString());
            }
            else
                Toast.makeText(getContext(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        else{
            for(IComment comment : comments){
                // The exact class check skips subclasses of Comment as well as other IComment
                // types.
                if(comment.getClass() != Comment.class)
                    continue;

                Comment tmpComment = (Comment) comment;

                if(tmpComment.getId().equals(result.getCommentId())) {
                    CommentStore.deleteComment(issuer, articleId, tmpComment.getId());
                    comments.remove(comment);

                    adapter.setComments(comments);
                    adapter.notifyDataSetChanged();
                    // Breaking right after remove ends the for-each loop, so the iterator is not
                    // used again on the changed list.
                    break;
                }
            }
        }

    }

    /**
     * A complaint without an id is ignored. The stored token is passed as it is, even when it is
     * null.
     */
    public void onEventMainThread(CommentComplain complain)
    {
        String tmpId = complain.getId();
        if(tmpId == null)
            return;

        String loginToken = RatingPrefs.getLoginToken();
        new ReportCommentTask(loginToken, issuer, articleId, tmpId)
                .execute("");
    }

    /**
     * A confirmation is shown only for a successful report that names a comment.
     */
    public void onEventMainThread(ReportCommentResult result){
        if(!result.isSuccessful()){
             return;
        }
        if(result.getCommentId() == null)
            return;

        String msg = ReaderApp.getInstance2().getString(R.string.comments_report_message_label);
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Only non-empty profile fields overwrite the stored ones, so an empty display name keeps the
     * previous value. The login prompt is removed only on success, and the getters must not return
     * null because isEmpty is called on them.
     */
    public void onEventMainThread(DoProfileDownloaded event)
    {
        if(!event.isSuccessful()){
            return;
        }
        if(event.getProfileId().isEmpty() == false)
            RatingPrefs.setProfileUserId(event.getProfileId());

        if(event.getDisplayName().isEmpty() == false)
            RatingPrefs.setProfileDisplayName(event.getDisplayName());

        if(event.getEmail().isEmpty() == false)
            RatingPrefs.setLoginEmail(event.getEmail());

        if(container != null && loginPromptView != null)
            container.removeView(loginPromptView);

    }

    /**
     * Central switch for the spinner; the other steps post this event instead of touching
     * progressView directly.
     */
    public void onEventMainThread(ShowHideProgressCommentsList event){
        if(event.isShow()) {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        }else {
            progressView.stop();
            progressView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(CommentLikeDislikeStartedEvent event){
        new ShowHideProgressCommentsList(true).post();
    }

    /**
     * Puts the returned reactions onto the matching comment in place, then refreshes the whole
     * adapter.
     */
    public void onEventMainThread(CommentLikeDislikeFinishedEvent event){

        new ShowHideProgressCommentsList(false).post();

        for(IComment comment : comments){
            if(comment.getClass() != Comment.class)
                continue;

            Comment tmpComment = (Comment) comment;

            if(tmpComment.getId().equals(event.getCommentId())) {

                tmpComment.setReactions(event.getReactionsBodyItem());

                adapter.setComments(comments);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the list with the one carried by the event and scrolls to the end only when a new
     * comment arrives while the old last item was visible. For example, with 10 items and last
     * visible position 9, a new id sets counter to 9, the list becomes 11 items and 9 == 9 scrolls
     * to 10. If the user is up at position 5, the view stays. A comment already in the list never
     * causes a scroll.
     */
    public void onEventMainThread(IncomingChatCommentResult result)
    {
        //Find for existence of current comment event inside comment list
        Boolean isCommentExist = false;
        int counter = 0;
        if(comments != null) {
            for(IComment comment: comments){
                if(comment.getClass() == Comment.class){
                    if(((Comment)comment).getId().equals(result.getCommentId())){
                        isCommentExist = true;
                        break;
                    }
                }
                ++counter;
            }
        }

        //cache last scrollable comment position
        int lastVisibleComment = 0;
        // With a null or empty list both counter and lastVisibleComment stay 0, so the first
        // incoming comment always scrolls to the end of the new list.
        if(comments != null && !comments.isEmpty()) {
            if (!isCommentExist) {
                // For a new comment the old last index is kept to check whether it was on screen.
                // A comment already in the list keeps its index and is not scrolled to.
                counter = comments.size() - 1;
            }
            lastVisibleComment = ((LinearLayoutManager) commentsList.getLayoutManager()).findLastVisibleItemPosition();
        }

        comments = result.getComments();
        adapter.setComments(comments);
        adapter.notifyDataSetChanged();

        if(!isCommentExist){
            if(lastVisibleComment == counter) {
                //scroll only when last comment is on screen
                commentsList.scrollToPosition(comments.size() - 1);
            }

        }

    }

    /**
     * A null list means the load failed: a toast is shown and the current list is kept. Otherwise
     * the list is replaced and scrolled, either to its last entry or, for a load-more, back to the
     * comment that was on screen.
     */
    public void onEventMainThread(IncomeCommentsResult result) {
        ArrayList<IComment> commentsData = result.getComments();

        if (commentsData == null) {
            Toast.makeText(getContext(), getContext().getResources().getText(R.string.comments_error_load_message), Toast.LENGTH_SHORT).show();
        } else {
            int previousLastCommentPosition = 0;
            String previousLastCommentId = null;

            //On load more - determine position of first visible comment
            if (comments != null && !comments.isEmpty() && result.isLoadMore()) {

                // On load-more the first visible comment is remembered by id. If that row is a
                // NextPageComment, the entry after it is used instead.
                previousLastCommentPosition = ((LinearLayoutManager) commentsList.getLayoutManager()).findFirstVisibleItemPosition();
                if (comments.get(previousLastCommentPosition) instanceof NextPageComment) {
                    previousLastCommentPosition += 1;
                }

                Comment prevLastComment = (Comment)comments.get(previousLastCommentPosition);

                if(prevLastComment.getId() != null){
                    previousLastCommentId = prevLastComment.getId();
                }
            }
            comments = result.getComments();
            adapter.setComments(comments);
            adapter.notifyDataSetChanged();

            //On entry or load more scroll to correct position
            int scrollPosition = previousLastCommentPosition;

            // For example, if the remembered comment now sits at index 21 of the new list, the
            // view scrolls to 21. If the id is not found, the old first visible position is used.
            if (comments.size() > 0 && !result.isLoadMore()) {
                scrollPosition = comments.size() - 1;
            } else if (comments.size() > 0 && result.isLoadMore()) {
                if(previousLastCommentId != null) {
                    //Last displayed comment becomes first visible in next page
                    int counter = 0;
                    for(IComment comment : comments){
                        if(comment instanceof Comment && ((Comment) comment).getId().equals(previousLastCommentId)) {
                            scrollPosition = counter;
                            break;
                        }
                        ++counter;
                    }
                }
            }
            commentsList.scrollToPosition(scrollPosition);
        }

    }
}
