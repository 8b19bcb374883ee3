/*
 * Groups four insertion-ordered string-to-string maps named gameDesign, music, sounds and icons.
 */
package com.elmemex.greenheat.ui.model;

import com.badlogic.gdx.utils.OrderedMap;

public class Authors {
    public OrderedMap<String, String> gameDesign;
    public OrderedMap<String, String> music;
    public OrderedMap<String, String> sounds;
    public OrderedMap<String, String> icons;
}
