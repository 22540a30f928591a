// Stand-in for the Singular SDK's SingularConfig (not served on Maven Central): it only holds the SDK key and secret that Singular.init is given.
package com.singular.sdk;

/** The settings Singular starts with. The app gives only the key and the secret. */
public class SingularConfig {

    public final String apiKey;
    public final String secret;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }
}
