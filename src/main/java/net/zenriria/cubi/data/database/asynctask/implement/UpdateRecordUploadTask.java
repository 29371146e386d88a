/*
 * Updates a single RecordInfo through IVideoUploadDao.update on an AsyncTask background thread, so
 * the calling thread does not wait for the database.
 */
package net.zenriria.cubi.data.database.asynctask.implement;

import android.os.AsyncTask;

import net.zenriria.cubi.data.database.asynctask.define.IUpdateTask;
import net.zenriria.cubi.data.database.dao.IVideoUploadDao;
import net.zenriria.cubi.data.database.model.RecordInfo;

public class UpdateRecordUploadTask implements IUpdateTask<RecordInfo> {

    private IVideoUploadDao dao;
    public UpdateRecordUploadTask(IVideoUploadDao dao) {
        this.dao = dao;
    }


    @Override
    public void update(RecordInfo recordUpload) {
        AsyncTask<RecordInfo, Void, Void> asyncTask = new AsyncTask<RecordInfo, Void, Void>() {
            @Override
            protected Void doInBackground(RecordInfo... recordUploads) {
                // The row is found by the entity's key, so the passed RecordInfo must carry the
                // key of an existing row for anything to change.
                dao.update(recordUploads[0]);
                return null;
            }
        };
        asyncTask.execute(recordUpload);
    }
}
