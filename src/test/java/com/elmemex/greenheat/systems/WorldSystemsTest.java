/*
 * Runs single systems without a level. CombatTextSystem draws into a counting SpriteBatch, the two
 * radiation systems run on a PooledEngine registered with EngineWorldWrapper, and TeleportSystem
 * runs on a plain Engine. Timed behavior uses real sleeps followed by TestGdx.runPosted, so those
 * tests take about a second each.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.combat.CombatTextType;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TeleportationComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.utils.PeriodicEventsHolder;
import com.elmemex.greenheat.ui.game.Fonts;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Game systems driven directly on a bare engine, frame by frame.
 */
public class WorldSystemsTest {

    @BeforeClass
    public static void startGdx() {
        TestGdx.init();
    }

    /** Counts the text runs that fonts draw through it. */
    private static class CountingBatch extends SpriteBatch {
        int draws;

        @Override
        public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
            // Does nothing but count, so no texture is drawn.
            draws++;
        }
    }

    @Test
    public void combatTextShownAgainFromThePoolStaysItsHalfSecond() throws InterruptedException {
        // A separate AssetManager loads the game fonts; finishLoading blocks until they are ready.
        AssetManager manager = new AssetManager();
        Fonts.getInstance().loadGameFonts(manager);
        manager.finishLoading();
        CountingBatch batch = new CountingBatch();
        CombatTextSystem texts = new CombatTextSystem(batch);

        // At 0 ms the first hit shows; by 600 ms its half second is over, so the next update draws
        // it a last time and frees it.
        texts.drawCombatText(new Vector3(), CombatTextType.ATTACK, 5);
        texts.update(0f);
        Thread.sleep(600);
        TestGdx.runPosted();
        // Drawn a last time, then freed to the pool.
        texts.update(0f);
        Thread.sleep(400);
        // The freed unit shows the next hit.
        texts.drawCombatText(new Vector3(), CombatTextType.ATTACK, 7);
        texts.update(0f);
        Thread.sleep(300);
        TestGdx.runPosted();
        texts.update(0f);
        batch.draws = 0;
        texts.update(0f);

        assertTrue(batch.draws > 0);
    }

    private static Entity animated(PooledEngine engine) {
        // Texture, animation and state components come from the engine's pool before the entity is
        // added.
        Entity entity = engine.createEntity();
        entity.add(engine.createComponent(TextureComponent.class));
        entity.add(engine.createComponent(AnimationComponent.class));
        entity.add(engine.createComponent(StateComponent.class));
        engine.addEntity(entity);
        return entity;
    }

    @Test
    public void radiationSystemsTakeTheEntityWithRadiation() throws InterruptedException {
        PooledEngine engine = new PooledEngine();
        // The systems are given this engine, and a fresh events holder, so events left from other
        // tests do not run here.
        EngineWorldWrapper.getInstance().setEngine(engine);
        EngineWorldWrapper.getInstance().periodicEventsHolder = new PeriodicEventsHolder();
        animated(engine);
        // One entity without radiation and one with maxRadiation 100; only the second must be
        // affected.
        RadiationComponent radiation = engine.createComponent(RadiationComponent.class);
        radiation.maxRadiation = 100;
        animated(engine).add(radiation);
        engine.addSystem(new RadiationDmgSystem(1f, 5f, 2));
        engine.addSystem(new RadiationAcquireSystem());

        engine.update(0.02f);
        Thread.sleep(1200);
        TestGdx.runPosted();
        // After one frame and 1.2 s of waiting with posted work run, the events are stopped so
        // they do not outlive the test.
        EngineWorldWrapper.getInstance().periodicEventsHolder.stopEvents();

        assertEquals(2, radiation.radPower);
        assertEquals(10, radiation.curRadiation);
    }

    private static TransformComponent placed(Entity entity, float x, float width) {
        // Built with new rather than from a pool; only x and width matter to the teleport checks.
        TransformComponent transform = new TransformComponent();
        transform.pos.x = x;
        transform.bounds.width = width;
        entity.add(transform);
        return transform;
    }

    private static TransformComponent teleported(Engine engine, float x, float distance) {
        Entity entity = new Entity();
        TeleportationComponent teleport = new TeleportationComponent();
        teleport.distance = distance;
        entity.add(teleport);
        engine.addEntity(entity);
        // Every teleporter is 60 wide.
        return placed(entity, x, 60);
    }

    @Test
    public void teleportMovesOnlyWhatLandsOnThePlayerPastItsEdge() {
        Engine engine = new Engine();
        engine.addSystem(new TeleportSystem());
        Entity player = new Entity();
        player.add(new PlayerComponent());
        // The player spans x 50 to 130.
        placed(player, 50, 80);
        engine.addEntity(player);
        TransformComponent farLeft = teleported(engine, -400, 100);
        TransformComponent onPlayer = teleported(engine, 150, 100);

        engine.update(0.02f);

        // -400 minus 100 gives -500, which is nowhere near the player, so this entity simply moves
        // its distance.
        assertEquals(-500f, farLeft.pos.x, 0f);
        // 150 minus 100 would put the entity at 50, on the player, so it goes past the player's
        // left edge instead: 50 - 60 - 100 = -110.
        assertEquals(50 - 60 - 100f, onPlayer.pos.x, 0f);
    }
}
