/*
 * Requests a confirmation for a phone number or email: setParams and setForgotPassword store the
 * inputs, and buildUseCase forwards them to the repository's createConfirmation.
 */
package net.zenriria.cubi.data.domain.user.register;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.domain.user.IUserRepository;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse;

public class CreateConfirmationCase extends SingleUseCase<ConfirmationResponse> {

    private String isoAlpha2;
    private String phoneNumber;
    private String confirmationType;
    private String email;

    /**
     * Not reset after a build, so a reused instance keeps the last value set.
     */
    private boolean isForgotPassword = false;

    private IUserRepository repository;

    public CreateConfirmationCase(IUserRepository repository) {
        this.repository = repository;
    }

    /**
     * Call before buildUseCase, or null Strings are forwarded; email comes before confirmationType
     * here, matching the repository's order.
     */
    public void setParams(String isoAlpha2, String phoneNumber, String email,String confirmationType) {
        this.isoAlpha2 = isoAlpha2;
        this.phoneNumber = phoneNumber;
        this.confirmationType = confirmationType;
        this.email = email;
    }

    public void setForgotPassword(boolean forgotPassword) {
        isForgotPassword = forgotPassword;
    }

    @Override
    public Single<ConfirmationResponse> buildUseCase() {
        return repository.createConfirmation(isoAlpha2, phoneNumber, email, confirmationType, isForgotPassword);
    }
}
