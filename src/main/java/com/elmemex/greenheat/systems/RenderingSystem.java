/*
 * Draws every entity that has both a transform and a texture, once per engine update, on top of
 * the Spriter-animated player. The constructor sets up an 800x480 stretched camera and configures
 * a Player and the shared SpriterAnimator from the world wrapper's character template and
 * character maps. Each update, the base iteration queues entities through processEntity. The queue
 * is then sorted by depth, the animator is drawn, the queued sprites follow, and the queue is
 * emptied.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterAnimator;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.loader.SpriterDataLoader;
import com.brashmonkey.spriter.Data;
import com.elmemex.greenheat.spriter.Player;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.util.Comparator;

public class RenderingSystem extends IteratingSystem {
	private SpriterDataLoader sdl;

	final float WIDTH = 800.0f;
	final float HEIGHT = 480.0f;
	LoggerExt log = LoggerExt.getLogger();

	final float PIXELS_TO_METRES = 50f;

	private ComponentMapper<TextureComponent> textureM;
	private ComponentMapper<AnimationComponent> animM;
	private ComponentMapper<TransformComponent> transformM;

	private Array<Entity> renderQueue;
	private Comparator<Entity> comparator;

	private SpriteBatch batch;
	private OrthographicCamera cam;
	private Viewport viewPort;
	private Player player;

	@SuppressWarnings("unchecked")
	public RenderingSystem(Saquan saquan) {
		super(Family.all(TransformComponent.class, TextureComponent.class)
				.get());

		SpriteBatch batch = saquan.batch;
		textureM = ComponentMapper.getFor(TextureComponent.class);
		animM = ComponentMapper.getFor(AnimationComponent.class);
		transformM = ComponentMapper.getFor(TransformComponent.class);

		renderQueue = new Array<Entity>();

		comparator = new Comparator<Entity>() {
			@Override
			public int compare(Entity entityA, Entity entityB) {
				// Sorts by descending z, so lower z is drawn later and appears on top. With A.z=1
				// and B.z=3 the result is signum(2)=1, which puts A after B. Taking signum before
				// the cast keeps a fractional gap such as 0.4 from truncating to 0.
				return (int) Math.signum(transformM.get(entityB).pos.z
						- transformM.get(entityA).pos.z);
			}
		};

		this.batch = batch;

		cam = new OrthographicCamera();
		viewPort = new StretchViewport(WIDTH, HEIGHT, cam);

		viewPort.apply();
		// Centering the camera at half the viewport size, (400, 240), puts world origin at the
		// screen's bottom-left.
		cam.position.set(cam.viewportWidth / 2, cam.viewportHeight / 2, 0f);

		SpriterHolder.getInstance().loadGraphicsIfNeed();
		SpriterAnimator spriterAnimator = SpriterHolder.getInstance().spriterAnimator;
		Data data = SpriterHolder.getInstance().data;
		// The player uses the first Spriter entity, with only the armor character map applied.
		player = new Player(data.getEntity(0), spriterAnimator);
		player.characterMaps = new com.brashmonkey.spriter.Entity.CharacterMap[] {

				data.getEntity(0).getCharacterMap(
						EngineWorldWrapper.getInstance()
								.getCharMapArmor()) };

		CharacterTemplate.VisualSettings vs = EngineWorldWrapper
				.getInstance().getCharacterTemplate().getVisualSettings();
		float plx = vs.x;
		float ply = vs.y;
		player.setScale(vs.scale);

		player.setPosition(plx, ply);
		// The animator gets the same scale and position as the Player, both taken from the
		// template's visual settings.
		spriterAnimator.setScale(vs.scale, vs.scale);
		spriterAnimator.setPosition(plx, ply);

		// Maps are reset before the armor and weapon maps are added, in that order.
		spriterAnimator.clearCharacterMaps();
		spriterAnimator.addCharacterMap(EngineWorldWrapper.getInstance()
				.getCharMapArmor());
		spriterAnimator.addCharacterMap(EngineWorldWrapper.getInstance()
				.getCharMapWeapon());

		EngineWorldWrapper.getInstance().setPlayerAnimation(player);

	}

	/**
	 * Only drops references. The batch comes from Saquan and is not disposed here.
	 */
	public void dispose() {
		batch = null;
		renderQueue.clear();

		renderQueue = null;
		textureM = null;
		animM = null;
		transformM = null;
		comparator = null;
		cam = null;

		viewPort = null;
		player = null;
		sdl = null;

	}

	@Override
	public void update(float deltaTime) {
		// The base update calls processEntity for each matching entity, so the queue is full
		// before sorting.
		super.update(deltaTime);
		renderQueue.sort(comparator);
		cam.update();
		// The projection must be set before begin so that this frame's camera is used.
		batch.setProjectionMatrix(cam.combined);
		player.update();
		batch.begin();
		SpriterAnimator spriterAnimator = SpriterHolder.getInstance().spriterAnimator;

		spriterAnimator.update(deltaTime);
		// The animator draws first, so every queued sprite lands over it.
		spriterAnimator.draw(batch);

		for (Entity entity : renderQueue) {
			TextureComponent tex = textureM.get(entity);
			AnimationComponent a = animM.get(entity);

			if (!a.isDrawable || tex.region == null)
				continue;

			TransformComponent t = transformM.get(entity);

			float originX, originY = 0;

			// The origin is half the bounds width, and the bounds height plus the animation's
			// vertical offset. Bounds of 40x60 with an offset of 5 give 20 and 65.
			if (t != null)
				originX = t.bounds.width / 2;
			else
				originX = 0;

			if (t != null)
				originY = t.bounds.height + a.boundsOffsetY;
			else
				originY = 0;

			float width = tex.region.getRegionWidth();
			float height = tex.region.getRegionHeight();

			// Half extents, used as the draw origin
			width = width * 0.5f;
			height = height * 0.5f;

			// The player is drawn by the Spriter animator
			if (Mappers.playerMapper.get(entity) != null)
				continue;

			// A 64x32 region is drawn from pos.x-32+originX and rotates about its center. The
			// scale is the transform scale times the animation scale, and the radians are
			// converted to degrees.
			batch.draw(tex.region, t.pos.x - width + originX, t.pos.y - height
					+ originY, (width), (height), (width * 2.0f),
					(height * 2.0f), t.scale.x * a.scale, t.scale.y * a.scale,
					t.rotation * MathUtils.radiansToDegrees);
		}
		batch.end();
		// Clearing lets the next update rebuild the queue from the current entities.
		renderQueue.clear();
	}

	@Override
	public void processEntity(Entity entity, float deltaTime) {
		// Drawing is deferred until update, after the whole queue can be sorted.
		renderQueue.add(entity);

	}

	public OrthographicCamera getCamera() {
		return cam;
	}

	public Viewport getViewport() {
		return viewPort;
	}

}
