/*
 * Holds one instance of each menu screen and switches between them through the game's setScreen.
 * The constructor builds every screen against the given game. refreshScreensWithoutDispose
 * rebuilds all but the character selection screen against a new game, while the game field used
 * for switching stays the one passed to the constructor. Methods that take a slot index store it
 * on the target screen before switching.
 */
package com.elmemex.greenheat.ui.transition;

import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.screens.CharacterScreen;
import com.elmemex.greenheat.screens.IntroScreen;
import com.elmemex.greenheat.screens.NewCharacterScreen;
import com.elmemex.greenheat.screens.OutroScreen;
import com.elmemex.greenheat.screens.SelectCharacterScreen;
import com.elmemex.greenheat.ui.screens.EquipSelectScreen;
import com.elmemex.greenheat.ui.screens.PassiveSelectScreen;
import com.elmemex.greenheat.ui.screens.SpellSelectScreen;
import com.elmemex.greenheat.ui.services.items.EquipSelectService;
import com.elmemex.greenheat.ui.services.items.SpellSelectService;

public final class ScreenTransition {
    private final Saquan game;

    /**
     * This is the only final screen field. It is passed to the new-character and character screens
     * and is kept across refreshes.
     */
    public final SelectCharacterScreen SELECT_CHARACTER_SCREEN;
    public NewCharacterScreen NEW_CHARACTER_SCREEN;
    public CharacterScreen CHARACTER_SCREEN;
    public IntroScreen INTRO_SCREEN;
    public OutroScreen OUTRO_SCREEN;

    public SpellSelectScreen SPELL_SELECT_SCREEN;
    public PassiveSelectScreen PASSIVE_SELECT_SCREEN;
    public EquipSelectScreen EQUIP_SELECT_SCREEN;

    public ScreenTransition(Saquan game) {
        this.game = game;
        this.SELECT_CHARACTER_SCREEN = new SelectCharacterScreen(game);
        this.NEW_CHARACTER_SCREEN = new NewCharacterScreen(game, SELECT_CHARACTER_SCREEN);
        this.CHARACTER_SCREEN = new CharacterScreen(game, SELECT_CHARACTER_SCREEN);
        this.INTRO_SCREEN = new IntroScreen(game);
        this.OUTRO_SCREEN = new OutroScreen(game);

        this.SPELL_SELECT_SCREEN = new SpellSelectScreen(game, new SpellSelectService(game));
        this.PASSIVE_SELECT_SCREEN = new PassiveSelectScreen(game);
        this.EQUIP_SELECT_SCREEN = new EquipSelectScreen(game, new EquipSelectService(game));

    }

    /**
     * The old screens are replaced without calling dispose on them, and SELECT_CHARACTER_SCREEN is
     * reused as the shared argument for the rebuilt screens.
     */
    public void refreshScreensWithoutDispose(Saquan newGame) {
        this.NEW_CHARACTER_SCREEN = new NewCharacterScreen(newGame, SELECT_CHARACTER_SCREEN);
        this.CHARACTER_SCREEN = new CharacterScreen(newGame, SELECT_CHARACTER_SCREEN);
        this.INTRO_SCREEN = new IntroScreen(newGame);
        this.OUTRO_SCREEN = new OutroScreen(newGame);

        this.SPELL_SELECT_SCREEN = new SpellSelectScreen(newGame, new SpellSelectService(newGame));
        this.PASSIVE_SELECT_SCREEN = new PassiveSelectScreen(newGame);
        this.EQUIP_SELECT_SCREEN = new EquipSelectScreen(newGame, new EquipSelectService(newGame));
    }

    /**
     * slotIndex is set first so that it is already in place when setScreen calls show on the new
     * screen.
     */
    public void toSpellSelectScreen(int slotIndex) {
        SPELL_SELECT_SCREEN.slotIndex = slotIndex;
        game.setScreen(SPELL_SELECT_SCREEN);
    }

    public void toPassiveSelectScreen() {
        game.setScreen(PASSIVE_SELECT_SCREEN);
    }

    public void toSelectCharacterScreen() {
        game.setScreen(SELECT_CHARACTER_SCREEN);
    }

    /**
     * As with the spell screen, the index must be set before setScreen so show sees the new value.
     */
    public void toEquipCharacterScreen(int slotIndex) {
        EQUIP_SELECT_SCREEN.slotIndex = slotIndex;
        game.setScreen(EQUIP_SELECT_SCREEN);
    }

    public void toNewCharacterScreen() {
        game.setScreen(NEW_CHARACTER_SCREEN);
    }

    /**
     * Starts menu music before switching. A null chr keeps whichever character the screen last
     * held, and resetDelta runs on every entry.
     */
    public void toCharacterScreen(CharacterTemplate chr) {
        game.uiAssets.musicManager.playMenuMusic();
        if (chr != null) {
            CHARACTER_SCREEN.setLightCharacter(chr);
        }
        CHARACTER_SCREEN.resetDelta();
        game.setScreen(CHARACTER_SCREEN);
    }

    public void toIntroScreen() {
        game.setScreen(INTRO_SCREEN);
    }

    public void toOutroScreen() {
        game.setScreen(OUTRO_SCREEN);
    }

}
