/*
 * Gives per-user access to upload records in the shared Room database. Each list query passes the
 * userUUID fixed at construction, so an instance sees one user's lists; lookups by id do not
 * filter by user. Reads come in three forms: LiveData for observers, blocking calls that run an
 * AsyncTask and wait on get(), and direct DAO calls on the caller's thread. update and delete are
 * queued on the RxJava io scheduler and return at once.
 */
package net.zenriria.cubi.data.database.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutionException;

import net.zenriria.cubi.data.database.asynctask.implement.InsertRecordUploadTask;
import net.zenriria.cubi.data.database.asynctask.implement.UpdateRecordUploadTask;
import net.zenriria.cubi.data.database.dao.IVideoUploadDao;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.video.CubiRoomDB;

public class VideoUploadDBRepository {

    private IVideoUploadDao videoUploadDao;

    private InsertRecordUploadTask insertRecordUploadTask;
    private UpdateRecordUploadTask updateRecordUploadTask;
    private final String userUUID;


    public VideoUploadDBRepository(Context context, String userUUID) {

        // A null or empty id falls back to the literal "undefined", so the list queries never
        // receive null or an empty string; for example, passing "" makes them filter on
        // "undefined".
        this.userUUID = TextUtils.isEmpty(userUUID) ? "undefined" : userUUID;
        this.videoUploadDao = CubiRoomDB.getInstance(context).getVideoUploadDao();
    }

    /**
     * Returns Room's LiveData without waiting on it. Observers get the list once it is loaded and
     * again after later changes to the table.
     */
    public LiveData<List<RecordInfo>> recordInfoAvailable() {
        return videoUploadDao.getAllRecordInfor(userUUID);
    }

    public List<RecordInfo> doFindRecordAvailable() throws ExecutionException, InterruptedException {
        return new GetRecordInfosTask(userUUID).execute(videoUploadDao).get();
    }

    /**
     * Runs on the calling thread. findUI does the same DAO lookup inside an AsyncTask and waits
     * for it.
     */
    public RecordInfo find(long id) {
        return this.videoUploadDao.find(id);
    }

    public RecordInfo findUI(long id) throws ExecutionException, InterruptedException {
        return new GetRecordInfoAsync().execute(id).get();
    }

    public List<RecordInfo> findVideoUploading() throws ExecutionException, InterruptedException {
        return new GetVideoUploadingTask(userUUID).execute(videoUploadDao).get();
    }

    /**
     * Saves synchronously on the calling thread after logging the record at error level, and
     * returns whatever the DAO's save returns.
     */
    public Long insert(RecordInfo recordInfo) {
        Log.e("VideoUploadDB",recordInfo.toString());
        return this.videoUploadDao.save(recordInfo);
    }

    /**
     * Returns before the update runs, so a read issued right after may still see the old values.
     */
    public void update(RecordInfo recordInfo) {
        Observable.just(videoUploadDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.update(recordInfo);
                });
    }

    public void delete(RecordInfo recordInfo){
        Observable.just(videoUploadDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.delete(recordInfo);
                });
    }

    public void delete(long id){
        Observable.just(videoUploadDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.delete(Long.valueOf(id));
                });
    }

    public List<RecordInfo> findVideoBeforeStalibization() throws ExecutionException, InterruptedException {
        return new GetVideoBeforeStalibizationTask(userUUID).execute(videoUploadDao).get();
    }

    /**
     * execute is given the record id as its only argument; the DAO comes from the outer field.
     */
    private class GetRecordInfoAsync extends AsyncTask<Long, Void, RecordInfo> {

        @Override
        protected RecordInfo doInBackground(Long... args) {
            return videoUploadDao.find(args[0]);
        }

    }

    /**
     * Holds its own copy of the user id, filled by the repository from its field; the DAO arrives
     * as the single execute argument.
     */
    private class GetRecordInfosTask extends AsyncTask<IVideoUploadDao, Void, List<RecordInfo>> {
        final String userUUID;

        public GetRecordInfosTask(String userUUID) {
            this.userUUID = userUUID;
        }

        @Override
        protected List<RecordInfo> doInBackground(IVideoUploadDao... args) {
            return args[0].findAllRecordInfor(userUUID);
        }

    }


    /**
     * Same shape as GetRecordInfosTask, but calls findVideoUploading for the user.
     */
    private class GetVideoUploadingTask extends AsyncTask<IVideoUploadDao, Void, List<RecordInfo>> {
        final String userUUID;

        public GetVideoUploadingTask(String userUUID) {
            this.userUUID = userUUID;
        }

        @Override
        protected List<RecordInfo> doInBackground(IVideoUploadDao... args) {
            return args[0].findVideoUploading(userUUID);
        }

    }


    /**
     * Same shape again, calling findVideoBeforerReady; findVideoBeforeStalibization is its only
     * user here.
     */
    private class GetVideoBeforeStalibizationTask extends AsyncTask<IVideoUploadDao, Void, List<RecordInfo>> {

        final String userUUID;

        public GetVideoBeforeStalibizationTask(String userUUID) {
            this.userUUID = userUUID;
        }

        @Override
        protected List<RecordInfo> doInBackground(IVideoUploadDao... args) {
            return args[0].findVideoBeforerReady(userUUID);
        }
    }
}
