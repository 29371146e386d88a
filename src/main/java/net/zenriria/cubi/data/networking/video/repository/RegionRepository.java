/*
 * Singleton implementation of IRegionRepository that asks RegionService for the nearest region and
 * emits it as a Single<String>. It builds its service without a JWT token, but getInstance still
 * loads UserPreferences into the static field.
 */
package net.zenriria.cubi.data.networking.video.repository;

import android.content.Context;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.video.region.IRegionRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.video.api.RegionService;

public class RegionRepository implements IRegionRepository {

    private static RegionRepository repository = null;
    private RegionService service;

    public static UserPreferences userPreferences = null;

    public synchronized static RegionRepository getInstance(Context context) {
        if (repository == null) {
            userPreferences = UserPreferences.Companion.getInstance(context);
            repository = new RegionRepository();
        }
        return repository;
    }

    /**
     * Clears only the instance, so the next getInstance builds a fresh RegionService.
     */
    public static void destroy() {
        repository = null;
    }

    private RegionRepository() {
        service = new RegionService();
    }

    @Override
    public Single<String> getNearestRegion() {
        return service.findRegionNearest();
    }
}
