/*
 * Asks the repository to regenerate the token and emits its Boolean result unchanged; it needs no
 * input beyond the repository.
 */
package net.zenriria.cubi.data.domain.user;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;

public class RegenerateTokenCase extends SingleUseCase<Boolean> {

    private IUserRepository repository;

    public RegenerateTokenCase(IUserRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<Boolean> buildUseCase() {
        return repository.regenerateToken();
    }
}
