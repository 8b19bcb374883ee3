/*
 * Shows one spell as an image button with overlays for cooldown, disabled state and lack of HP.
 * Each act calls calculateCooldown, which reads the spell's entry in the shared player cooldown
 * table and the caster's HP, and stores flags, overlay height and countdown text in fields. Draw
 * then paints the overlays from those fields. For spells with an HP cost, the caster's HP
 * component is looked up once, at construction.
 */
package com.elmemex.greenheat.ui.game.buttons;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.ui.game.Fonts;
import com.elmemex.greenheat.utils.Mappers;

public class SpellButton extends ImageButton {

    private SpellData spell;

    private float cdHeight;
    /**
     * ConsumableButton reads this to keep the button disabled while a cooldown runs.
     */
    public boolean onCooldown;
    private String cdText = "";
    private boolean isDisabled;
    private boolean isEnoughHp;

    private TextureRegion cdTexture;
    private TextureRegion notEnoughHpTexture;
    private BitmapFontCache fontCache;

    private Vector2 cdPosition;
    private HPComponent casterHp;

    public SpellButton(SpellData spell, Skin skin) {
        super(skin);
        this.spell = spell;

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        if (spell.name.equals("pl_empty_slot")) {
            style.imageUp = skin.getDrawable("empty-spell-slot");
        } else {
            style.imageUp = spell.icon;
            style.pressedOffsetX = -5;
            style.pressedOffsetY = -5;
        }
        setStyle(style);

        cdTexture = ((TextureRegionDrawable) skin.getDrawable("cooldown")).getRegion();
        notEnoughHpTexture = ((TextureRegionDrawable) skin.getDrawable("not-enough-hp")).getRegion();
        fontCache = Fonts.getInstance().get("cooldown.ttf").newFontCache();

        // Only spells with an HP cost need the caster, so casterHp stays null otherwise; its uses
        // sit behind the same hpCost test.
        if (spell.hpCost != 0) {
            Engine engine = EngineWorldWrapper.getInstance().getEngine();
            Entity caster = engine.getEntity(spell.casterId);
            casterHp = Mappers.hpMapper.get(caster);
        }
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        cdPosition = new Vector2(getX() + getWidth() / 4, getY() + getHeight() / 3 * 2);
    }

    @Override
    public void act(float delta) {
        calculateCooldown();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (isDisabled) {
            batch.draw(cdTexture, getX(), getY(), getWidth(), getHeight());
        }

        if (spell.hpCost != 0 && !isEnoughHp) {
            batch.draw(notEnoughHpTexture, getX(), getY(), getWidth(), getHeight());
        }

        if (onCooldown) {
            // The overlay hangs from the top edge and shrinks as time runs out: a 30 px button
            // with half the cooldown left gets a 15 px overlay starting 15 px up.
            batch.draw(cdTexture, getX(), getY() + (getHeight() - cdHeight), getWidth(), cdHeight);

            // draw cooldown time
            fontCache.setText(cdText, cdPosition.x, cdPosition.y);
            fontCache.draw(batch);
        }
    }

    private void calculateCooldown() {

        // While the game is not running the fields keep their last values, so the button stays as
        // it was.
        if (!GameState.getInstance().isRun()) return;
        if (spell == null || spell.name.equals("pl_empty_slot")) return;

        final long nanosPerSecond = 1000000000L;

        if (spell.hpCost != 0) {
            isEnoughHp = spell.isEnoughHp(casterHp.hp);

        } else {
            isEnoughHp = true;
        }

        SpellsComponent.Cooldown cd = SpellCreator.PLAYER_CDS.get(spell.name);
        if (cd != null && !cd.isReady) {
            // During a cooldown the method returns early, so isDisabled and the HP-based disabling
            // below stay unchanged until the cooldown ends.
            onCooldown = cd.nanosLeft > 0;
            if (onCooldown) {
                setDisabled(true);
                float spellCd = cd.spellCd;

                // tenths of a second, truncated before rounding
                cdText = String.valueOf(Math.round(cd.nanosLeft * 10 / nanosPerSecond) / 10.f);
                cdHeight = cd.nanosLeft / spellCd * getHeight();
                return;
            }
        }

        // isDisabled reflects only the spell's own flag and drives the full overlay in draw, while
        // the button itself is also disabled for lack of HP.
        isDisabled = !spell.enabled;
        setDisabled(isDisabled || !isEnoughHp);

        cdText = "";
        cdHeight = 0;
    }
}
