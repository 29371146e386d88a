/*
 * Saves a single RecordInfo through IVideoUploadDao.save on an AsyncTask background thread, so the
 * write never blocks the calling thread.
 */
package net.zenriria.cubi.data.database.asynctask.implement;

import android.os.AsyncTask;

import java.util.List;

import net.zenriria.cubi.data.database.asynctask.define.IInsertTask;
import net.zenriria.cubi.data.database.dao.IVideoUploadDao;
import net.zenriria.cubi.data.database.model.RecordInfo;

public class InsertRecordUploadTask implements IInsertTask<RecordInfo> {

    private IVideoUploadDao dao;
    public InsertRecordUploadTask(IVideoUploadDao dao) {
        this.dao = dao;
    }

    @Override
    public void insert(RecordInfo recordInfo) {
        AsyncTask<RecordInfo, Void, Void> asyncTask = new AsyncTask<RecordInfo, Void, Void>() {
            @Override
            protected Void doInBackground(RecordInfo... records) {
                    // records[0] is the one RecordInfo handed to execute; insert has already
                    // returned by the time this runs.
                    dao.save(records[0]);
                return null;
            }
        };
        asyncTask.execute(recordInfo);

    }

    @Override
    public void insert(List<RecordInfo> listDao) {

    }
}
