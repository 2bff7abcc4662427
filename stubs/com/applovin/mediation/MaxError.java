/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members this app calls. */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
