/*
 * Pools copies of one particle effect, loaded from the internal effects folder with images from
 * the menu atlas. setParticleEffect places a pooled copy in the active list, and update advances
 * each copy and returns finished ones to the pool. draw renders what is active and reset returns
 * all copies. update must run each frame for effects to finish and be freed.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.ZBHelpers.AssetLoader;

public class ParticleEffects {

	private ParticleEffectPool pool;
	private ParticleEffect prototype;
	private Array<PooledEffect> effects;

	public ParticleEffects(String fileName) {
		initParticles(fileName);
	}

	private void initParticles(String fileName) {

		prototype = new ParticleEffect();
		prototype.load(Gdx.files.internal("effects/" + fileName), AssetLoader.menu_atlas);
		prototype.start();

		// Starts with no free effects and keeps at most 50 for reuse.
		pool = new ParticleEffectPool(prototype, 0, 50);

		effects = new Array<PooledEffect>();
	}

	public void draw(SpriteBatch batcher) {
		for (PooledEffect effect : effects) {
			effect.draw(batcher);
		}
	}

	public void setParticleEffect(float x, float y) {

		PooledEffect effect = pool.obtain();
		effect.setPosition(x, y);
		effects.add(effect);
	}

	/**
	 * Iterates backwards, as reset does, so removing a finished effect skips none after it.
	 */
	public void update(float delta) {
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect effect = effects.get(i);
			effect.update(delta);
			if (effect.isComplete()) {
				effect.free();
				effects.removeIndex(i);
			}
		}

	}
 
	public void dispose() {
		prototype.dispose();
	}

	public void reset() {
		// iterate backwards so removing does not skip effects
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect effect = effects.get(i);
			effect.free();
			effects.removeIndex(i);
		}

	}

}
