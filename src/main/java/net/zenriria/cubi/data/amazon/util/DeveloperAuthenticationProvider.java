/*
 * Serves Cognito developer-authenticated identity ids and tokens to the AWS SDK from values kept
 * in UserPreferences. refresh and getIdentityId both first run refreshUser, which copies the
 * stored pair into the base class through update.
 */
package net.zenriria.cubi.data.amazon.util;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;

import net.zenriria.cubi.data.BuildConfig;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;

public class DeveloperAuthenticationProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    private Context context;
    /**
     * Static, so the name given to the most recent constructor is what getProviderName returns for
     * every instance.
     */
    private static String developerProvider = BuildConfig.S3_DEVELOPER_PROVIDER_NAME;

    public DeveloperAuthenticationProvider(Context context, String accountId,String identityPoolId, String providerName,Regions region) {
        super(accountId, identityPoolId,  region);
        this.context = context;
        developerProvider = providerName;
    }

    @Override
    public String getProviderName() {
        return developerProvider;
    }

    @Override
    public String refresh() {

        refreshUser(true);
        // identityId and token are the base class fields that refreshUser has just synced from
        // preferences.
        update(identityId, token);
        return token;
    }

    @Override
    public String getIdentityId() {

        Log.d("UserPreferences", "Cognito Id Token S3 " + token);
        refreshUser(true);
        return identityId;
    }

    // Syncs the cached identity and token with the values stored in the user preferences
    private String refreshUser(Boolean refresh) {
        String token = UserPreferences.Companion.getInstance(context).getCognitoIdToken();
        String identity = UserPreferences.Companion.getInstance(context).getIdentityId();
        Log.d("UserPreferences", "Cognito Id Token S3 3 " + token);

        // update runs only on a change, e.g. a new token stored under the same identity; both
        // stored values must be non-null, since equals is called on them.
        if (!identity.equals(identityId) || !token.equals(this.token)) {
            update(identity, token);
        }

        return identity;
    }

    public void cleanCredentials() {
        // Blanks both cached values, so the next refreshUser finds a difference and loads them
        // from preferences again.
        setIdentityId("");
        setToken("");
    }
}
