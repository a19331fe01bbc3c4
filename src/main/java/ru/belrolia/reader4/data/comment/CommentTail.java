package ru.belrolia.reader4.data.comment;

/**
 * The tail row of the older comments list (more comments can be loaded there).
 */
public class CommentTail implements CommentItem {

    private String mId;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }
}
