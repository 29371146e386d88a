/*
 * Wraps the event-store DAO from the shared Room database. Writes and deletes are queued on the
 * RxJava io scheduler and return at once. getAll runs its query in an AsyncTask and blocks the
 * caller on get() until the list arrives. No ordering is kept between the two paths, so a getAll
 * issued right after insertAll may run before or after the replacement.
 */
package net.zenriria.cubi.data.database.repository;

import android.content.Context;
import android.os.AsyncTask;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutionException;

import net.zenriria.cubi.data.database.dao.IEventStoreDao;
import net.zenriria.cubi.data.database.model.EventStore;
import net.zenriria.cubi.data.database.video.CubiRoomDB;

public class EventStoreDBRepository {

    private IEventStoreDao eventStoreDao;

    public EventStoreDBRepository(Context context) {
        this.eventStoreDao = CubiRoomDB.getInstance(context).getEventStoreDao();
    }

    /**
     * Replaces the whole table. deleteAll runs before saveAll inside the same background job, so
     * the stored rows become the given list; an empty list leaves the table empty.
     */
    public void insertAll(List<EventStore> eventStores) {
        Observable.just(eventStoreDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.deleteAll();
                    object.saveAll(eventStores);
                });
    }

    public void delete(EventStore eventStore) {
        Observable.just(eventStoreDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.delete(eventStore);
                });
    }

    /**
     * Deletes by file path rather than by entity; which rows match is decided by the DAO query.
     */
    public void delete(String filePath) {
        Observable.just(eventStoreDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.delete(filePath);
                });
    }

    /**
     * Throws ExecutionException if the query fails in the background, and InterruptedException if
     * the calling thread is interrupted while waiting.
     */
    public List<EventStore> getAll() throws ExecutionException, InterruptedException {
        return new GetAllEventStoreTask().execute(eventStoreDao).get();
    }


    /**
     * execute must be given one DAO, since doInBackground reads only args[0].
     */
    private class GetAllEventStoreTask extends AsyncTask<IEventStoreDao, Void, List<EventStore>> {
        @Override
        protected List<EventStore> doInBackground(IEventStoreDao... args) {
            return args[0].getAll();
        }
    }
}
