// Stand-in for com.amazonaws.mobile.client.AWSMobileClient (aws-android-sdk-mobile-client 2.15): reads awsconfiguration and makes the Cognito credentials provider.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

public class AWSMobileClient {
    private static AWSMobileClient instance;

    private AWSConfiguration configuration;
    private AWSCredentialsProvider credentialsProvider;

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    public InitializeBuilder initialize(Context context, AWSStartupHandler startupHandler) {
        return new InitializeBuilder(context, startupHandler);
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public AWSConfiguration getConfiguration() {
        return configuration;
    }

    public class InitializeBuilder {
        private final Context context;
        private final AWSStartupHandler startupHandler;

        InitializeBuilder(Context context, AWSStartupHandler startupHandler) {
            this.context = context;
            this.startupHandler = startupHandler;
        }

        /**
         * Reads res/raw/awsconfiguration.json (as the real client does) and builds the Cognito
         * provider from its CredentialsProvider.CognitoIdentity.Default entry.
         */
        public void execute() {
            // Only the Cognito credentials provider is set up here. AWSMobileClient's own
            // execute() also builds an identity manager and the sign-in providers named in the
            // configuration, and this stub does neither.
            AWSConfiguration config = new AWSConfiguration(context);
            try {
                JSONObject cognito = config.optJsonObject("CredentialsProvider")
                        .getJSONObject("CognitoIdentity").getJSONObject(config.getConfiguration());
                credentialsProvider = new CognitoCachingCredentialsProvider(context,
                        cognito.getString("PoolId"), Regions.fromName(cognito.getString("Region")));
            } catch (JSONException e) {
                throw new IllegalStateException("awsconfiguration.json has no Cognito identity pool", e);
            }
            configuration = config;
            startupHandler.onComplete(new AWSStartupResult());
        }
    }
}
