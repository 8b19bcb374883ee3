/*
 * Draws floating damage and heal numbers with a shared SpriteBatch. CombatSystem calls
 * drawCombatText, which takes a pooled unit, makes it active and schedules it to become invisible
 * after half a second. Each update draws the active units and drifts them while the game is not
 * paused. It then returns invisible units to the pool. While paused, the global libGDX Timer is
 * stopped, so hide tasks wait instead of firing.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.combat.CombatTextType;
import com.elmemex.greenheat.combat.CombatTextUnit;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.ui.game.Fonts;
import com.elmemex.greenheat.utils.LoggerExt;

public class CombatTextSystem extends EntitySystem {
    private static final LoggerExt log = LoggerExt.getLogger();
    private final SpriteBatch batch;
    private final Array<CombatTextUnit> activeCombatText = new Array<>();
    private final Pool<CombatTextUnit> combatTextPool = new Pool<CombatTextUnit>() {
        @Override
        protected CombatTextUnit newObject() {
            return new CombatTextUnit();
        }
    };

    public CombatTextSystem(SpriteBatch batch) {
        this.batch = batch;
    }

    @Override
    public void update(float dt) {

        batch.begin();


        // Units still inside their half-second window are drawn; hidden ones are drawn one last
        // time before the sweep below.
        for (final CombatTextUnit cbu : activeCombatText) {
            int dmg = cbu.value;
            if (cbu.type == CombatTextType.PLAYER_INCOME_DAMAGE) {
                // Damage taken by the player is displayed as a negative number.
                dmg = -dmg;
            }
            final Vector3 pos = cbu.pos;

            boolean isPause = GameState.getInstance().isPaused();

            // Each frame a unit moves 1 px sideways, in the direction set by moveRight, and 2 px
            // upward, unless the game is paused.
            pos.x += isPause ? 0 : (cbu.moveRight ? 1 : -1);
            pos.y +=  isPause ?  0 : 2;

            // The fixed 25 and 205 px offsets place the text to the right of and above the stored
            // position.
            getFont(cbu).draw(batch, Integer.toString(dmg), pos.x + 25, pos.y + 120 + 85);
            if (isPause) {
                // Stopping Timer.instance() freezes every task on it, including all pending hide
                // tasks, so text does not vanish during a pause. This is toggled once for each
                // drawn unit.
                Timer.instance().stop();
            } else {
                Timer.instance().start();
            }
        }

        batch.end();

        // Backwards, so removing a unit does not skip the one after it.
        for (int i = activeCombatText.size - 1; i >= 0; i--) {
            CombatTextUnit cbu = activeCombatText.get(i);
            if (!cbu.visible) {
                freeCombatText(cbu);
            }
        }


    }

    /**
     * BLOCK shares the white font with ATTACK, and any other type also falls back to white.
     */
    private BitmapFont getFont(CombatTextUnit cbu) {
        switch (cbu.type) {
            case SPELL:
                return Fonts.getInstance().get("combat-text-yellow.ttf");
            case ATTACK:
                return Fonts.getInstance().get("combat-text-white.ttf");
            case BLOCK:
                return Fonts.getInstance().get("combat-text-white.ttf");
            case HEAL:
                return Fonts.getInstance().get("combat-text-green.ttf");
            case PLAYER_INCOME_DAMAGE:
                return Fonts.getInstance().get("combat-text-red.ttf");
        }
        return Fonts.getInstance().get("combat-text-white.ttf");
    }

    public void drawCombatText(Vector3 position, CombatTextType type, int value) {
        final CombatTextUnit unit = combatTextPool.obtain();
        unit.init(position, type, value);
        activeCombatText.add(unit);
        // One task per shown text hides it 0.5 s later; the unit is freed only after that, so no
        // pending task is left to hide it once it is reused.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                unit.visible = false;
            }
        }, 0.5f);
    }

    private void freeCombatText(CombatTextUnit unit) {
        activeCombatText.removeValue(unit, false);
        combatTextPool.free(unit);
    }

}
