package com.elmemex.greenheat.ai;

/**
 * Base class for mob AI behaviours.
 */

public abstract class AbstractMobBehaviour extends Behaviour{

}
