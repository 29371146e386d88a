/*
 * Saves a single Gps through IGpsDao.save on an AsyncTask background thread, keeping the database
 * write off the caller's thread.
 */
package net.zenriria.cubi.data.database.asynctask.implement;

import android.os.AsyncTask;

import java.util.List;

import net.zenriria.cubi.data.database.asynctask.define.IInsertTask;
import net.zenriria.cubi.data.database.dao.IGpsDao;
import net.zenriria.cubi.data.database.model.Gps;

public class InsertGpsTask implements IInsertTask<Gps> {

    private IGpsDao dao;
    public InsertGpsTask(IGpsDao dao) {
        this.dao = dao;
    }

    @Override
    public void insert(Gps gps) {
        AsyncTask<Gps, Void, Void> asyncTask = new AsyncTask<Gps, Void, Void>() {
            @Override
            protected Void doInBackground(Gps... gps) {
                    // Only gps[0] exists, since insert passes exactly one Gps to execute; the row
                    // id that save returns is dropped.
                    dao.save(gps[0]);
                return null;
            }
        };
        asyncTask.execute(gps);

    }

    @Override
    public void insert(List<Gps> listDao) {

    }
}
