/*
 * Turns input into actions on the entity holding PlayerComponent. tryToAttack filters touches by
 * stage hit and height, then hands the attack to the current character template. jump and land
 * switch between JUMP and RUN, changing StateComponent and the animation together so they stay in
 * step. Each call looks the player up in the engine again instead of keeping a reference.
 */
package com.elmemex.greenheat.control;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.spriter.Player;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.states.State;

public class PlayerControl {
    private Engine engine;

    public PlayerControl(Engine engine) {
        this.engine = engine;
    }

    public void tryToAttack(Stage stage) {
        // Input arrives in screen coordinates with y growing downward, so the point is converted
        // into stage space before the hit test and the y check.
        Vector2 coords = stage.screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
        Actor actor = stage.hit(coords.x, coords.y, true);
        //Attacking is possible only if the touch hit no actor and lies above y = 100
        if (coords.y > 100 && GameState.getInstance().isRun() && actor == null) {
            attack();
        }
    }

    private void attack() {
        // The whole matching array, not a single entity, is passed to castAttack.
        ImmutableArray<Entity> entities = engine.getEntitiesFor(Family.one(PlayerComponent.class).get());
        if (entities.size() == 0) { // just for safety
            return;
        }
        EngineWorldWrapper.getInstance().getCharacterTemplate().castAttack(entities);
    }


    public void jump() {
        Entity entity = engine.getEntitiesFor(Family.one(PlayerComponent.class).get()).first();
        StateComponent stateComponent = entity.getComponent(StateComponent.class);
        Player playerAnim = EngineWorldWrapper.getInstance().getPlayerAnimation();
        CharacterTemplate template = EngineWorldWrapper.getInstance().getCharacterTemplate();

        // Blocks a second jump while already in JUMP. set also resets runTime to 0, and velocity.y
        // is set to 400.
        if (stateComponent.get() != State.JUMP) {
            MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
            movementComponent.velocity.y = 400;
            stateComponent.set(State.JUMP);
            playerAnim.setAnimation(template.castJump());
        }
    }

    public void land() {
        StateComponent stateComponent = engine.getEntitiesFor(Family.one(PlayerComponent.class).get()).first().getComponent(StateComponent.class);
        Player playerAnim = EngineWorldWrapper.getInstance().getPlayerAnimation();
        CharacterTemplate template = EngineWorldWrapper.getInstance().getCharacterTemplate();

        // Only a jumping player lands; any other state is left as is, so repeated calls do
        // nothing.
        if (stateComponent.get() == State.JUMP) {
            stateComponent.set(State.RUN);
            playerAnim.setAnimation(template.castRun());
        }
    }
}
