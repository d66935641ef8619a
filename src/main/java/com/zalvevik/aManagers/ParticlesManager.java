package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.GameObjects.ParticleEffects;

/**
 * The particle effects of a game world. The glass effect is static so Cell can play it where a
 * broken line's cell was; each new manager makes it again.
 */
public class ParticlesManager {

	// Loaded from effects/glass.p, its image from AssetLoader.menu_atlas.
	public static ParticleEffects glass_particlesManager;

	public ParticlesManager() {
		// Every new manager replaces the static effect without disposing the old one. Older
		// managers then update and draw this new effect.
		glass_particlesManager = new ParticleEffects("glass.p");
	}

	public void update(float delta) {
		glass_particlesManager.update(delta);
	}

	public void draw(SpriteBatch batcher) {
		glass_particlesManager.draw(batcher);
	}

	public void reset() {
		glass_particlesManager.reset();
	}

	public void dispose() {
		glass_particlesManager.dispose();
	}
}
