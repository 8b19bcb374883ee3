/*
 * Pairs an orthographic camera with a target entity.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraComponent implements Component {
    public OrthographicCamera camera;
    public Entity target;
}
