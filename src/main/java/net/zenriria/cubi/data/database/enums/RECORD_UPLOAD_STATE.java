/*
 * RecordInfo.state stores the ordinal() of these constants, so adding, removing or reordering them
 * changes what saved rows and the numeric state tests in IVideoUploadDao mean.
 */
package net.zenriria.cubi.data.database.enums;

public enum RECORD_UPLOAD_STATE {
    STORED,
    SILENT_AUDIO_ADDING,
    SILENT_AUDIO_ADDED,
    MERGING,
    MERGED,
    STABILIZATION_DOING,
    STABILIZATION_DONE,
    READY_UPLOAD,
    NEW_CREATED,
    SEGMENT_CREATED,
    THUMBNAIL_UPLOADING,
    THUMBNAIL_UPLOADED,
    MINI_THUMBNAIL_UPLOADING,
    MINI_THUMBNAIL_UPLOADED,
    VIDEO_UPLOADING,
    VIDEO_UPLOADED,
    DOCUMENT_UPDATING,
    DONE
}
