/*
 * Loads the authors list once, at construction, by parsing the internal authors.json asset with
 * libGDX Json into the public authors field.
 */
package com.elmemex.greenheat.ui.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.elmemex.greenheat.ui.model.Authors;

public class AuthorsService {
    public Authors authors;

    public AuthorsService() {
        final FileHandle authorsDataFile = Gdx.files.internal("authors.json");
        final Json json = new Json();
        authors = json.fromJson(Authors.class, authorsDataFile);
    }
}
