/*
 * Builds a character card with the name across the top, a level frame beside an experience bar,
 * and an animated Spriter figure wearing the equipped weapon and armor. The figure uses the
 * animator stored in the SpriterHolder singleton, which this view replaces and then reconfigures.
 * Character maps come from EngineWorldWrapper after SetResolver has run on the first two equip
 * slots. A final empty cell that expands vertically keeps the content pinned to the top.
 */
package com.elmemex.greenheat.screens.character;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterAnimator;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterAnimatorActor;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.SetResolver;

public class CharacterView extends Table{


    private CharacterTemplate character;
    private Skin skin;

    public CharacterView(CharacterTemplate ch, Skin skin) {
        super(skin);
        character = ch;
        this.skin = skin;
        initialize();
    }

    private void initialize() {

        setBackground("container-bg");
        // The holder's animator is replaced with one built from its current value, and the rest of
        // initialize configures this new instance.
        SpriterHolder.getInstance().spriterAnimator = new SpriterAnimator(SpriterHolder.getInstance().spriterAnimator);

        setDebug(false);


        // Сверху имя
        add(makeCharacterName())
                .colspan(2)
                .height(5)
                .padBottom(10);
        row()                ;

        //добавить картинку с уровнем
        add(makeLevelIcon())
                .size(40)
                .padTop(5)
                .padBottom(10);
        // expandX with fill lets the bar take all the width left beside the 40-pixel level icon.
        add(makeExpBar())
                .expandX()
                .fill()
                .padTop(5)
                .padBottom(10);
        row();

        CharacterTemplate.VisualSettings cv = character.getVisualSettings();

        SpriterAnimator animator = SpriterHolder.getInstance().spriterAnimator;

        animator.setScale(cv.scale, cv.scale);

        EngineWorldWrapper world = EngineWorldWrapper.getInstance();
        // Clearing first keeps maps from a previously shown character from stacking on the new
        // ones.
        animator.clearCharacterMaps();
        // Runs for equip slots 0 and 1 before the world's weapon and armor maps are read;
        // equipSlots needs at least two entries.
        SetResolver.resolve(character.characterClass, character.equipSlots.get(0), true);
        SetResolver.resolve(character.characterClass, character.equipSlots.get(1), false);
        animator.addCharacterMap(world.getCharMapWeapon());
        animator.addCharacterMap(world.getCharMapArmor());
        animator.play(1);

        SpriterAnimatorActor actor = new SpriterAnimatorActor();
        // The actor gets the same scale as the animator, taken from the character's visual
        // settings.
        actor.setScale(cv.scale, cv.scale);
        actor.setAnimator(animator);

        //body
        add(actor)
                .colspan(2)
                .size(168.75f, 225f)
                .padBottom(5);
        row();

        // The empty expandY cell absorbs spare height so the rows above stay at the top.
        add()
                .expandY();
    }

    private Label makeCharacterName() {
        Label charName = new Label(character.name, skin, "title");

        // The label built above is swapped for the one CommonUtils returns, and that returned
        // label is what gets added.
        charName = CommonUtils.getLabelWithFormattedName(charName, character.name);

        return charName;
    }


    private Actor makeLevelIcon() {
        Image image = new Image(skin.getDrawable("frame"));

        Label label = new Label(character.lvl + "", skin);
        label.setAlignment(Align.center);

        // The Stack overlays the centered level number on the frame image.
        Stack stack = new Stack();
        stack.add(image);
        stack.add(label);

        return stack;
    }


    private ProgressBar makeExpBar() {
        ProgressBar bar = new ProgressBar(0, CharacterTemplate.EXP_FOR_LVL, 1f, false, skin);
        // Value changes animate over one second rather than jumping.
        bar.setAnimateDuration(1);
        // The remainder gives progress within the current level; with EXP_FOR_LVL 100 and exp 250,
        // the bar shows 50 out of 100.
        bar.setValue(character.exp % CharacterTemplate.EXP_FOR_LVL);
        return bar;
    }
}
