/*
 * Spawns scripted test enemies and makes them cast spells on libGDX timers.
 * createTestEnemiesByTimer walks the keys of testData and spawns one enemy every spawnInterval
 * seconds. createTestEnemy places that enemy, sets its velocity, sometimes makes it radioactive,
 * adds it to the engine and queues its listed spells through SpellCreator, one every castInterval
 * seconds. createEnemyAndCast spawns one slow enemy and casts a single spell at once.
 */
package com.elmemex.greenheat.skills;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.components.RadioactiveComponent;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnemySpellTest {
    private static LoggerExt log = LoggerExt.getLogger();
    private static Map<String, List<String>> testData = new HashMap<>();
    private static float castInterval = 2f;
    private static float spawnInterval = 2f;
    private static boolean meleeRange = false;
    private static float baseMoveSpeed = -100f;

    static {
        testData.put("ghost_warrior", Arrays.asList("intercept", "astral", "heal"));
    }


    private static void createTestEnemy(String enemyName, final PooledEngine engine) {
        Vector2 pos = new Vector2(550, 60);
        // When meleeRange is on, the enemy spawns at x=141 and the shared baseMoveSpeed is set to
        // 0, which also holds for every later enemy.
        if (meleeRange) {
            pos.x = 141;
            baseMoveSpeed = 0;
        }
        Entity enemy = EnemyBuilder.createEnemy(enemyName, pos, new Vector2(0f, 0f));
        Mappers.movementMapper.get(enemy).velocity.set(baseMoveSpeed, 0);
        // Math.random() gives 0 up to but not including 1, so about half of the test enemies get a
        // RadioactiveComponent.
        if (Math.random() * 100 > 50) {
            enemy.add(engine.createComponent(RadioactiveComponent.class));
        }
        engine.addEntity(enemy);

        log.debug("enemy created, id:" + enemy.getId());

        List<SpellData> spells = new ArrayList<>();
        // enemyName must be a key of testData, and its spells are built in list order with this
        // enemy as caster.
        for (String eachSpell : testData.get(enemyName)) {
            spells.add(SpellCreator.getInstance().createSpellData(eachSpell , enemy));
        }

        final Iterator<SpellData> spellsIterator = spells.iterator();

        // libGDX runs the task once and then repeats it spells.size() times, which is one run more
        // than there are spells; the hasNext check makes that last run do nothing. For
        // ghost_warrior the three spells go out at 0, 2 and 4 seconds.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (spellsIterator.hasNext()) {
                    SpellCreator.getInstance().castEnemySpell(spellsIterator.next());
                }
            }
        }, 0f, castInterval, spells.size());
    }

    public static void createTestEnemiesByTimer(final PooledEngine engine) {
        // The timer task keeps this iterator, so spawn order follows HashMap key order.
        final Iterator<String> enemiesIterator = testData.keySet().iterator();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (enemiesIterator.hasNext()) {
                    EnemySpellTest.createTestEnemy(enemiesIterator.next(), engine);
                }
            }
        }, 0f, spawnInterval, testData.size());
    }

    public static void createEnemyAndCast(PooledEngine engine, String enemyName, String spellName) {
        Vector2 pos = new Vector2(550, 60);
        Vector2 vel = new Vector2(-20, 0);
        Entity enemy = EnemyBuilder.createEnemy(enemyName, pos, new Vector2(0f, 0f));
        Mappers.movementMapper.get(enemy).velocity.set(vel);
        engine.addEntity(enemy);

        log.debug("enemy created, id:" + enemy.getId());

        SpellData shootingSpell = SpellCreator.getInstance().createSpellData(spellName, enemy);
        SpellCreator.getInstance().castEnemySpell(shootingSpell);
    }
}
