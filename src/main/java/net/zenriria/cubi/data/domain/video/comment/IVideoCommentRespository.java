/*
 * Declares the asynchronous operations on comments attached to a shared video. These cover paged
 * reading, posting, reactions, deletion with undo, reporting and counting. Every method returns an
 * RxJava Single. Most are keyed by the video share UUID, with a comment UUID for actions on one
 * comment. Only the count is keyed by a plain video UUID.
 */
package net.zenriria.cubi.data.domain.video.comment;

import io.reactivex.Single;

import net.zenriria.cubi.data.networking.video.model.request.CreateVideoCommentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.DeleteVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCountOfVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.LikeVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.ReportCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.UndoDeleteVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.UnlikeVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.VideoCommentResponse;

public interface IVideoCommentRespository {
    /**
     * Top-level comments take only the share UUID and a nextPage string.
     */
    Single<GetCommentOfVideoResponse> getCommentOfVideo(String videoShareUUID, String nextPage);

    /**
     * Child comments also need the parent comment's UUID. Without it, the request matches the
     * top-level call above.
     */
    Single<GetCommentOfVideoResponse> getChildCommentOfVideo(String videoShareUUID, String commentUUID, String nextPage);

    /**
     * The new comment's content travels in the request object rather than as separate arguments.
     */
    Single<VideoCommentResponse> addComment(String videoShareUUID, CreateVideoCommentRequest commentRequest);

    Single<LikeVideoCommentResponse> likeVideoComment(String videoShareUUID, String commentUUID);

    Single<UnlikeVideoCommentResponse> unlikeVideoComment(String videoShareUUID, String commentUUID);

    /**
     * Undoing a delete takes the same pair of keys as deleteVideoComment, so a caller keeps both
     * UUIDs after deleting.
     */
    Single<UndoDeleteVideoCommentResponse> undoDeleteVideoComment(String videoShareUUID, String commentUUID);

    Single<DeleteVideoCommentResponse> deleteVideoComment(String videoShareUUID, String commentUUID);

    Single<ReportCommentResponse> reportVideoComment(String videoShareUUID, String commentUUID);

    /**
     * Unlike the other methods, this takes a video UUID, not a share UUID.
     */
    Single<GetCountOfVideoCommentResponse> getCountOfComment(String videoUUID);
}
