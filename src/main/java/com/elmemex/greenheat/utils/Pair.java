/*
 * Two public mutable fields with getters; with no equals or hashCode of its own, pairs compare by
 * identity.
 */
package com.elmemex.greenheat.utils;

/**
 * Two values kept together.
 */
public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
