/*
 * Keeps one instance, reached through getInstance, whose public fields and setters collect the
 * engine, world, game, ECS systems, skins, pixmaps and textures as other code creates them. init
 * stores the engine, world and game together, and until it runs, clearMemory skips the parts that
 * depend on them. clearMemory walks the held resources in turn: it disposes what was set, removes
 * the systems from the engine and empties it, and gives the game a fresh SpriteBatch and
 * AssetManager so loading can start again. Field references stay in place afterwards, so disposed
 * objects remain reachable through them.
 */
package com.elmemex.greenheat.gamelevels.utils;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.combat.RangeCombatSystem;
import com.elmemex.greenheat.combat.RangeEventData;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.data.SpriterAssetProvider;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.spriter.Player;
import com.elmemex.greenheat.systems.AnimationSystem;
import com.elmemex.greenheat.systems.BackgroundSystem;
import com.elmemex.greenheat.systems.BoundsDrawingSystem;
import com.elmemex.greenheat.systems.BoundsSystem;
import com.elmemex.greenheat.systems.BuffsSystem;
import com.elmemex.greenheat.systems.CollisionSystem;
import com.elmemex.greenheat.systems.CombatSystem;
import com.elmemex.greenheat.systems.CombatTextSystem;
import com.elmemex.greenheat.systems.GravitySystem;
import com.elmemex.greenheat.systems.HealthBarSystem;
import com.elmemex.greenheat.systems.MovementSystem;
import com.elmemex.greenheat.systems.PlayerCooldownSystem;
import com.elmemex.greenheat.systems.RenderingSystem;
import com.elmemex.greenheat.systems.SpellCastSystem;
import com.elmemex.greenheat.systems.TeleportSystem;
import com.elmemex.greenheat.ui.game.notifications.NotificationsService;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.world.GameWorld;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Process-wide holder for the engine, world, game, systems and UI textures shared between screens.
 * Fields are public and set by other classes; clearMemory releases them between levels.
 */
public class EngineWorldWrapper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    static EngineWorldWrapper wrapper = new EngineWorldWrapper();
    LoggerExt log = LoggerExt.getLogger();

    /**
     * clearMemory removes each of these system references from the engine, and it also disposes rs
     * before doing so.
     */
    public RenderingSystem rs;
    public CombatSystem cs;
    public HealthBarSystem hbs;
    public BuffsSystem bs;
    public MovementSystem ms;
    public BackgroundSystem backs;
    public BoundsSystem bounds;
    public CollisionSystem coliss;
    public SpellCastSystem scs;
    public PlayerCooldownSystem pcs;
    public GravitySystem gs;
    public TeleportSystem ts;
    public AnimationSystem as;
    public RangeCombatSystem rcs;
    public CombatTextSystem cts;
    public BoundsDrawingSystem bds;

    //UI Related (skin, images and pixmaps)
    public Skin uiskin;
    /**
     * gmsSkin1 alone guards the disposal of all three skins in clearMemory, so all three must be
     * set together.
     */
    public Skin gmsSkin1;
    public Skin gmsSkin2;
    public Skin gmsDefaultSkin;

    /**
     * clearMemory checks only these pixmaps before disposing their textures, so whenever a pixmap
     * is set, its related textures must be set too.
     */
    public Pixmap uiElemP1;
    public Pixmap spellSlotsCompP1;
    public Pixmap equipSlotsCompP1;
    public Pixmap buffPixMap;

    public Texture uiElemT1;
    public Texture uiElemT2;

    public Texture spellTableCompT1;

    public Texture spellSlotsCompT1;
    public Texture spellSlotsCompT2;

    public Texture equipSlotsCompT1;

    public Texture equipSlotsCompT2;

    public Texture gameUiT1;

    public Texture equipT1;

    public Texture uiMoneyT1;
    public Texture uiMoneyT2;
    public Texture uiMoneyT3;

    /**
     * hbsT1 alone guards the disposal of all four in clearMemory, so set them together.
     */
    public Texture hbsT1;
    public Texture hbsT2;
    public Texture hbsT3;
    public Texture hbsT4;

    /**
     * buffT1 guards buffT2, buffT3 and buffPixMap in clearMemory, so those three must be set
     * whenever buffT1 is.
     */
    public Texture buffT1;
    public Texture buffT2;
    public Texture buffT3;

    //Sprite and animation related
    public SpriterAssetProvider spriterAsset;
    private String charMap;
    private String charMapArmor;
    private String charMapWeapon;
    Player playerAnimation;
    Entity player;
    public Entity worldEntity;
    /**
     * clearMemory disposes it when non-null, but the field itself is not cleared.
     */
    public Screen loadingScreen = null;
    public PlayerHolder ph = new PlayerHolder();
    /**
     * Font cache keyed by string; clearMemory leaves it untouched, so cached fonts outlive a
     * level.
     */
    public HashMap<String, BitmapFont> bfCache = new HashMap<>();
    /**
     * A single backslash character; the doubled one is the Java escape.
     */
    public String SLASH = "\\";
    public NotificationsService notificationsService;
    /**
     * volatile makes writes visible to other threads at once, but a read-modify-write such as +=
     * is still not atomic.
     */
    public volatile int goldToAdd;
    public RangeEventData red;

    public PeriodicEventsHolder periodicEventsHolder;
    public void setCharMapWeapon(String charMapWeapon) {
        this.charMapWeapon = charMapWeapon;
    }

    public String getCharMapArmor() {
        return charMapArmor;
    }

    public void setCharMapArmor(String charMapArmor) {
        this.charMapArmor = charMapArmor;
    }

    public void setCharMap(String charMap) {
        this.charMap = charMap;
    }

    CharacterTemplate characterTemplate;

    public static EngineWorldWrapper getInstance(){
        return wrapper;
    }

    /**
     * Private, so the static field holds the only instance. It pre-fills both stats maps with
     * fixed label and value strings, and because clearMemory never replaces stats, these persist
     * unless other code overwrites them.
     */
    private EngineWorldWrapper() {
        stats = new Statistic();
        stats.levelStats.put("Enemies killed", "17");
        stats.levelStats.put("Enemies skipped", "3");
        stats.levelStats.put("Deaths", "0");
        stats.levelStats.put("Damage done", "3092");
        stats.levelStats.put("Damage get", "198");
        stats.levelStats.put("Healing done", "1119");
        stats.levelStats.put("Meters run", "550");
        stats.levelStats.put("Teleports", "5");
        stats.levelStats.put("Spell casts", "9911");
        stats.levelStats.put("Attacks done", "182");

        stats.levelReward.put("Exp gained", "842");
        stats.levelReward.put("Gold gained", "932");
        stats.levelReward.put("Health potions", "11");
        stats.levelReward.put("Radiation potions", "11212");
        stats.levelReward.put("Fake one", "11111");
    }

    public CharacterTemplate getCharacterTemplate() {
        return characterTemplate;
    }

    public void setCharacterTemplate(CharacterTemplate characterTemplate) {
        this.characterTemplate = characterTemplate;
    }

    PooledEngine engine;
    GameWorld world;

    /**
     * Stores the three references that the engine and game branches of clearMemory rely on;
     * passing null for any of them makes that branch skip.
     */
    public void init(PooledEngine e, GameWorld w, Saquan game) {
        setEngine(e);
        setWorld(w);
        setGame(game);
    }

    Saquan game;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Player getPlayerAnimation() {
        return playerAnimation;
    }

    public void setPlayerAnimation(Player playerAnimation) {
        this.playerAnimation = playerAnimation;
    }

    public Entity getPlayer() {
        return player;
    }

    public void setPlayer(Entity player) {
        this.player = player;
    }

    public Statistic getStats() {
        return stats;
    }

    public Statistic stats;

    public Saquan getGame() {
        return game;
    }

    public void setGame(Saquan game) {
        this.game = game;
    }

    public GameWorld getWorld() {
        return world;
    }

    public void setWorld(GameWorld world) {
        this.world = world;
    }

    public PooledEngine getEngine() {
        return engine;
    }

    public void setEngine(PooledEngine engine) {
        this.engine = engine;
    }
    String fileName;

    /**
     * Logs the current name at warn level on every call before returning it.
     */
    public String getFileName(){
        log.warn("FILENAME =="+fileName);
        return fileName;
    }

    public String getCharMap() {
        return charMap;
    }

    public String getCharMapWeapon() {
        return charMapWeapon;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing wrapper; ph
     * holds the one created along with it.
     */
    public class PlayerHolder {
        public HPComponent hp;
        public RadiationComponent rd;
    }

    /**
     * Null checks let this run after only partial setup. Each step disposes what was created, and
     * for the batch, asset lists and asset manager it installs a fresh empty replacement so the
     * game can keep running.
     */
    public void clearMemory(){
        log.error("Clear memory called");
        if (game != null) {
            // The old batch is disposed and replaced rather than nulled, so code that uses
            // game.batch still finds one.
            if (game.batch != null) {
                game.batch.dispose();
                game.batch = new SpriteBatch();
            }

            if (game.assets != null) {
                // Fresh collections drop every entry while keeping the fields non-null.
                game.assets.duplicates = new HashSet<>();
                game.assets.lac = new LinkedList<>();
            }
        }

        if (EnemyBuilder.enemiesAnimations != null) {
            EnemyBuilder.enemiesAnimations.clear();
        }

        if (loadingScreen != null) {
            loadingScreen.dispose();
        }

        if (SpellCreator.PLAYER_SPELLS != null) {
            SpellCreator.PLAYER_SPELLS.clear();
        }

        if (SpellCreator.PLAYER_CONSUMABLES != null) {
            SpellCreator.PLAYER_CONSUMABLES.clear();
        }

        // rs is disposed here and is also removed from the engine further down.
        RenderingSystem rr = getInstance().rs;
        if (rr != null) {
            rr.dispose();
        }

        // Only the pixmap is checked, so both spellSlotsComp textures must be non-null whenever it
        // is set.
        if (spellSlotsCompP1 != null) {
            spellSlotsCompP1.dispose();
            spellSlotsCompT1.dispose();
            spellSlotsCompT2.dispose();
        }

        if (spellTableCompT1 != null) {
            spellTableCompT1.dispose();
        }
        if (gameUiT1 != null) {
            gameUiT1.dispose();
        }

        if (uiElemP1 != null) {
            uiElemP1.dispose();
            uiElemT1.dispose();
            uiElemT2.dispose();
        }

        // T2 and T3 are each checked separately, but only when T1 is set; without T1, none of the
        // three is disposed.
        if (uiMoneyT1 != null) {
            uiMoneyT1.dispose();
            if (uiMoneyT2 != null){
                uiMoneyT2.dispose();
            }
            if (uiMoneyT3 != null){
                uiMoneyT3.dispose();
            }
        }

        // Same guard pattern: the pixmap decides whether both equipSlotsComp textures are
        // disposed.
        if (equipSlotsCompP1 != null) {
            equipSlotsCompT1.dispose();
            equipSlotsCompP1.dispose();
            equipSlotsCompT2.dispose();
        }
        if (hbsT1 != null){
            hbsT1.dispose();
            hbsT2.dispose();
            hbsT3.dispose();
            hbsT4.dispose();
        }
        // Each region's backing texture is disposed, then the region and atlas lists are replaced
        // with empty ones so the next level starts with nothing tracked.
        if (game != null && game.assets != null) {

            log.error("Clear memory called: DISPOSE REGIONS");
            for (TextureRegion reg : game.assets.textureRegions) {
                reg.getTexture().dispose();
            }
            game.assets.textureRegions = new LinkedList<>();

            for (TextureAtlas ta: game.assets.lta) {
                ta.dispose();
            }
            game.assets.lta = new LinkedList<>();
        }

        if (equipT1!=null){
            equipT1.dispose();
        }

        if (buffT1!=null){
            buffT1.dispose();
            buffT2.dispose();
            buffT3.dispose();

            buffPixMap.dispose();
        }

        if (gmsSkin1!=null){
            gmsSkin1.dispose();
            gmsSkin2.dispose();
            gmsDefaultSkin.dispose();
        }

        // The systems are detached first, then pooled objects are released and all entities
        // removed, which leaves the engine empty.
        if (engine != null) {
            engine.removeSystem(getInstance().rs);
            engine.removeSystem(getInstance().cs);
            engine.removeSystem(getInstance().cts);
            engine.removeSystem(getInstance().hbs);
            engine.removeSystem(bs);
            engine.removeSystem(as);
            engine.removeSystem(backs);
            engine.removeSystem(bounds);
            engine.removeSystem(ms);
            engine.removeSystem(ts);
            engine.removeSystem(gs);
            engine.removeSystem(coliss);
            engine.removeSystem(bds);
            engine.removeSystem(scs);
            engine.removeSystem(pcs);
            engine.removeSystem(rcs);
            engine.clearPools();
            engine.removeAllEntities();
        }

        // This branch checks game but not game.assets, so game.assets must exist whenever game is
        // set. The Spriter cache is invalidated before the asset manager is cleared and disposed,
        // and a new AssetManager is installed so later loads have one to use.
        if (game != null) {
            SpriterHolder.getInstance().invalidate();

            game.assets.manager.clear();
            game.assets.manager.dispose();
            log.error("asset manager disposed in clear memory");
            game.assets.manager = new AssetManager();
        }

    }


}
