package com;

/**
 * Something shown with a poster image (an embed or one of its media), whose poster a parser sets.
 */
public interface PosterItem {

    void setPosterUrl(String posterUrl);

    void setPosterWidth(int posterWidth);

    void setPosterHeight(int posterHeight);

    void setPosterPointerType(int pointerType);
}
