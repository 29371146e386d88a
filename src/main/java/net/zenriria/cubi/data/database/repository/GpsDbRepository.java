/*
 * Wraps the GPS DAO from the shared Room database. Inserts go through an InsertGpsTask created
 * once per repository. Deletions run as RxJava jobs on the io scheduler and return at once.
 * findAll queries directly on the calling thread.
 */
package net.zenriria.cubi.data.database.repository;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.zenriria.cubi.data.database.asynctask.implement.DeleteGpsTask;
import net.zenriria.cubi.data.database.asynctask.implement.InsertGpsTask;
import net.zenriria.cubi.data.database.dao.IGpsDao;
import net.zenriria.cubi.data.database.model.Gps;
import net.zenriria.cubi.data.database.video.CubiRoomDB;

public class GpsDbRepository {

    private IGpsDao dao;
    private InsertGpsTask insertGpsTask;
    private DeleteGpsTask deleteGpsTask;

    /**
     * Both task helpers are built around the same DAO instance taken from the singleton database.
     */
    public GpsDbRepository(Context context) {
        this.dao = CubiRoomDB.getInstance(context).getGpsDao();
        this.insertGpsTask = new InsertGpsTask(dao);
        this.deleteGpsTask = new DeleteGpsTask(dao);
    }

    /**
     * There is no scheduler hop here, so the caller's thread runs the query.
     */
    public List<Gps> findAll() {
        return dao.findAll();
    }

    public void insert(Gps gps) {
        insertGpsTask.insert(gps);
    }

    /**
     * Like deleteAll, returns at once and deletes these rows later on an io thread.
     */
    public void delete(List<Gps> list) {
        Observable.just(dao)
            .subscribeOn(Schedulers.io())
            .subscribe(daoLocal -> {
                // Rows are deleted one at a time in list order. The list is read when the job
                // runs, not when delete is called.
                for (Gps gps : list) daoLocal.delete(gps);
            });
    }

    public void deleteAll() {
        // The log line is written before the job is queued, so it appears even if the delete later
        // fails.
        Log.e(getClass().getSimpleName(),"Delete all gps tracking on DB");
        Observable.just(dao)
            .subscribeOn(Schedulers.io())
            .subscribe(daoLocal -> {
                daoLocal.deleteAll();
            });
    }
}
