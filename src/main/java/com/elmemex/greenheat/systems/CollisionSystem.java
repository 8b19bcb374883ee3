/*
 * Runs once per frame on an Ashley engine and does three jobs. It snaps gravity-affected entities
 * up onto the tops of ground entities. It lets each enemy's AI pick its next state against every
 * player. It schedules enemies that have drifted far past the left edge to die. addedToEngine must
 * run before update, because it fetches the live entity families that update walks. A frame with
 * no player entity does nothing, and a player landing is reported to the PlayerControl given to
 * the constructor.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.elmemex.greenheat.components.ArtificialComponent;
import com.elmemex.greenheat.components.BackgroundComponent;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.GravityComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.utils.DieHelper;
import com.elmemex.greenheat.utils.LoggerExt;

public class CollisionSystem extends EntitySystem {
    private LoggerExt log;
    private ComponentMapper<MovementComponent> mm;
    private ComponentMapper<StateComponent> sm;
    private ComponentMapper<TransformComponent> tm;

    private ComponentMapper<StateComponent> stateMapper;
    private ComponentMapper<StateComponent> spellStateMapper;
    private ComponentMapper<EnemyComponent> enemyMapper;
    private ComponentMapper<HPComponent> hpMapper;
    private ComponentMapper<SpellData> spellMapper;
    private ComponentMapper<ArtificialComponent> artificialMapper;

    private ImmutableArray<Entity> gravitables;
    private ImmutableArray<Entity> grounds;
    private ImmutableArray<Entity> players;
    private ImmutableArray<Entity> enemies;
    private ImmutableArray<Entity> spells;
    private Engine engine;
    private PlayerControl control;

    public CollisionSystem(PlayerControl control) {
        log = LoggerExt.getLogger();
        this.control = control;
        mm = ComponentMapper.getFor(MovementComponent.class);
        sm = ComponentMapper.getFor(StateComponent.class);
        tm = ComponentMapper.getFor(TransformComponent.class);
        stateMapper = ComponentMapper.getFor(StateComponent.class);
        spellStateMapper = ComponentMapper.getFor(StateComponent.class);
        enemyMapper = ComponentMapper.getFor(EnemyComponent.class);
        hpMapper = ComponentMapper.getFor(HPComponent.class);
        spellMapper = ComponentMapper.getFor(SpellData.class);
        artificialMapper = ComponentMapper.getFor(ArtificialComponent.class);
    }

    @Override
    public void addedToEngine(Engine engine) {
        this.engine = engine;
        spells = engine.getEntitiesFor(Family.all(SpellData.class).get());
        grounds = engine.getEntitiesFor(Family.all(BackgroundComponent.class, TransformComponent.class).get());
        gravitables = engine.getEntitiesFor(Family.all(GravityComponent.class).get());
        enemies = engine.getEntitiesFor(Family.all(EnemyComponent.class).get());
        players = engine.getEntitiesFor(Family.all(PlayerComponent.class).get());
    }

    @Override
    public void update(float dt) {
        // With no player the whole frame is skipped, so ground snapping and enemy AI stop as well.
        if (players.size() == 0) {
            return;
        }

        // Each gravitable is expected to have Transform and Movement components. Every ground is
        // tested in turn, so an entity lying below several grounds ends on the top edge of the
        // last one matched.
        for (Entity e : gravitables) {
            TransformComponent t = tm.get(e);
            MovementComponent m = mm.get(e);

            for (Entity g : grounds) {
                TransformComponent groundTransform = tm.get(g);

                // Only sinking below the ground's top edge counts; resting exactly on it does not.
                // Example: ground at y 0 with height 64 and an entity at y 60 gives velocity.y 0
                // and y 64.
                if (groundTransform.pos.y + groundTransform.bounds.height > t.pos.y) {
                    m.velocity.y = 0;
                    t.pos.y = groundTransform.pos.y + groundTransform.bounds.height;
                    // land() is called only for the player, and only on frames where it had sunk
                    // into a ground.
                    if (e.getComponent(PlayerComponent.class) != null) {
                        control.land();
                    }
                }
            }
        }

        for (Entity entity : enemies) {
            HPComponent hp = hpMapper.get(entity);
            StateComponent state = stateMapper.get(entity);
            ArtificialComponent artificial = artificialMapper.get(entity);

            for (Entity go : players) {
                // The AI's returned state overwrites the enemy's state once per player, so with
                // several players the last player's decision stands.
                state.set(artificial.doSomething(go, entity, state, hp));

            }
        }

        for (Entity entity : enemies) {
            TransformComponent t = tm.get(entity);
            // The cut-off is the enemy's own width plus 50 px left of x 0: a width of 100 means x
            // below -150. scheduleDie is called again on each frame the enemy is still present
            // beyond it.
            if (t.pos.x < 0 - t.bounds.width - 50) {
                DieHelper.scheduleDie(EngineWorldWrapper.getInstance().getEngine(), entity);
                log.warn("scheduleDie from collision system");
            }
        }
    }
}
