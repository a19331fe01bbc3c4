/*
 * Serializable feed with an id, a title and its blocks; the array given to the constructor is
 * stored and getBlocks returns that same reference.
 */
package ru.belrolia.reader4.data;

import java.io.Serializable;

public class Feed implements Serializable {
    private String id, title;
    private Block blocks[];

    public Feed() {}

    public Feed(String id, String title, Block blocks[]) {
        this.id = id;
        this.title = title;
        this.blocks = blocks;
    }

    public Block[] getBlocks() {
        return blocks;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
