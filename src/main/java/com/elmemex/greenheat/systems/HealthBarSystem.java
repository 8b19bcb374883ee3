/*
 * Draws the HP bar (with an optional block segment) and the radiation bar for the first player
 * entity and for every enemy, all inside one SpriteBatch begin/end per frame. Each update first
 * returns last frame's enemy groups to the pool and clears the per-group top values and skip
 * indexes. It then groups enemies whose bounds overlap a seed enemy, so their bars stack upward
 * above the group's highest top edge instead of drawing over each other. Fill widths are
 * proportional to current over maximum values. Text is centred with a fixed per-character advance
 * taken from the enemy font.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.ui.game.Fonts;
import com.elmemex.greenheat.ui.model.ScreenMargins;
import com.elmemex.greenheat.utils.BarString;
import com.elmemex.greenheat.utils.Mappers;
import com.elmemex.greenheat.utils.PoolableArray;

/** Отрисовка полосок HP и радиации игрока и врагов. */
public class HealthBarSystem extends EntitySystem {

    private ImmutableArray<Entity> enemies;
    private ImmutableArray<Entity> players;
    /**
     * Inset in pixels applied to fills so they sit inside the container border; each inset is
     * subtracted twice from width or height.
     */
    private final float PAD = 1f;
    private final int GROUPS_MAX_SIZE = 16;
    /**
     * Reuses group arrays between frames. Every array obtained in groupOverlappingEnemies is freed
     * again by clearOverlapGroups at the start of the next update, so a group is only valid for
     * the frame that built it.
     */
    private final Pool<PoolableArray<Entity>> arrayPool = new Pool<PoolableArray<Entity>>() {
        @Override
        protected PoolableArray<Entity> newObject() {
            return new PoolableArray<Entity>();
        }
    };
    private final SpriteBatch batch;

    private ScreenMargins screenMargins;

    /* Текстуры полосок Player & Enemy*/
    private final Texture fillToxic;    // radiation dmg

    private final Texture fillRed;  //hp

    private final Texture fillLightBlue; //block

    private final Texture background; // прямоугольная обводка

    /* Шрифт внутри полоски*/
    private final BitmapFont enemyFont;
    private final BitmapFont playerFont;

    /* Полоски. Размеры и позиция */
    private Rectangle playerBar;  // размер полоски игрока и начальные координаты
    private Rectangle enemyBar;

    /* Список массивов (групп) пересекающихся врагов */
    private Array<PoolableArray<Entity>> overlapGroups;

    /* Наибольшее значение Y в группе  */
    private Array<Float> highestYPerGroup;

    /* Каждое последующее значение после первого в группе (пример [1, 7] == 7)*/
    private Array<Integer> skipIndexes; // список что нужно пропустить.



    public HealthBarSystem( SpriteBatch b, final Saquan
                            game) {
        this.batch =b;
        screenMargins = game.screenMargins;
        EngineWorldWrapper wrapper = EngineWorldWrapper.getInstance();
        fillToxic = game.assets.manager.get("ui/game/health-bar/fillToxic.png", Texture.class);
        fillRed = game.assets.manager.get("ui/game/health-bar/fillRed.png", Texture.class);
        fillLightBlue = game.assets.manager.get("ui/game/health-bar/fillLightBlue.png", Texture.class);
        background = game.assets.manager.get("ui/game/health-bar/container.png", Texture.class);
        // The four bar textures are also stored on the EngineWorldWrapper singleton, so other code
        // can reach the same instances through it.
        wrapper.hbsT1=fillToxic;
        wrapper.hbsT2=fillRed;
        wrapper.hbsT3=fillLightBlue;
        wrapper.hbsT4=background;

        enemyFont = Fonts.getInstance().get("hp-bar.ttf");
        playerFont = Fonts.getInstance().get("player-hp-bar.ttf");

        /* размеры и позиция полосок */
        playerBar = new Rectangle(screenMargins.left,453f-screenMargins.top, 190, 25);
        // Only the 100 by 6 size matters here; update overwrites x and y for each enemy before
        // drawing, so this one rectangle is shared by all enemies.
        enemyBar = new Rectangle(0,0,100,6);

        /* Список массивов (групп) пересекающихся врагов */
        overlapGroups = new Array<PoolableArray<Entity>>();

        /* Наибольшее значение Y в группе  */
        highestYPerGroup = new Array<Float>();

        /* Каждое последующее значение после первого в группе (пример [1, 7] == 7)*/
        skipIndexes = new Array<Integer>();

    }

    /**
     * The arrays Ashley returns stay live and follow entities being added or removed. Enemies also
     * need a TransformComponent because update and the grouping read their position and bounds.
     */
    @Override
    public void addedToEngine(Engine engine) {
        /*Всех игроков*/
        players = engine.getEntitiesFor(Family.all(PlayerComponent.class, HPComponent.class).get());
        /*Всех врагов*/
        enemies = engine.getEntitiesFor(Family.all(EnemyComponent.class,
                HPComponent.class, TransformComponent.class).get());
    }

    @Override
    public void update(float dt) {
        // сброс групп
        clearOverlapGroups();
        // сброс наибольших Y
        highestYPerGroup.clear();
        // сброс пропускаемых индексов
        skipIndexes.clear();

        batch.begin();
        if(players.size() > 0) {
            // Only the first matching player gets a bar.
            Entity player = players.first();

            drawHpBar(player, playerBar, playerFont);
            if (Mappers.radiationMapper.has(player)) {
                // The radiation bar reuses the player rectangle and is drawn one bar height below
                // it.
                drawRadBar(player, playerBar, playerFont);
            }
        }

        if(enemies.size() > 0) {
            groupOverlappingEnemies();

            for (int i = 0; i < overlapGroups.size; i++) {
                Array<Entity> group = overlapGroups.get(i);
                // y is the highest top edge (pos.y + bounds.height) among the group's members.
                float y = highestYPerGroup.get(i);

                for (int j = 0; j < group.size; j++) {
                    Entity enemy = group.get(j);
                    TransformComponent transform = Mappers.transformMapper.get(enemy);

                    // Centres the bar on the enemy's bounds. For example, pos.x 200 and bounds
                    // width 60 give 200 + 30 - 50 = 180.
                    enemyBar.x = transform.pos.x + (transform.bounds.width / 2) - (enemyBar.width / 2);
                    enemyBar.y = 20 + y;
                    // Members stack 10 pixels apart by their index in the group. With a group top
                    // of 300, bars sit at 320, 330 and 340.
                    enemyBar.y += j*10;

                    drawHpBar(enemy, enemyBar, enemyFont);

                    if (Mappers.radiationMapper.has(enemy)){
                        drawRadBar(enemy, enemyBar, enemyFont);
                    }
                }
                
            }

        }

        batch.end();
    }

    /**
     * returns the stored poolable arrays of overlapping
     * enemy entities to the pool
     */
    private void clearOverlapGroups() {
        // Frees each group back to the pool before the list is cleared, so the arrays are not lost
        // to the pool.
        for (PoolableArray<Entity> layer : overlapGroups) {
            arrayPool.free(layer);
        }

        overlapGroups.clear();
    }

    /**
     * Each unskipped enemy seeds a new group. Only enemies not yet in a group whose bounds overlap
     * that seed join it. Overlap with other members does not count. highestYPerGroup gets one entry per group, kept
     * at the maximum of pos.y + bounds.height.
     */
    private void groupOverlappingEnemies() {
        // For example, suppose enemy 1 overlaps enemy 0 and enemy 2 overlaps only enemy 1. This
        // gives groups [0, 1] and [2], since only the seed's bounds are tested. Lookups in
        // skipIndexes are linear, so the cost grows quadratically with the enemy count.
        for (int i = 0; i < enemies.size(); ++i) {
            if (skipIndexes.contains(i, true)) continue;
            PoolableArray<Entity> collectedBox = arrayPool.obtain();
            overlapGroups.add(collectedBox);
            Entity firstBox = enemies.get(i);
            collectedBox.add(firstBox);
            TransformComponent firstBoxTransform = Mappers.transformMapper.get(firstBox);
            // A new entry is appended for each new group, so index size-1 always refers to the
            // group being built.
            this.highestYPerGroup.add(firstBoxTransform.pos.y + firstBoxTransform.bounds.height);
            /* Collect enemies overlapping the first one of the group */
            for (int j = i+1; j < enemies.size(); ++j) {
                if (skipIndexes.contains(j, true)) continue;
                Entity nextBox = enemies.get(j);
                TransformComponent nextBoxTransform = Mappers.transformMapper.get(nextBox);
                if (firstBoxTransform.bounds.overlaps(nextBoxTransform.bounds)) {
                    collectedBox.add(nextBox);
                    // Marking j keeps the outer loop from seeding a new group with it, and keeps
                    // later seeds from claiming it again.
                    this.skipIndexes.add(j);

                    float currentMax = nextBoxTransform.pos.y + nextBoxTransform.bounds.height;
                    if (currentMax > this.highestYPerGroup.get(this.highestYPerGroup.size-1)) {
                        this.highestYPerGroup.set(this.highestYPerGroup.size-1, currentMax);
                    }
                }
            }
        }
    }

    private void drawHpBar(Entity e, Rectangle bar, BitmapFont font) {
        HPComponent hp = Mappers.hpMapper.get(e);

        // The BarString is created once per HP component from fullHp and then updated in place
        // each frame.
        if (hp.hpString == null) {
            hp.hpString = new BarString(hp.fullHp);
        }

        drawBar(background, bar.x, bar.y, bar.width, bar.height, 0f);

        if (hp.block > 0) {
            // With block present, the denominator becomes fullHp + block. For example, hp 50,
            // fullHp 100 and block 25 give red 50/125 = 0.4 and blue 25/125 = 0.2 of the width,
            // with blue starting where red ends.
            int fullHp = hp.fullHp + hp.block;
            float hpBarWidth = getWidth(hp.hp, fullHp, bar.width);
            float hbBlockWidth = getWidth(hp.block, fullHp, bar.width);


            drawBar(fillRed, bar.x, bar.y, hpBarWidth, bar.height, PAD);
            // The blue segment has no left inset, so it butts against the red fill; the other
            // insets match PAD.
            drawBar(fillLightBlue, bar.x+hpBarWidth, bar.y, hbBlockWidth, bar.height,
                    0f,
                    PAD,PAD,PAD);
        } else {
            float hpBarWidth = getWidth(hp.hp, hp.fullHp, bar.width);

            drawBar(fillRed, bar.x, bar.y, hpBarWidth, bar.height, PAD);
        }

        // The number shown is hp plus block.
        hp.hpString.setCurrentHp(hp.hp + hp.block);
        float hpPad = getFontPad(hp.hpString.length(), bar.width);
        // The text baseline offset is 60% of the bar height, plus 1 pixel above the bar's bottom.
        float vertPad = bar.height * 0.6f;

        CharSequence text = hp.hpString;
        if (Mappers.playerMapper.has(e)) {
            // The player text is rebuilt as "current/full" each frame; enemies show their
            // BarString.
            text = hp.hp + hp.block + "/" + hp.fullHp;
        }

        font.draw(batch, text, bar.x + hpPad, bar.y + vertPad + 1f);
    }




    /**
     * Draws one bar height below the given rectangle, at the same width. The fill is drawn only
     * when current radiation is positive, and a 2-pixel marker sits at the bar's midpoint.
     */
    private void drawRadBar(Entity e, Rectangle bar, BitmapFont font) {
        RadiationComponent rad = Mappers.radiationMapper.get(e);
        float x = bar.x;
        float y = bar.y - bar.height;
        float fillWidth = getWidth(rad.curRadiation, rad.maxRadiation, bar.width);

        /* Полоска радиации*/
        drawBar(background, x, y, bar.width, bar.height, 0f);

        /* Заполнение текущей радиацией */
        if (fillWidth > 0){
            drawBar(fillToxic,  x, y, fillWidth, bar.height, PAD);
        }

        // The half-width offset places the red marker. The marker is drawn with a 1-pixel bottom
        // and vertical inset, so it is 2 wide and the bar height minus 2 tall.
        float tPad = bar.width * 50/100;
        /* разделяет 50/50 полоску радиации */
        drawBar(fillRed, x + tPad, y, 2, bar.height, 0f, 1f,0f,1f);

        if (rad.radString == null) {
            rad.radString = new BarString(rad.maxRadiation);
        }

        rad.radString.setCurrentHp(rad.curRadiation);

        float hPad = getFontPad(rad.radString.length(), bar.width);
        float vPad = bar.height * 0.6f;

        font.draw(batch, rad.radString, x + hPad, y + vPad + 1f);
    }

    /** Returns the horizontal pad for the bar text. */
    private float getFontPad(int textLength, float barWidth) {
        // Subtracts textLength times the enemy font's space advance from half the bar width, for
        // both fonts. For example, width 100, 5 characters and advance 4 give 50 - 20 = 30.
        return (barWidth / 2) - (textLength * enemyFont.getSpaceXadvance());
    }

    /** Draws a bar texture at the specified position and size. */
    private void drawBar(Texture texture, float x, float y, float width, float height, float pad) {
        // Applies the same pad on all four sides.
        drawBar(texture, x, y, width, height, pad, pad,pad,pad);
    }

    // смещение слева и снизу, ширина и высота уменьшаются на удвоенные отступы
    private void drawBar(Texture texture, float x, float y, float width, float height, float left, float bottom, float horizontal, float vertical) {
        // For example, x 10, width 100 and left/horizontal 1 draw at x 11 with width 98.
        batch.draw(texture, left + x, bottom + y,width - horizontal * 2, height - vertical * 2);
    }

    // доля ширины полоски
    private float getWidth(int hp, int fullHp, float width) {
        // The cast to float avoids integer division. For example, 30 of 120 over width 190 gives
        // 47.5.
        return hp / (float) fullHp * width;
    }
}
