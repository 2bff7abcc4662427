/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members this app calls. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
