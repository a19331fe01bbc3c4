package ru.belrolia.reader4.event.comments;

import java.util.ArrayList;

import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.event.BaseEvent;

/**
 * Loaded comments: the first page, or one more page (load more). A null list means loading failed.
 */
public class IncomeCommentsResult extends BaseEvent {

    private final boolean mLoadMore;
    private final boolean mCommentingOpen;
    private final ArrayList<IComment> mComments;

    public IncomeCommentsResult(boolean loadMore, boolean commentingOpen, ArrayList<IComment> comments) {
        mLoadMore = loadMore;
        mCommentingOpen = commentingOpen;
        mComments = comments;
    }

    public boolean isLoadMore() {
        return mLoadMore;
    }

    public boolean isCommentingOpen() {
        return mCommentingOpen;
    }

    public ArrayList<IComment> getComments() {
        return mComments;
    }
}
