package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Shows or hides the progress view of the comments list.
 */
public class ShowHideProgressCommentsList extends BaseEvent {

    private final boolean mShow;

    public ShowHideProgressCommentsList(boolean show) {
        mShow = show;
    }

    public boolean isShow() {
        return mShow;
    }
}
