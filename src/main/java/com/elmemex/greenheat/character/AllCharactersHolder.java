/*
 * Holds a list of character templates in a public libGDX Array that starts empty.
 */
package com.elmemex.greenheat.character;

import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.character.templates.CharacterTemplate;

public class AllCharactersHolder {
    public Array<CharacterTemplate> characters = new Array<>();
}
