// Stand-in for the libGDX Spriter runtime (spookygames gdx-spriter) SpriterAnimator, which no registry
// serves: only the members the game calls, handing the work to com.github.trixt0r:Spriter 1.1 through
// SaquanDrawer.
package com.elmemex.greenheat.net.spookygames.gdx.spriter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.brashmonkey.spriter.Animation;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Player;
import com.elmemex.greenheat.spriter.SaquanDrawer;

import java.util.ArrayList;
import java.util.List;

public class SpriterAnimator {
    private final Entity entity;
    private final SaquanDrawer drawer;
    private final Player player;
    private final List<Entity.CharacterMap> characterMaps = new ArrayList<>();
    private float pendingMillis;

    public SpriterAnimator(Entity entity, SaquanDrawer drawer) {
        this.entity = entity;
        this.drawer = drawer;
        player = new Player(entity);
        // Time is advanced by update(float), not by the library's fixed step.
        player.speed = 0;
    }

    /** A new animator on the same entity, with the other's animation, time, scale, position and maps. */
    public SpriterAnimator(SpriterAnimator other) {
        this(other.entity, other.drawer, other);
    }

    /** An animator on entity that takes over what it can of state (maps by name, animation by index). */
    SpriterAnimator(Entity entity, SaquanDrawer drawer, SpriterAnimator state) {
        this(entity, drawer);
        play(state.player.getAnimation().id);
        player.setTime(entity == state.entity ? state.player.getTime() : 0);
        player.setScale(state.player.getScale());
        player.setPosition(state.player.getX(), state.player.getY());
        for (Entity.CharacterMap map : state.characterMaps) {
            addCharacterMap(map.name);
        }
        player.update();
    }

    /**
     * Plays the index-th animation of the entity; an index it does not have is ignored. A looping
     * animation that is already playing keeps its time, anything else starts over.
     */
    public void play(int index) {
        if (index < 0 || index >= entity.animations()) {
            return;
        }
        Animation animation = entity.getAnimation(index);
        boolean restart = animation != player.getAnimation() || !animation.looping;
        player.setAnimation(animation);
        if (restart) {
            player.setTime(0);
        }
        player.update();
    }

    public void setScale(float scaleX, float scaleY) {
        player.setScale(scaleX);
    }

    public void setPosition(float x, float y) {
        player.setPosition(x, y);
    }

    /** Advances by delta seconds; looping animations wrap, the others stop on their last frame. */
    public void update(float delta) {
        pendingMillis += delta * 1000f;
        int step = (int) pendingMillis;
        pendingMillis -= step;
        Animation animation = player.getAnimation();
        int time = player.getTime() + step;
        player.setTime(animation.looping ? time % animation.length : Math.min(time, animation.length));
        player.update();
    }

    public void draw(Batch batch) {
        drawer.draw(batch, player, characterMaps);
    }

    public void clearCharacterMaps() {
        characterMaps.clear();
    }

    /** A name the entity has no map for (or null) is ignored. */
    public void addCharacterMap(String name) {
        Entity.CharacterMap map = name == null ? null : entity.getCharacterMap(name);
        if (map != null) {
            characterMaps.add(map);
        }
    }
}
