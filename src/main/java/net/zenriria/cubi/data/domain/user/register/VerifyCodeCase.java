/*
 * Checks a confirmation code: setParams stores the code and confirmation UUID, and buildUseCase
 * passes both to the repository's verifyCode and emits its VerifyCodeResponse.
 */
package net.zenriria.cubi.data.domain.user.register;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.domain.user.IUserRepository;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.VerifyCodeResponse;

public class VerifyCodeCase extends SingleUseCase<VerifyCodeResponse> {

    private boolean isForgotPassword = false;

    private String confirmationCode;
    private String confirmationUUID;;

    private IUserRepository repository;

    public VerifyCodeCase(IUserRepository repository) {
        this.repository = repository;
    }

    /**
     * Call before buildUseCase; until then both fields are null and are forwarded as null.
     */
    public void setParams(String confirmationCode, String confirmationUUID) {
        this.confirmationCode = confirmationCode;
        this.confirmationUUID = confirmationUUID;
    }

    public void setForgotPassword(boolean forgotPassword) {
        isForgotPassword = forgotPassword;
    }

    @Override
    public Single<VerifyCodeResponse> buildUseCase() {
        // Code first, then UUID, matching verifyCode's parameter order.
        return repository.verifyCode(confirmationCode, confirmationUUID);
    }
}
