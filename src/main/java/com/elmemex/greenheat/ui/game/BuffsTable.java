/*
 * Shows the player's buffs and debuffs as rows of icons with countdown labels beneath them. Each
 * update compares the player's current buff arrays with copies kept from the previous call. It
 * adds widgets for new components, removes widgets for ones that are gone, then rewrites every
 * remaining countdown. Widgets are keyed by the component's toString, which is the name both the
 * icon and its label carry and the only link back to the component. Entries close to running out
 * are set blinking.
 */
package com.elmemex.greenheat.ui.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.components.BuffComponent;
import com.elmemex.greenheat.components.CasterComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.utils.Mappers;

public class BuffsTable {

    private final static int ICON_SIZE = 40;

    private final Skin skin;
    private final Action blinkingAction;
    private final Label.LabelStyle buffLabelStyle;

    /**
     * Scratch array reused by every delta call; its contents are valid only until the next call.
     */
    private final Array<BuffComponent> delta;
    /**
     * Copies of the arrays seen on the last update, used to tell which components appeared or
     * vanished.
     */
    private final Array<BuffComponent> prevBuffs;
    private final Array<BuffComponent> prevDebuffs;

    private final Drawable buffFrame;
    private final Drawable debuffFrame;
    private final Drawable buttonDarkDrawable;
    public final HorizontalGroup buffsGroup;
    public final HorizontalGroup buffsTimeGroup;
    public final HorizontalGroup debuffsGroup;
    public final HorizontalGroup debuffsTimeGroup;
    public final Table container;
    // textures shared with the engine wrapper
    Texture buffTexture1, buffTexture2, buffTexture3;

    public BuffsTable(Skin skin) {
        this.skin = skin;
        blinkingAction = forever(sequence(fadeOut(.5f), fadeIn(.5f)));
        buffLabelStyle = new Label.LabelStyle();
        buffLabelStyle.font = Fonts.getInstance().get("buffs.ttf");

        prevBuffs = new Array<>();
        prevDebuffs = new Array<>();

        delta = new Array<>();

        buffFrame = skin.getDrawable("buff_frame");
        // The frames are shared skin drawables, so these min sizes apply wherever else the skin
        // uses them.
        buffFrame.setMinHeight(ICON_SIZE);
        buffFrame.setMinWidth(ICON_SIZE);

        debuffFrame = skin.getDrawable("debuff_frame");
        debuffFrame.setMinHeight(ICON_SIZE);
        debuffFrame.setMinWidth(ICON_SIZE);

        // A uniform semi-transparent dark square, used as the icon for buffs whose spell has no
        // icon.
        Pixmap pm = new Pixmap(100, 100, Pixmap.Format.Alpha);
        pm.setColor(0, 0, 0, 95 / 255f);
        pm.fill();

        buffTexture3 = new Texture(pm);
        buttonDarkDrawable = new TextureRegionDrawable(new TextureRegion(buffTexture3));
        buttonDarkDrawable.setMinHeight(ICON_SIZE);
        buttonDarkDrawable.setMinWidth(ICON_SIZE);

        { // hand the textures and pixmap over to the engine wrapper
            // The pixmap and textures are also referenced by the engine wrapper singleton from
            // here on.
            EngineWorldWrapper.getInstance().buffT1 = buffTexture1;
            EngineWorldWrapper.getInstance().buffPixMap = pm;
            EngineWorldWrapper.getInstance().buffT2 = buffTexture2;
            EngineWorldWrapper.getInstance().buffT3 = buffTexture3;
        }

        buffsGroup = new HorizontalGroup();
        buffsGroup.space(2);

        buffsTimeGroup = new HorizontalGroup();
        buffsTimeGroup.space(2);

        debuffsGroup = new HorizontalGroup();
        debuffsGroup.space(2);

        debuffsTimeGroup = new HorizontalGroup();
        debuffsTimeGroup.space(2);

        // Four rows: buff icons, buff times, debuff icons, debuff times; the empty expanding label
        // beside each group pushes it to the left edge and fixes the row height.
        container = new Table();
        container.add(buffsGroup).left();
        container.add(new Label("", skin)).height(ICON_SIZE).expandX();
        container.row();
        container.add(buffsTimeGroup).left();
        container.add(new Label("", skin)).height(15f).expandX();
        container.row();
        container.add(debuffsGroup).left();
        container.add(new Label("", skin)).height(ICON_SIZE).expandX();
        container.row();
        container.add(debuffsTimeGroup).left();
        container.add(new Label("", skin)).height(15f).expandX();
    }

    public void update() {
        // While paused or ended nothing is refreshed, so the labels keep their last values.
        if (GameState.getInstance().isPaused() || GameState.getInstance().isEnd())
            return;

        Entity player = EngineWorldWrapper.getInstance().getPlayer();
        if (player != null && Mappers.playerMapper.has(player)) {
            PlayerComponent playerComp = Mappers.playerMapper.get(player);

            { // Buffs
                Array<BuffComponent> buffs = playerComp.buffs;
                buildGroup(buffs, prevBuffs, buffsGroup, buffsTimeGroup, true);
                updateTime(buffs, player, buffsGroup, buffsTimeGroup);
            }

            { // Debuffs
                Array<BuffComponent> debuffs = playerComp.debuffs;
                buildGroup(debuffs, prevDebuffs, debuffsGroup, debuffsTimeGroup, false);
                updateTime(debuffs, player, debuffsGroup, debuffsTimeGroup);
            }
        }
    }

    private void buildGroup(Array<BuffComponent> newBuffsGroup,
                            Array<BuffComponent> prevBuffsGroup,
                            HorizontalGroup group,
                            HorizontalGroup groupTime,
                            boolean isBuff)
    {
        // New components are added before gone ones are removed; the order matters because delta
        // returns the shared scratch array, which the second call clears.
        Array<BuffComponent> buffs = delta(newBuffsGroup, prevBuffsGroup);
        addBuffs(buffs, group, groupTime, isBuff);

        buffs = delta(prevBuffsGroup, newBuffsGroup);
        delBuffs(buffs, group, groupTime);

        // Keeps a copy, not the player's array itself, so the next delta sees this frame's state.
        prevBuffsGroup.clear();
        prevBuffsGroup.addAll(newBuffsGroup);
    }

    private void updateTime(Array<BuffComponent> buffs, Entity player, HorizontalGroup group, HorizontalGroup groupTime) {
        for (BuffComponent b : buffs) {
            // buildGroup has already run for this array, so every component in it has a label
            // container with this name.
            Container<Label> cont = groupTime.findActor(b.toString());
            Label time = cont.getActor();

            if (b.durationSpellCasts > 0) {
                if (Mappers.casterMapper.has(player)) {
                    CasterComponent caster = Mappers.casterMapper.get(player);
                    // Buffs that multiply spell damage count only damaging casts; others count
                    // every cast.
                    int totalCasts = b.spellDamageMultiplier > 1f ? caster.getDmgCastsCount() : caster.getCastsCount();
                    int spellApplyTime = b.applyTimeSpellCasts;
                    // Casts left equal the duration minus casts made since the buff was applied;
                    // e.g. duration 5, applied at cast 10, now at cast 13 gives [2], and cast 14
                    // gives [1], which starts blinking.
                    int duration = b.durationSpellCasts - (totalCasts - spellApplyTime);
                    time.setText("[" + duration + "]");
                    if (duration < 2) addBlinking(group, b.toString());
                }
            }
            else {
                float timeVal = getTime(b.buffTask);
                if (timeVal == -1f) { // timer not set
                    time.setText("");
                    continue;
                }
                time.setText(formatTime(timeVal));
                // Timed entries blink below 10 seconds.
                if (timeVal < 10f) addBlinking(group, b.toString());
            }
        }
    }

    private void addBuffs(Array<BuffComponent> buffs, HorizontalGroup group, HorizontalGroup groupTime, boolean isBuff) {
        for (BuffComponent b : buffs) {
            ImageButton button = buildButton(b, isBuff);
            group.addActor(button);

            Actor timeBox = buildLabel(b);
            groupTime.addActor(timeBox);
        }
    }

    private void delBuffs(Array<BuffComponent> buffs, HorizontalGroup group, HorizontalGroup groupTime) {
        for (BuffComponent b : buffs) {
            group.removeActor(group.findActor(b.toString()));
            groupTime.removeActor(groupTime.findActor(b.toString()));
        }
    }

    private Array<BuffComponent> delta(Array<BuffComponent> newBuffsGroup, Array<BuffComponent> prevBuffsGroup) {
        delta.clear();
        delta.addAll(newBuffsGroup);
        // identity is true, so components are matched by reference, not by equals.
        delta.removeAll(prevBuffsGroup, true);

        return delta;
    }

    private ImageButton buildButton(BuffComponent b, boolean isBuff) {
        // Falls back to the dark square when the spell has no icon. The min size is set on the
        // drawable itself, so it also affects other users of the same icon drawable.
        Drawable d = buttonDarkDrawable;
        if (b.spellData.icon != null) {
            d = b.spellData.icon;
        }
        d.setMinWidth(ICON_SIZE);
        d.setMinHeight(ICON_SIZE);

        ImageButtonStyle style = new ImageButtonStyle();
        style.up = d;
        // The frame is the checked image and the button is checked at once, so the frame is drawn
        // as the image on top of the icon, which is the button's background.
        style.imageChecked = isBuff ? buffFrame : debuffFrame;
        ImageButton button = new ImageButton(style);
        button.setChecked(true);
        button.setName(b.toString());
        return button;
    }

    private Actor buildLabel(BuffComponent b) {
        Label timeBox = new Label("", buffLabelStyle);
        Container<Label> labelCont = new Container<>(timeBox);
        labelCont.setName(b.toString());
        labelCont.size(30f, 15f);
        labelCont.padLeft(10f);
        return labelCont;
    }

    private float getTime(Timer.Task buffTask) {
        if (buffTask != null) {
            // Milliseconds until the task runs, divided by 1000 in long arithmetic, so the result
            // is whole seconds truncated; e.g. 12,700 ms left gives 12 and shows 12s.
            return (buffTask.getExecuteTimeMillis() - TimeUtils.nanoTime() / 1000000) / 1000;
        }
        return -1f;
    }

    private String formatTime(float time) {
        return String.valueOf(Math.round(time)) + 's';
    }

    private void addBlinking(HorizontalGroup group, String buffName) {
        Actor panel = group.findActor(buffName);
        // The hasActions check keeps repeated calls each frame from stacking extra fade actions on
        // the same icon.
        if (!panel.hasActions()) panel.addAction(forever(sequence(fadeOut(.5f), fadeIn(.5f))));
    }
}
