/*
 * Game entry point. create shows a splash screen, and its show builds an 800 by 480 HUD stage.
 * Then, 0.3 seconds later, the splash runs initGame, which creates the preferences, asset holders,
 * sprite batch, character templates and local data folders. initGame ends either by going straight
 * to ad setup and the character selection screen, or by first showing the user agreement window,
 * whose acceptance writes a marker file. Most shared objects are public fields filled in initGame,
 * so they stay null until it has run.
 */
package com.elmemex.greenheat;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elmemex.greenheat.ads.AdsShower;
import com.elmemex.greenheat.ads.GenericPurchaser;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.assets.GameDataLoader;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.character.templates.CyborgTemplate;
import com.elmemex.greenheat.character.templates.MutantTemplate;
import com.elmemex.greenheat.character.templates.MysticTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.screens.windows.UserAgreementWindow;
import com.elmemex.greenheat.ui.assets.UiAssets;
import com.elmemex.greenheat.ui.model.ScreenMargins;
import com.elmemex.greenheat.ui.transition.ScreenTransition;
import com.elmemex.greenheat.utils.LoggerExt;

public class Saquan extends Game {

    protected SplashScreen splashScreen;
    public AdsShower adsShower;
    public final GenericPurchaser purchaseManager;
    public ScreenTransition screenTransition;


    private String profile;
    private String os;
    public static final String DEV_PROFILE = "dev";
    public static final String PROD_PROFILE = "prod";
    public static final String LINUX_PROFILE = "linux";
    private final boolean useAI;

    public Saquan(String profile, String os,
                  AdsShower adsShower,
                  GenericPurchaser purchaseManager,
                  ScreenMargins screenMargins,
                  Environment environment,
                  boolean useAI) {
        // Both strings are lowercased here, so profile and os must not be null. Later checks still
        // compare os without regard to case.
        this.profile = profile.toLowerCase();
        this.os = os.toLowerCase();
        this.adsShower = adsShower;
        this.purchaseManager = purchaseManager;
        this.screenMargins = screenMargins;
        this.environment = environment;
        this.useAI = useAI;
    }

    public Saquan(String profile, String os,
                  AdsShower adsShower,
                  GenericPurchaser purchaseManager,
                  ScreenMargins screenMargins,
                  Environment environment) {
        this(profile, os, adsShower, purchaseManager, screenMargins, environment, false);
    }

    public String getOs() {
        return os;
    }

    public String getProfile() {
        return profile;
    }

    @Override
    public void create() {
        // setScreen calls the splash's show, which starts the whole loading chain.
        splashScreen = new SplashScreen(this);
        setScreen(splashScreen);
    }


    /**
     * Inner class, so it reads and writes Saquan's fields such as uiViewport, prefs and assets
     * directly. When create builds it, game is the same object as Saquan.this.
     */
    public class SplashScreen implements Screen {
        private Stage hudStage;
        private Texture logoTexture;
        private Texture backgroundTexture;
        private Saquan game;

        public SplashScreen(Saquan game) {
            this.game = game;
        }

        protected void initHud() {
            hudStage = new Stage(uiViewport);

            float stageWidth = hudStage.getWidth();
            float stageHeight = hudStage.getHeight();

            logoTexture = new Texture(Gdx.files.internal("ui/logo.png"));
            final Image logo = new Image(logoTexture);
            logo.setSize(477, 62);
            // Centres the logo. On an 800 by 480 stage, x = 400 - 238.5 = 161.5 and y = 240 - 31 =
            // 209.
            float logoX = stageWidth / 2 - logo.getWidth() / 2;
            float logoY = stageHeight / 2 - logo.getHeight() / 2;
            logo.setPosition(logoX, logoY);

            backgroundTexture = new Texture(Gdx.files.internal("ui/background/ui_loading_screen.png"));
            Image background = new Image(backgroundTexture);
            background.setSize(stageWidth, stageHeight);

            hudStage.addActor(background);
            hudStage.addActor(logo);
        }


        public void initGame() {
            prefs = Gdx.app.getPreferences("SaquanPreferences");

            uiAssets = new UiAssets();
            uiAssets.load(prefs);

            // UiAssets is loaded with prefs and then passed to Assets, which fixes this creation
            // order.
            assets = new Assets(uiAssets);
            gameData = new GameDataLoader();
            batch = new SpriteBatch();

            // On the Linux profile the separator in EngineWorldWrapper becomes a forward slash.
            // This must happen before loadGraphics builds its path from it.
            if (LINUX_PROFILE.equalsIgnoreCase(os)) {
                LoggerExt.getLogger().error("linux os ");
                EngineWorldWrapper.getInstance().SLASH = "/";
            }

            // Registers this game with the shared wrapper, which CorePurchaseObserver later uses
            // to find the current screen.
            EngineWorldWrapper.getInstance().setGame(Saquan.this);

            String lang = prefs.getString("lang");
            new I18NBundleHolder(lang);

            createCharacterTemplates();

            FileHandle presets = Gdx.files.local("presets/");
            // On first run the bundled presets are copied to local storage. Once the local folder
            // exists it is never overwritten, so changes to the bundled files do not reach it.
            if (!presets.exists()) {
                Gdx.files.internal("presets/").copyTo(presets);
            }

            FileHandle saves = Gdx.files.local(saveDir);
            if (!saves.exists()) {
                Gdx.files.internal(saveDir).copyTo(saves);
            }


            loadGraphics();

            // Must exist before either branch below, since reaching the selection screen goes
            // through it.
            screenTransition = new ScreenTransition(Saquan.this);

            if (userAcceptedAgreement()) {
                initAdvNetworkAndGoToSelectScreen();
            } else {
                Gdx.input.setInputProcessor(hudStage);
                UserAgreementWindow userAgreementWindow = new UserAgreementWindow(game, hudStage);
                hudStage.addActor(userAgreementWindow.createWindow(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Writing the marker makes userAcceptedAgreement true on every later
                        // start, so the window appears only until accepted. false overwrites the
                        // file rather than appending.
                        Gdx.files.local("saves/policy-accepted.txt").writeString("accepted", false);
                        initAdvNetworkAndGoToSelectScreen();
                    }
                }));
            }
        }

        private boolean userAcceptedAgreement() {
            FileHandle accepted = Gdx.files.local("saves/policy-accepted.txt");
            return accepted.exists();
        }

        private void loadGraphics() {
            // On Linux this gives scml/mystic_single/mystic.scml.
            String scmlFile = "scml" + EngineWorldWrapper.getInstance().SLASH + "mystic_single" + EngineWorldWrapper.getInstance().SLASH + "mystic.scml";
            EngineWorldWrapper.getInstance().setFileName(scmlFile);

            SpriterHolder.getInstance().loadGraphics();
        }


        @Override
        public void show() {
            // ExtendViewport keeps at least 800 by 480 world units and lengthens one side to match
            // the screen's shape.
            uiViewport = new ExtendViewport(Constants.APP_WIDTH, Constants.APP_HEIGHT);

            initHud();

            // The delay lets the splash draw before initGame does its loading. libGDX timer tasks
            // run on the render thread, so textures and GL objects can be created inside it.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    initGame();
                }
            }, 0.3f);
        }

        @Override
        public void render(float v) {
            // Clears with the splash's own colour, over the white clear that Saquan.render already
            // did.
            Gdx.gl.glClearColor(0.1f, 0.15f, 1f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            hudStage.act();
            hudStage.draw();

        }

        @Override
        public void resize(int width, int height) {
            hudStage.getViewport().update(width, height, true);
        }

        @Override
        public void pause() {

        }

        @Override
        public void resume() {

        }

        // The splash is left once, for the character list; a later show builds its stage anew.
        @Override
        public void hide() {
            dispose();
        }

        @Override
        public void dispose() {
            hudStage.dispose();
            logoTexture.dispose();
            backgroundTexture.dispose();
        }
    }

    /**
     * Relies on screenTransition, so it can only run after initGame has created it. The ad network
     * is started before the screen changes.
     */
    private void initAdvNetworkAndGoToSelectScreen() {
        adsShower.initAdv();
        screenTransition.toSelectCharacterScreen();
    }

    @Override
    public void dispose() {
        // Assumes initGame has run, since assets and uiAssets are only created there.
        assets.manager.dispose();
        assets.spriterManager.dispose();
        uiAssets.dispose();
    }

    @Override
    public void render() {
        // Clears to white every frame, then Game.render draws the current screen.
        Gdx.gl.glClearColor(1f, 1f, 1f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        super.render();

    }

    public SpriteBatch batch;
    public Viewport uiViewport;

    public boolean isDebug = false;

    public Assets assets;
    public UiAssets uiAssets;
    public GameDataLoader gameData;
    public ScreenMargins screenMargins;


    public boolean tutorial;

    /**
     * initGame copies this folder from internal to local storage on first run. The agreement
     * marker uses the fixed path saves/ whatever this value is.
     */
    public String saveDir = "saves";

    public final Environment environment;


    public enum Environment {
        DEV,
        PROD
    }

    public Array<CharacterTemplate> characterTemplates;


    public Preferences prefs;

    public void loadDevData(String... files){
        gameData.loadDevData(files);
    }

    /**
     * Each call builds a new array, replacing any earlier templates, in the order mystic, cyborg,
     * mutant.
     */
    public void createCharacterTemplates() {
        characterTemplates = new Array<CharacterTemplate>();
        characterTemplates.add(new MysticTemplate());
        characterTemplates.add(new CyborgTemplate());
        characterTemplates.add(new MutantTemplate());
    }

}
