/*
 * Animates one slot reel inside a 100 by 300 clipped window that shows three symbols. prepare
 * doubles the word list into a shuffled column of images. Each start calls reset, which copies the
 * symbols left visible by the last spin into the preview strip, reshuffles the reel and puts the
 * requested result in the middle stop slot. Both strips then slide down by the same distance, so
 * the old view drops out as the new reel drops in, and act flips state from RUN to STOP once the
 * reel's action ends.
 */
package com.elmemex.greenheat.ui.common.slotmachine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.ui.model.slotmachine.ReelState;
import com.elmemex.greenheat.ui.services.slotmachine.SlotImageService;

public class ReelComponent extends Group {

    public Image resultImg;
    public String result;
    public ReelState state;
    private Table reel;
    private Table preview;
    private Array<Image> reelSlots;
    private Array<Image> previewSlots;
    private float spinDuration;
    private float spinLength;
    private Skin skin;
    private SoundManager soundManager;
    private SlotImageService slotImageService;

    private final float WIDTH = 100f;
    private final float HEIGHT = 100f;

    public ReelComponent(Array<String> reelWords, Skin skin, SoundManager soundManager) {
        this.skin = skin;
        this.soundManager = soundManager;
        slotImageService = new SlotImageService(skin);

        final float REEL_WRAPPER_HEIGHT = 3 * HEIGHT;

        setSize(WIDTH, REEL_WRAPPER_HEIGHT);
        prepare(reelWords);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The reel's action outlasts the delayed sound, so its end marks the end of the spin; only
        // a running reel is moved to STOP.
        if(!reel.hasActions() && state == ReelState.RUN) {
            state = ReelState.STOP;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Sprites already batched are flushed so they are not cut by the clip rectangle; clipBegin
        // uses this group's bounds and returns false when they are empty, in which case nothing is
        // drawn.
        batch.flush();
        if(clipBegin()) {
            super.draw(batch, parentAlpha);
            clipEnd();
        }
    }

    public void start(float startDelay, String result) {
        // Calls made while the reel is still running are ignored.
        if(state != ReelState.RUN) {
            reset(result);
            state = ReelState.RUN;

            RunnableAction soundAction = new RunnableAction() {
                @Override
                public void run() {
                    soundManager.playSlotsSound();
                }
            };

            final Action reelSpinAction = createSpinAction(spinDuration, startDelay, spinLength);
            final Action previewSpinAction = createSpinAction(spinDuration, startDelay, spinLength);

            reel.addAction(Actions.parallel(reelSpinAction, Actions.delay(startDelay, soundAction)));
            preview.addAction(previewSpinAction);
        }
    }

    public void reset(String result) {
        this.result = result;
        resultImg = null;

        // The reel starts right above the window, while the four-row preview starts one row below
        // zero so that its top three rows fill the window.
        reel.setPosition(0, 3 * HEIGHT);
        preview.setPosition(0, -HEIGHT);

        // On the first launch the preview built in prepare is kept; afterwards rows 1 to 4 of the
        // reel as it last stopped become the preview, taken before the shuffle below reorders
        // them.
        if (state != ReelState.FIRST_LAUNCH) {
            previewSlots.clear();
            for (int i = 1; i < 5; i++) {
                String name = reelSlots.get(i).getName();
                Image img = slotImageService.createImage(name);
                img.setName(name);
                previewSlots.add(img);
            }
        }
        reelSlots.shuffle();

        if (result != null) {
            defineResult(result);
        }

        fillTable(preview, previewSlots);
        fillTable(reel, reelSlots);
    }

    /**
     * With 10 slots the reel stops at y 300 - 900 = -600, so rows 1 to 3 cover the window and row
     * 2 sits in its middle.
     */
    private void defineResult(String result) {
        this.result = result;
        int idx = -1;
        for (int i = 0; i < reelSlots.size; i++) {
            Image img = reelSlots.get(i);
            if (result.equals(img.getName())) {
                resultImg = img;
                idx = i;
            }
        }
        // move the result image to the slot where the reel stops
        Image image = reelSlots.get(2);
        reelSlots.set(2, resultImg);
        reelSlots.set(idx, image);

        System.out.println("reelSlots = " + reelSlots);
    }

    private void prepare(Array<String> reelWords) {
        state = ReelState.FIRST_LAUNCH;
        Array<String> multiplyWords = new Array<>(reelWords);
        // Adding the list to itself doubles it, so 5 words give 10 slots with each word twice.
        multiplyWords.addAll(multiplyWords);

        reel = new Table();
        reel.setSize(WIDTH, WIDTH * multiplyWords.size);

        preview = new Table();
        preview.setSize(WIDTH, 4 * HEIGHT);

        reelSlots = new Array<>();
        for(String s : multiplyWords) {
            Image img = slotImageService.createImage(s);
            img.setName(s);
            reelSlots.add(img);
        }
        reelSlots.shuffle();

        previewSlots = new Array<>();
        for (int i = 1; i < 5; i++) {
            String name = reelSlots.get(i).getName();
            Image img = slotImageService.createImage(name);
            img.setName(name);
            previewSlots.add(img);
        }

        // For 10 slots this is 900 pixels over 0.8 seconds; moving by one row less than the reel's
        // height stops it with its top row just above the window.
        spinLength = (reelSlots.size - 1) * WIDTH;
        spinDuration = reelSlots.size * 0.08f;
        reset(null);

        addActor(reel);
        addActor(preview);
    }

    private void fillTable(Table table, Array<Image> reelSlots) {
        table.clear();
        for(Image image : reelSlots) {
            // Each image takes a 100-pixel row, so the rows stack exactly over the table's height.
            table.add(image).size(WIDTH, WIDTH);
            table.row();
        }
    }

    private Action createSpinAction(float duration, float delay, float length) {
        // Both strips get this same sequence after the delay: a 20-pixel lift, the long drop, then
        // a small bounce, for a net move of exactly minus length.
        return Actions.delay(delay, Actions.sequence(
                Actions.moveBy(0, 20f, 0.1f),
                Actions.moveBy(0, -length -20f, duration),
                Actions.moveBy(0, 20f, 0.1f),
                Actions.moveBy(0, -20f, 0.1f)
        ));
    }

}
