/*
 * Robolectric replaces AndroidGraphics.checkGL20 with this method, so creating the graphics never
 * loads EGL's native library.
 */
package com.elmemex.greenheat.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL: the check for GLES 2.0 would load EGL's native library, which isn't there.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
