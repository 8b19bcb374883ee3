/*
 * Holds one Ashley ComponentMapper for each component class that the game's systems read, each
 * created once as a shared static constant. Building a mapper resolves its class to a component
 * index, so get(entity) is a direct indexed lookup instead of a search by class. Systems read
 * components through these fields, and getSpellComponent wraps the spell lookup for callers that
 * only hold an Entity. get returns null when the entity lacks that component, so callers must
 * check the result wherever the component is optional.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.ArtificialComponent;
import com.elmemex.greenheat.components.BackgroundComponent;
import com.elmemex.greenheat.components.BuffComponent;
import com.elmemex.greenheat.components.CasterComponent;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.components.DebuffComponent;
import com.elmemex.greenheat.components.DropComponent;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.ExplosiveComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.components.RadioactiveComponent;
import com.elmemex.greenheat.components.RangeAttackComponent;
import com.elmemex.greenheat.components.SelfBuffComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TeleportationComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.components.SpellAnimationComponent;
import com.elmemex.greenheat.skills.components.SpellComponent;
import com.elmemex.greenheat.skills.components.SpellDamageComponent;
import com.elmemex.greenheat.skills.components.SpellStateComponent;
import com.elmemex.greenheat.skills.passives.PassiveHolderComponent;

/**
 * Holds only static members, so no instance is needed to use it.
 */
public final class Mappers {

    /**
     * getFor binds the mapper to the component type's index, giving the type that index when the
     * class loads.
     */
    public static final ComponentMapper<PlayerComponent> playerMapper
            = ComponentMapper.getFor(PlayerComponent.class);

    public static final ComponentMapper<EnemyComponent> enemyMapper
            = ComponentMapper.getFor(EnemyComponent.class);

    public static final ComponentMapper<CasterComponent> casterMapper
            = ComponentMapper.getFor(CasterComponent.class);

    public static final ComponentMapper<DMGComponent> dmgMapper
            = ComponentMapper.getFor(DMGComponent.class);

    public static final ComponentMapper<ExplosiveComponent> explosiveMapper
            = ComponentMapper.getFor(ExplosiveComponent.class);

    public static final ComponentMapper<AnimationComponent> animationMapper
            = ComponentMapper.getFor(AnimationComponent.class);

    public static final ComponentMapper<TransformComponent> transformMapper
            = ComponentMapper.getFor(TransformComponent.class);

    public static final ComponentMapper<MovementComponent> movementMapper
            = ComponentMapper.getFor(MovementComponent.class);

    public static final ComponentMapper<StateComponent> stateMapper =
            ComponentMapper.getFor(StateComponent.class);

    public static final ComponentMapper<HPComponent> hpMapper
            = ComponentMapper.getFor(HPComponent.class);

    public static final ComponentMapper<BackgroundComponent> backgroundMapper
            = ComponentMapper.getFor(BackgroundComponent.class);

    public static final ComponentMapper<TeleportationComponent> teleportMapper
            = ComponentMapper.getFor(TeleportationComponent.class);

    public static final ComponentMapper<RadiationComponent> radiationMapper
            = ComponentMapper.getFor(RadiationComponent.class);

    public static final ComponentMapper<RadioactiveComponent> radioactiveMapper
            = ComponentMapper.getFor(RadioactiveComponent.class);

    public static final ComponentMapper<PassiveHolderComponent> passiveHolderMapper
            = ComponentMapper.getFor(PassiveHolderComponent.class);

    public static final ComponentMapper<DropComponent> dropMapper
            = ComponentMapper.getFor(DropComponent.class);

    public static final ComponentMapper<ArtificialComponent> artificialMapper
            = ComponentMapper.getFor(ArtificialComponent.class);

    public static final ComponentMapper<RangeAttackComponent> rangeAttackMapper
            = ComponentMapper.getFor(RangeAttackComponent.class);

    public static final ComponentMapper<SpellComponent> spellMapper
            = ComponentMapper.getFor(SpellComponent.class);

    /**
     * SpellData must itself be an Ashley Component, since getFor accepts only Component classes,
     * so spell data is attached to entities like any other component.
     */
    public static final ComponentMapper<SpellData> spellDataMapper
            = ComponentMapper.getFor(SpellData.class);

    public static final ComponentMapper<BuffComponent> buffMapper
            = ComponentMapper.getFor(BuffComponent.class);

    public static final ComponentMapper<DebuffComponent> debuffMapper
            = ComponentMapper.getFor(DebuffComponent.class);

    public static final ComponentMapper<SelfBuffComponent> selfBuffMapper
            = ComponentMapper.getFor(SelfBuffComponent.class);

    /**
     * The spell mappers read component classes from the skills packages that are separate from the
     * character ones above, such as SpellStateComponent beside StateComponent, so each needs its
     * own mapper.
     */
    public static final ComponentMapper<SpellDamageComponent> spellDamageMapper
            = ComponentMapper.getFor(SpellDamageComponent.class);

    public static final ComponentMapper<SpellAnimationComponent> spellAnimationMapper
            = ComponentMapper.getFor(SpellAnimationComponent.class);


    public static final ComponentMapper<SpellStateComponent> spellStateMapper
            = ComponentMapper.getFor(SpellStateComponent.class);

    /**
     * Same as spellMapper.get(entity): returns the SpellComponent, or null if the entity has none.
     */
    public static SpellComponent getSpellComponent(Entity entity) {
        return spellMapper.get(entity);
    }
}
