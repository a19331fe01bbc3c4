package com;

import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.data.hs.Section;

/**
 * A feed together with the section that holds it.
 */
public class FeedSection {
    public Feed feed;
    public Section section;
}
