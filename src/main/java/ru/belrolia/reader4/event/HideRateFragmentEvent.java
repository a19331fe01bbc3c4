package ru.belrolia.reader4.event;

/**
 * Closes the rate prompt over the feed; with showFeedBackFragment the feedback settings open next.
 */
public class HideRateFragmentEvent extends BaseEvent {
    private final boolean mShowFeedBackFragment;

    public HideRateFragmentEvent(boolean showFeedBackFragment) {
        mShowFeedBackFragment = showFeedBackFragment;
    }

    public boolean isShowFeedBackFragment() {
        return mShowFeedBackFragment;
    }
}
