/*
 * Checks which images the Spriter animator draws for the mystic file. Drawing goes through a Proxy
 * Batch that records the image file name of each TextureRegion drawn, in order. Before each test
 * the graphics are loaded from the mystic scml name and the character maps cleared, so every test
 * starts from the plain images. drawFrame advances 0.1 s, draws once and returns a copy of the
 * names.
 */
package com.elmemex.greenheat.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterAnimator;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.utils.SetResolver;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SpriterTest {
    private final List<String> drawn = new ArrayList<>();
    /** Records the image file of every region drawn through it. */
    private final Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class},
            (proxy, method, args) -> {
                // Only draw calls whose first argument is a TextureRegion are recorded, and their
                // texture data is assumed to be a FileTextureData.
                if (method.getName().equals("draw") && args[0] instanceof TextureRegion) {
                    FileTextureData data = (FileTextureData) ((TextureRegion) args[0]).getTexture().getTextureData();
                    drawn.add(data.getFileHandle().name());
                }
                Class<?> type = method.getReturnType();
                // Other calls get a default for their return type: a new copy of white, so callers
                // cannot change Color.WHITE, then white's packed float, false, 0 or null.
                return type == Color.class ? new Color(Color.WHITE) : type == float.class ? Color.WHITE_FLOAT_BITS
                        : type == boolean.class ? false : type == int.class ? 0 : null;
            });

    @BeforeClass
    public static void startGdx() {
        TestGdx.init();
    }

    @Before
    public void loadMystic() {
        // The name as CharacterScreen writes it.
        EngineWorldWrapper.getInstance().setFileName("scml\\mystic_single\\mystic.scml");
        // Invalidate comes before loadGraphicsIfNeed, the same pair the second test uses to stand
        // for a new level's load.
        SpriterHolder.getInstance().invalidate();
        SpriterHolder.getInstance().loadGraphicsIfNeed();
        SpriterHolder.getInstance().spriterAnimator.clearCharacterMaps();
    }

    private List<String> drawFrame() {
        drawn.clear();
        SpriterAnimator animator = SpriterHolder.getInstance().spriterAnimator;
        animator.update(0.1f);
        animator.draw(batch);
        // A copy, so the next drawFrame clearing the list does not change results already
        // returned.
        return new ArrayList<>(drawn);
    }

    @Test
    public void playerAnimationIndexReachesTheDrawnAnimator() {
        SpriterHolder holder = SpriterHolder.getInstance();
        // A Player over the first entity of the loaded data, driving the holder's animator.
        Player player = new Player(holder.data.getEntity(0), holder.spriterAnimator);

        player.setAnimation(7);
        assertEquals(Arrays.asList("pose_7.png", "armor.png", "weapon.png"), drawFrame());

        // The templates answer -1 or -5 for "no animation"; 20 is past the last one.
        player.setAnimation(-1);
        player.setAnimation(-5);
        player.setAnimation(20);
        // Unchanged images show that indices -1, -5 and 20 leave animation 7 playing.
        assertEquals(Arrays.asList("pose_7.png", "armor.png", "weapon.png"), drawFrame());
    }

    @Test
    public void itemCharacterMapsSwapTheDrawnImages() {
        SpriterAnimator animator = SpriterHolder.getInstance().spriterAnimator;
        animator.play(1);
        // The armor map is resolved into EngineWorldWrapper and read back from it, while the
        // weapon map is added by name; both must swap the drawn images of animation 1.
        SetResolver.resolveArmor("mystic", "robe_71");
        animator.addCharacterMap("weapon_3");
        animator.addCharacterMap(EngineWorldWrapper.getInstance().getCharMapArmor());
        assertEquals(Arrays.asList("pose_1.png", "armor_7.png", "weapon_3.png"), drawFrame());

        // After a level's clearMemory the next level loads again, keeping animation and maps.
        SpriterHolder.getInstance().invalidate();
        SpriterHolder.getInstance().loadGraphicsIfNeed();
        assertEquals(Arrays.asList("pose_1.png", "armor_7.png", "weapon_3.png"), drawFrame());
    }
}
