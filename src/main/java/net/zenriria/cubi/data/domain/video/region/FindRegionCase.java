/*
 * Exposes the repository's nearest-region lookup as a single-result use case that takes no
 * parameters and yields the region as a string.
 */
package net.zenriria.cubi.data.domain.video.region;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;

public class FindRegionCase extends SingleUseCase<String> {

    private IRegionRepository repository;

    public FindRegionCase(IRegionRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<String> buildUseCase() {
        return repository.getNearestRegion();
    }

}
