/*
 * Builds a level's starting entities in an Ashley PooledEngine. The constructor stores the engine,
 * data loader, assets and map path, and sets up EnemyBuilder and a SpellCreator on that engine.
 * create() then adds the scrolling ground, then the background, then a player built from the
 * current CharHolder template, and finally resumes the StopWorld singleton. The player entity and
 * its HP and radiation components are handed to EngineWorldWrapper, and a static field records the
 * engine most recently used by any GameWorld.
 */
package com.elmemex.greenheat.world;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.assets.GameDataLoader;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.character.templates.MysticTemplate;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.BackgroundComponent;
import com.elmemex.greenheat.components.CasterComponent;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.components.GravityComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.passives.PassiveController;
import com.elmemex.greenheat.skills.passives.PassiveHolderComponent;
import com.elmemex.greenheat.skills.passives.PassiveHook;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.util.Collection;
import java.util.Random;

/**
 * Class that contains data and logic of world
 */
public class GameWorld {

    private static final LoggerExt logger = LoggerExt.getLogger();
    static LoggerExt log = LoggerExt.getLogger();
    static PooledEngine currentEngine = null;

    /**
     * A single shared mutable vector pointing straight down, so any change to it is seen by every
     * user.
     */
    public final static Vector2 gravity = new Vector2(0, -450f);

    // Background starts on top of the ground
    private static final float GROUND_HEIGHT = 125;

    private PooledEngine engine;
    private GameDataLoader gd;
    private Assets assets;
    public int state;
    private String mapName;

    private long enemySpawnTime = 0;
    private SpellCreator spellCreator;

    /**
     * Unseeded, so its sequence differs from run to run.
     */
    public final Random rand;

    public GameWorld(PooledEngine engine, GameDataLoader gd, Assets assets, String mapPath) {
        this.engine = engine;
        this.gd = gd;
        this.assets = assets;
        // EnemyBuilder is set up through a static call with this engine before any entity is
        // created.
        EnemyBuilder.init(engine);
        spellCreator = new SpellCreator(assets, engine);
        rand = new Random();
        mapName = mapPath;
    }

    /**
     * Ground comes before background, background before the player, and the world is resumed only
     * after all three exist.
     */
    public void create() {
        createGround();
        createBackground();
        createPlayer(CharHolder.getInstance().getCharacterTemplate());
        StopWorld.getInstance().resume();
    }

    /**
     * Takes every player component from the engine's pool, fills it from the template and fixed
     * values, and adds the entity. It then lets SpellCreator attach spells, passives and item
     * bonuses before firing the CONST passive hook.
     */
    private Entity createPlayer(CharacterTemplate template) {
        EngineWorldWrapper ei = EngineWorldWrapper.getInstance();
        Entity player = engine.createEntity();

        AnimationComponent ac = engine.createComponent(AnimationComponent.class);
        CasterComponent cc = engine.createComponent(CasterComponent.class);
        HPComponent hp = engine.createComponent(HPComponent.class);
        // reset() runs before fullHp and hp are set below, so the template values are what remain.
        hp.reset();
        // The wrapper keeps direct references to this HP component and, below, the radiation
        // component, so later changes to them show through ei.ph.
        ei.ph.hp = hp;
        DMGComponent dmg = engine.createComponent(DMGComponent.class);
        PlayerComponent pc = engine.createComponent(PlayerComponent.class);
        GravityComponent gc = engine.createComponent(GravityComponent.class);
        MovementComponent mc = engine.createComponent(MovementComponent.class);
        TransformComponent tc = engine.createComponent(TransformComponent.class);
        StateComponent sc = engine.createComponent(StateComponent.class);
        TextureComponent texc = engine.createComponent(TextureComponent.class);
        RadiationComponent rd = engine.createComponent(RadiationComponent.class);
        ei.ph.rd = rd;
        PassiveHolderComponent passc = engine.createComponent(PassiveHolderComponent.class);

        // The hitbox is 80 by 150. The player starts at (50, 110), moving right at 50 in
        // State.RUN.
        tc.bounds.width = 80;
        tc.bounds.height = 150;

        hp.fullHp = template.fullHp;
        hp.hp = template.fullHp;
        dmg.dmg = template.dmg;

        tc.pos.set(50, 110, 0);
        mc.velocity.x = 50f;
        sc.set(State.RUN);
        // Only MysticTemplate characters get a hit sound; all others get null.
        pc.hitSound = template instanceof MysticTemplate ? "cduckett-05-scream.wav" : null;

        rd.maxRadiation = 100;
        rd.curRadiation = 0;

        player.add(ac);
        player.add(cc);
        player.add(pc);
        player.add(hp);
        player.add(dmg);
        player.add(gc);
        player.add(mc);
        player.add(tc);
        player.add(sc);
        player.add(texc);
        player.add(rd);
        player.add(passc);
        // The entity is added to the engine before the SpellCreator calls, which then work on the
        // live player entity.
        engine.addEntity(player);
        logger.debug("Player created. id = {}", player.getId());

        spellCreator.createForPlayer(template, player);

        Collection<SpellData> data = spellCreator.createPassivesForPlayer(template, player);
        // Item bonuses are appended to the collection returned for passives, so that collection
        // must accept addAll; both sets then go to pph.init together.
        data.addAll(spellCreator.createItemBonuses(template, player));

        PassiveHolderComponent pph = Mappers.passiveHolderMapper.get(player);

        pph.init(data);

        // Fired only after pph.init, so the passives just registered can react to the CONST hook.
        PassiveController.trigger(PassiveHook.CONST, player, null);

        rd.holderID = player.getId();

        ei.setPlayer(player);
        // Returns the entity read back from the wrapper after setPlayer, not the local variable.
        return ei.getPlayer();
    }

    private void createGround() {
        EngineWorldWrapper.getInstance();
        // Logs before the assignment, so cur shows the engine left by an earlier GameWorld, or
        // null if none has set it yet.
        log.error("cur={}, en={}", currentEngine, engine);
        currentEngine = engine;

        Entity ground = engine.createEntity();

        BackgroundComponent bgc = engine.createComponent(BackgroundComponent.class);
        TransformComponent tc = engine.createComponent(TransformComponent.class);

        // Ground
        bgc.isGround = true;
        bgc.width = 800;
        bgc.height = GROUND_HEIGHT;
        // Two 800-wide strips at x = 0 - 800/2 = -400 and x = 800/2 = 400 cover -400 to 1200 with
        // no gap. Both sit at y = 0, below the ground height of 125.
        bgc.textureRegionBounds1 = new Rectangle(0 - bgc.width / 2, 0, bgc.width, bgc.height);
        bgc.textureRegionBounds2 = new Rectangle(bgc.width / 2, 0, bgc.width, bgc.height);
        // The ground's speed of 150 is well above the background's 20.
        bgc.speed = 150;

        // Unlike the background, the ground also gets a TransformComponent whose bounds match the
        // strip size at the origin.
        tc.bounds.width = bgc.width;
        tc.bounds.height = bgc.height;
        tc.bounds.x = 0;
        tc.bounds.y = 0;
        tc.pos.x = 0;
        tc.pos.y = 0;

        ground.add(bgc);
        ground.add(tc);

        engine.addEntity(ground);
        // The texture is set after addEntity and is looked up by the map path given to the
        // constructor.
        bgc.textureRegion = assets.getGround(mapName);
    }

    private void createBackground() {
        EngineWorldWrapper.getInstance();
        currentEngine = engine;
        log.error("back cur={}, en={}", currentEngine, engine);

        Entity background = engine.createEntity();

        BackgroundComponent bgc = engine.createComponent(BackgroundComponent.class);

        // Background
        bgc.isGround = false;
        bgc.width = 800;
        bgc.height = 355;
        // Background strips start at y = GROUND_HEIGHT (125) and are 355 tall, so they cover 125
        // to 480 above the ground, with x at -400 and 400 as for the ground.
        bgc.textureRegionBounds1 = new Rectangle(0 - bgc.width / 2, GROUND_HEIGHT, bgc.width, bgc.height);
        bgc.textureRegionBounds2 = new Rectangle(bgc.width / 2, GROUND_HEIGHT, bgc.width, bgc.height);
        bgc.speed = 20;

        // Only a BackgroundComponent is added; this entity has no TransformComponent.
        background.add(bgc);

        engine.addEntity(background);
        bgc.textureRegion = assets.getBackground(mapName);
    }

    public void spawnEnemyByTimer() {
        // Compares elapsed nanoseconds with 6 * 1,000,000,000, which is six seconds, and refreshes
        // the stored timestamp whenever more than six seconds have passed since the last refresh.
        if (TimeUtils.nanoTime() - enemySpawnTime > 6 * 1000000000L) {
            enemySpawnTime = TimeUtils.nanoTime();
        }
    }
}
