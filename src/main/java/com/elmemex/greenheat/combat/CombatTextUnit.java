package com.elmemex.greenheat.combat;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

/**
 * Class contains combat text data
 */
public class CombatTextUnit implements Pool.Poolable {
    public Vector3 pos = new Vector3(); //from where apply text
    public CombatTextType type = CombatTextType.ATTACK;
    /**
     * -1 while the unit is unused.
     */
    public int value = -1;
    public boolean visible = false;
    public boolean moveRight = false;

    /**
     * Init against values needs to display combat text
     *
     * @param pos       text position
     * @param type      type from enum, for specific text settings
     * @param textValue value to display
     */
    public void init(Vector3 pos, CombatTextType type, int textValue) {
        // Copies the coordinates, so the caller may reuse its own vector afterwards.
        this.pos.set(pos);
        this.type = type;
        this.value = textValue;
        visible = true;
        // Each text drifts left or right at random.
        moveRight = MathUtils.randomBoolean();
    }


    @Override
    public void reset() {
        this.pos.set(0, 0, 0);
        this.type = CombatTextType.ATTACK;
        this.value = -1;
        this.visible = false;
        this.moveRight = false;
    }
}
