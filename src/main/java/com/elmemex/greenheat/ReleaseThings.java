/*
 * Holds the environment a release build uses, which is set to PROD.
 */
package com.elmemex.greenheat;

public class ReleaseThings {
    public static final Saquan.Environment RELEASE_ENV = Saquan.Environment.PROD;
}
