/*
 * Draws a debug overlay on top of the game: a text block with combat queue size, kill count, FPS,
 * level distance and player details, an outline of every transform's bounds, per-entity labels,
 * and a stack of temporary messages. processEntity only collects the matching entities into a
 * list. update then draws everything in one sprite batch and shape renderer pass and clears the
 * list, so each frame starts empty. showMessage is static, so any code can queue text without a
 * reference to the system, and each message disappears about five seconds after it is first drawn.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.combat.Combat;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.utils.GameLevelBuilder;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.util.ArrayList;
import java.util.List;

public class BoundsDrawingSystem extends IteratingSystem { // для дебага
    private static final LoggerExt log = LoggerExt.getLogger();

    /**
     * Equality compares only the id, a millisecond timestamp, so removing a message from the list
     * matches by id rather than by identity.
     */
    private static class Message {
        private Message(String id, String text) {
            this.id = id;
            this.text = text;
        }

        String id;
        String text;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Message) {
                return ((Message) obj).id.equals(this.id);
            }
            return false;
        }
    }

    private SpriteBatch batch;
    private ComponentMapper<TransformComponent> tm;
    private ComponentMapper<HPComponent> hm;
    private Array<Entity> entities;
    private ShapeRenderer shapeRenderer;
    /**
     * Shared by all instances; filled by showMessage and emptied only by the timer tasks scheduled
     * in update.
     */
    private static List<Message> messages = new ArrayList<>(500);
    /**
     * Anchor for messages: x is the centre line, and y is reset to the bottom row every frame.
     */
    private static Vector2 msgPos = new Vector2(400f, 320f);


    private static BitmapFont font = new BitmapFont();
    private static BitmapFont absorbFont;
    private static BitmapFont radFont;
    private static BitmapFont dmgFont;
    private static BitmapFont idFont;
    private static BitmapFont msgFont;

    static {
        font.setColor(Color.RED);
        absorbFont = new BitmapFont();
        absorbFont.setColor(Color.MAGENTA);
        radFont = new BitmapFont();
        radFont.setColor(Color.GREEN);
        dmgFont = new BitmapFont();
        dmgFont.getData().setScale(1.5f, 1.5f);
        dmgFont.setColor(Color.YELLOW);
        idFont = new BitmapFont();
        idFont.setColor(Color.PINK);
        msgFont = new BitmapFont();
        msgFont.setColor(Color.ORANGE);
    }

    public BoundsDrawingSystem(SpriteBatch batch) {
        super(Family.all(TransformComponent.class).get());
        this.batch = batch;
        this.tm = ComponentMapper.getFor(TransformComponent.class);
        this.hm = ComponentMapper.getFor(HPComponent.class);
        entities = new Array<Entity>();
        shapeRenderer = new ShapeRenderer();
    }

    public static void showMessage(String text) {
        messages.add(new Message(Long.toString(TimeUtils.millis()), text));
    }


    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        entities.add(entity);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // The shape renderer and the sprite batch stay open together for the whole pass and are
        // closed in reverse order at the end.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.BLACK);
        batch.begin();
        // HUD text uses fixed screen coordinates in two columns, at x = 505 and x = 625.
        font.draw(batch, "Combat queue:" + Combat.eventQueue.size(), 505, 470);
        font.draw(batch, "Kills: " + PlayerComponent.enemiesSlain, 625, 470);
        font.draw(batch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 505, 390);

        // The distance readout appears only for randomly built levels.
        if (GameLevelBuilder.isRandomLevel())
            font.draw(batch, "Distance: " + EventCaller.getInstance().distance + "/" + EventCaller.getInstance().level_size, 625, 430);

        for (Entity entity : entities) {
            TransformComponent t = tm.get(entity);
            HPComponent h = hm.get(entity);
            // Player-only lines. The player entity must have movement, passive holder, caster and
            // state components, since each is read without a null check.
            if (Mappers.playerMapper.has(entity)) {
                font.draw(batch, "Player ms:" + Mappers.movementMapper.get(entity).applyModifiersForPlayer(), 505, 430);
                List<String> passivesName = new ArrayList<>();
                for (SpellData spellData : Mappers.passiveHolderMapper.get(entity).allPassiveSkills)
                    passivesName.add(spellData.name);
                font.draw(batch, "Passives: " + passivesName, 505, 410);
            }

            if (Mappers.playerMapper.get(entity) != null) {
                font.draw(batch, "Casts count:" + Mappers.casterMapper.get(entity).getCastsCount(), 505, 450);
                font.draw(batch, "State:" + Mappers.stateMapper.get(entity).get(), 625, 410);
            }

            // Outlines the bounds as BoundsSystem positions them: lower-left corner plus size.
            shapeRenderer.rect(t.bounds.x, t.bounds.y, t.bounds.width, t.bounds.height);

            // Radioactive and block labels are stacked above the entity only while it has an HP
            // component with non-zero hp.
            if (h != null && h.hp != 0) {
                if (Mappers.radioactiveMapper.has(entity)) {
                    radFont.draw(batch, "Radioactive", t.pos.x + t.bounds.width / 3, t.pos.y + t.bounds.height + 70);
                }
                if (h.block != 0) {
                    absorbFont.draw(batch, "BLOCK:" + h.block, t.pos.x + t.bounds.width / 3, t.pos.y + t.bounds.height + 90);
                }
            }

            // IDs are labelled only for entities with id 3 or higher. Spell entities get the label
            // 20 px lower, at the top edge of their bounds instead of 20 px above it.
            if (entity.getId() >= 3) {
                float y = t.pos.y + t.bounds.height + 20;
                if (Mappers.spellDataMapper.get(entity) != null)
                    y -= 20;
                idFont.draw(batch, "ID:" + entity.getId(), t.pos.x + t.bounds.width / 3, y);
            }

        }

        msgPos.y = 320f;
        for (int i = 0; i < messages.size(); i++) {
            Message msg = messages.get(i);
            // Messages stack upward, one line height per entry, from y = 320. x centres the text
            // assuming about 6 px per character, so a 20-character message starts at 400 - 60 =
            // 340.
            msgPos.y = i * msgFont.getLineHeight() + 320f;
            msgFont.draw(batch, msg.text, msgPos.x - (msg.text.length() / 2f) * 6, msgPos.y);

            // A new removal task is scheduled for this message on every frame it is drawn. The
            // first task fires about five seconds after the first draw; later ones find no equal
            // entry and remove nothing, unless another message shares its id.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    messages.remove(msg);
                }
            }, 5.0f);
        }

        batch.end();
        shapeRenderer.end();

        // Emptied after drawing because processEntity appends the same entities again next frame.
        entities.clear();
    }

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }
}
