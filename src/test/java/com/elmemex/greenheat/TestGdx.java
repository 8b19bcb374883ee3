/*
 * Test support for libGDX code. init creates one headless application and installs a no-op GL
 * proxy, and startGame builds the game as the desktop launcher does and starts it past the splash
 * screen. The touch helpers fire scene2d input events straight at actors, and button and collect
 * find actors in a tree of groups.
 */
package com.elmemex.greenheat;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.ads.StorePurchaser;
import com.elmemex.greenheat.stubs.DesktopAdsShower;
import com.elmemex.greenheat.stubs.UnpaidPurchaseManager;
import com.elmemex.greenheat.ui.model.ScreenMargins;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts one headless libGDX application for the tests, with a GL20 that does nothing. It renders no frames
 * by itself: runPosted() runs what was posted to the render thread (Timer tasks included) on the caller's thread.
 */
public final class TestGdx {
    /**
     * Source of GL object names: it starts at 1 and only grows, so no two glGen or glCreate
     * results share a name and none is 0.
     */
    private static final AtomicInteger NAMES = new AtomicInteger(1);
    /** The store behind the purchaser of the last game that startGame made. */
    public static UnpaidPurchaseManager store;

    private TestGdx() {
    }

    /**
     * Synchronized and idempotent: once Gdx.app is a HeadlessApplication, later calls return at
     * once, so every test can call it.
     */
    public static synchronized void init() {
        if (Gdx.app instanceof HeadlessApplication) {
            return;
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        // Not the desktop program's preferences folder.
        config.preferencesDirectory = ".prefs-tests/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // Set after the application exists, so later GL calls reach the proxy.
        Gdx.gl = Gdx.gl20 = noOpGl();
    }

    /** The game as the desktop launcher makes it, taken through the splash screen's start-up. */
    public static Saquan startGame() {
        init();
        store = new UnpaidPurchaseManager();
        Saquan game = new Saquan(Saquan.PROD_PROFILE, Saquan.LINUX_PROFILE, new DesktopAdsShower(),
                new StorePurchaser(store), new ScreenMargins(), ReleaseThings.RELEASE_ENV);
        game.create();
        // The splash screen starts the game 0.3 s later; here it starts at once.
        Timer.instance().clear();
        ((Saquan.SplashScreen) game.getScreen()).initGame();
        return game;
    }

    /** A tap in the middle of the actor, as the stage would deliver it. */
    public static void click(Actor actor) {
        // Down and up at the same point, fired at the actor itself; no hit test runs, so the actor
        // need not be on top.
        touch(actor, InputEvent.Type.touchDown, middle(actor));
        touch(actor, InputEvent.Type.touchUp, middle(actor));
    }

    /** A drag from the middle of one actor to the middle of another, held longer than a tap. */
    public static void drag(Actor from, Actor to) throws InterruptedException {
        touch(from, InputEvent.Type.touchDown, middle(from));
        // The drag and the release are fired at the source actor, as a stage sends them to the
        // listener that took the touch down, with stage coordinates over the target.
        touch(from, InputEvent.Type.touchDragged, middle(to));
        Thread.sleep(150);
        touch(from, InputEvent.Type.touchUp, middle(to));
    }

    /**
     * Centre in stage coordinates: a 100 by 40 actor at (10, 20) with no transformed parents gives
     * (60, 40).
     */
    private static Vector2 middle(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    private static void touch(Actor actor, InputEvent.Type type, Vector2 at) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(actor.getStage());
        event.setStageX(at.x);
        event.setStageY(at.y);
        event.setPointer(0);
        event.setButton(0);
        actor.fire(event);
    }

    /** The first button under root whose label reads text. */
    public static Button button(Group root, String text) {
        Array<Button> buttons = new Array<>();
        collect(root, Button.class, buttons);
        for (Button button : buttons) {
            // Only TextButton and ImageTextButton labels are read; other buttons never match.
            CharSequence label = button instanceof TextButton ? ((TextButton) button).getText()
                    : button instanceof ImageTextButton ? ((ImageTextButton) button).getText() : null;
            if (label != null && label.toString().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Every actor of the type under group, depth first. */
    public static <T extends Actor> void collect(Group group, Class<T> type, Array<T> found) {
        // Only descendants are checked, not group itself; a match that is also a Group is searched
        // too, so nested matches follow their parent.
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Group) {
                collect((Group) child, type, found);
            }
        }
    }

    public static void runPosted() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
    }

    /** Void and zero answers, except names for glGen and glCreate, and success for compile and link checks. */
    public static GL20 noOpGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            // The 1 goes to absolute index 0 for every parameter of these two queries, not only
            // the status ones.
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            // glGen calls of the (count, IntBuffer) form get a fresh name in every slot from
            // position to limit; the buffer's position is left unchanged.
            if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer buffer = (IntBuffer) args[1];
                for (int i = buffer.position(); i < buffer.limit(); i++) {
                    buffer.put(i, NAMES.getAndIncrement());
                }
            }
            if (type == int.class) {
                // Every other int answer is 0, which glGetError reads as no error.
                return name.startsWith("glGen") || name.startsWith("glCreate") ? NAMES.getAndIncrement() : 0;
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == String.class) {
                return "";
            }
            return null;
        });
    }
}
