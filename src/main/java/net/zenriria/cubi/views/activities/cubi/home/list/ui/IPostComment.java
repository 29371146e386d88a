package net.zenriria.cubi.views.activities.cubi.home.list.ui;

/**
 * Posts a comment (or a reply when replyUUID is set) typed inline under a video row.
 */
public interface IPostComment {
    void onPostComment(int position, String videoUUID, String comment, String replyUUID);
}
