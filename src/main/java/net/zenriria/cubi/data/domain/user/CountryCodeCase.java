/*
 * Fetches country code data from the repository.
 */
package net.zenriria.cubi.data.domain.user;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.user.model.countrycode.Data;

public class CountryCodeCase extends SingleUseCase<Data> {

    private IUserRepository repository;

    public CountryCodeCase(IUserRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<Data> buildUseCase() {
        // cache() makes this Single run the repository call once and replay the result or error to
        // later subscribers; each buildUseCase call builds a fresh one.
        return repository.getCountryCode().cache();
    }
}
