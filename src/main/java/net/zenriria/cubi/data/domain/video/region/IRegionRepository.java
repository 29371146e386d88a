/*
 * Abstracts how the nearest region is found, returned asynchronously as a string.
 */
package net.zenriria.cubi.data.domain.video.region;

import io.reactivex.Single;

public interface IRegionRepository {

    Single<String> getNearestRegion();

}
