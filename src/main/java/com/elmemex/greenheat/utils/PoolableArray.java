/*
 * A libGDX Array that a Pool empties on release, so reused instances start empty.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class PoolableArray<T> extends Array<T> implements Pool.Poolable{

    @Override
    public void reset() {
        clear();
    }
}
