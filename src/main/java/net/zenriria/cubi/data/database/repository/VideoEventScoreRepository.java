/*
 * Stores and looks up score records by video path in the shared Room database. insert and delete
 * are queued on the RxJava io scheduler and return immediately. find hands the path to an
 * AsyncTask and waits on get(), so it blocks its caller until the lookup finishes.
 */
package net.zenriria.cubi.data.database.repository;

import android.content.Context;
import android.os.AsyncTask;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutionException;

import net.zenriria.cubi.data.database.dao.IVideoEventScoreDao;
import net.zenriria.cubi.data.database.model.VideoEventScore;
import net.zenriria.cubi.data.database.video.CubiRoomDB;

public class VideoEventScoreRepository {

    private IVideoEventScoreDao videoEventScoreDao;

    public VideoEventScoreRepository(Context context) {
        this.videoEventScoreDao = CubiRoomDB.getInstance(context).getVideoEventScoreDao();
    }

    public void insert(VideoEventScore videoEventScore) {
        Observable.just(videoEventScoreDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.save(videoEventScore);
                });
    }

    /**
     * Removal is by video path; which rows match is up to the DAO query.
     */
    public void delete(String videoPath) {
        Observable.just(videoEventScoreDao)
                .subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    object.delete(videoPath);
                });
    }

    public VideoEventScore find(String videoPath) throws ExecutionException, InterruptedException {
        return new GetVideoEventScoreTask().execute(videoPath).get();
    }


    /**
     * Reads the enclosing repository's DAO field instead of taking it as a parameter; the single
     * String argument is the video path.
     */
    private class GetVideoEventScoreTask extends AsyncTask<String, Void, VideoEventScore> {
        @Override
        protected VideoEventScore doInBackground(String... args) {
            return videoEventScoreDao.find(args[0]);
        }
    }
}
