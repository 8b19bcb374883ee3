/*
 * Empty class with no fields or methods.
 */
package com.elmemex.greenheat.gamelevels.profiles;

public class ProfileFactory {

}
