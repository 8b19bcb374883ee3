/*
 * Loads a TextureAtlas through AssetManager in two steps. getDependencies parses the atlas file
 * and returns one Texture descriptor per page. load, called after those textures are loaded,
 * attaches them to the pages and builds the atlas. The parsed data is held in a field between the
 * two calls, so one instance handles one atlas at a time.
 */
package com.elmemex.greenheat.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class SaquanAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
	TextureAtlas.TextureAtlasData data;

	public static class TextureAtlasParameter extends AssetLoaderParameters<TextureAtlas> {
		/** whether to flip the texture atlas vertically **/
		public boolean flip = false;

		public TextureAtlasParameter() {
		}

		public TextureAtlasParameter(boolean flip) {
			this.flip = flip;
		}
	}

	public SaquanAtlasLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public TextureAtlas load (AssetManager assetManager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			// Page paths are looked up with backslashes turned into forward slashes, e.g.
			// pages\a.png becomes pages/a.png, so the key uses forward slashes only.
			page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}

		TextureAtlas atlas = new TextureAtlas(data);

		// Clearing the field means getDependencies must run again before the next load.
		data = null;
		return atlas;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle atlasFile, TextureAtlasLoader.TextureAtlasParameter parameter) {
		// Page image paths are resolved against the atlas file's own directory; a null parameter
		// means no flip.
		FileHandle imgDir = atlasFile.parent();

		if (parameter != null)
			data = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, parameter.flip);
		else {
			data = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, false);
		}

		Array<AssetDescriptor> dependencies = new Array();
		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
			// Each texture is requested with its page's own format, mipmap and filter settings.
			params.format = page.format;
			params.genMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
		}

		return dependencies;
	}
}
