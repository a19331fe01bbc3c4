package com;

/**
 * Id and title of a handshake section as the side menu shows it; tag is whatever the caller
 * attaches.
 */
public class SectionInfo {
    public final String id;
    public final String title;
    public final Object tag;

    public SectionInfo(String id, String title, Object tag) {
        this.id = id;
        this.title = title;
        this.tag = tag;
    }
}
