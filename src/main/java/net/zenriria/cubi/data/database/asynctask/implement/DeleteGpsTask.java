/*
 * Runs GPS deletions through IGpsDao on an AsyncTask background thread, so the database write
 * stays off the calling thread.
 */
package net.zenriria.cubi.data.database.asynctask.implement;

import android.os.AsyncTask;

import net.zenriria.cubi.data.database.asynctask.define.IDeleteTask;
import net.zenriria.cubi.data.database.dao.IGpsDao;
import net.zenriria.cubi.data.database.model.Gps;

public class DeleteGpsTask implements IDeleteTask<Gps> {

    private IGpsDao dao;
    public DeleteGpsTask(IGpsDao dao) {
        this.dao = dao;
    }

    @Override
    public void delete(Gps gps) {

    }

    @Override
    public void deleteAll() {
        AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... gps) {
                dao.deleteAll();
                return null;
            }
        };
        // execute returns at once; the table is emptied later, with no callback to say when.
        asyncTask.execute();
    }
}
