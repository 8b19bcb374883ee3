// Stand-in for the libGDX Spriter runtime (spookygames gdx-spriter) SpriterDataLoader, which no
// registry serves. The game only names it as a field type; the work goes to com.github.trixt0r:Spriter 1.1.
package com.elmemex.greenheat.net.spookygames.gdx.spriter.loader;

/**
 * Empty here, unlike the library's loader class.
 */
public class SpriterDataLoader {
}
