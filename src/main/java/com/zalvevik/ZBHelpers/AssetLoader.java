/*
 * Static store for the game's shared assets. load creates fonts, textures, an atlas and skin,
 * music and sounds in public static fields, and dispose releases every disposable one, so load
 * must run before any field is read and before dispose. load also starts Constants and
 * PrefsLoader's preferences. The class also holds a small modular-exponentiation code for scores
 * and a generic in-place array shuffle.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Random;

public class AssetLoader {
    public static String CurrentMenu;
    public static TextureAtlas menu_atlas;

    public static TextureRegion logo;
    public static Texture logoTexture;

    public static BitmapFont font, whiteFont, shadow;
    public static BitmapFont font28, font20;
    public static BitmapFont font_black;
    public static BitmapFont font_white;

    public static Music menuMusic;
    public static Texture background;
    public static Texture coming_soon;

    public static Sound glass_break_sound;
    public static Sound click_sound;
    public static Sound tick_sound;
    public static Sound bubble_sound;
    public static Sound woosh_sound;
    public static Sound lock_sound;
    public static Sound level_cleared_sound;
    public static Sound level_lost_sound;

    public static Skin skin;

    public static void load() {
        Constants.init();

        // One FreeType generator produces three Arial sizes by changing fontParameter.size between
        // calls. It is disposed once all three exist, and the generated fonts keep their own glyph
        // textures, which then get linear filtering.
        FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font/arial.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        fontParameter.size = 16;
        font_black = fontGenerator.generateFont(fontParameter);
        fontParameter.size = 28;
        font28 = fontGenerator.generateFont(fontParameter);

        fontParameter.size = 20;
        font20 = fontGenerator.generateFont(fontParameter);

        fontGenerator.dispose();

        font_black.getRegion().getTexture()
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font28.getRegion().getTexture()
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font20.getRegion().getTexture()
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        font_white = new BitmapFont(
                Gdx.files.internal("font/courier_new_white.fnt"), false);

        menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sfx/loop.mp3"));
        menuMusic.setLooping(true);

        menu_atlas = new TextureAtlas(Gdx.files.internal("ui/spritesheet.atlas"));

        skin = new Skin(Gdx.files.internal("ui/menuSkin.json"), menu_atlas);

        logoTexture = new Texture(Gdx.files.internal("ui/logo.png"));
        logoTexture.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        background = new Texture(Gdx.files.internal("ui/background.png"));
        background.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        coming_soon = new Texture(Gdx.files.internal("ui/coming_soon.png"));
        coming_soon.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The logo region is the 512 by 256 area at the texture's top-left. It shares logoTexture,
        // so only the texture is disposed.
        logo = new TextureRegion(logoTexture, 0, 0, 512, 256);

        tick_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/tick.mp3"));
        bubble_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/bubble.mp3"));

        woosh_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/woosh.mp3"));
        click_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/click.mp3"));
        lock_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/lock_sound.mp3"));
        level_cleared_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/level_completed.mp3"));
        level_lost_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/levelLostSound.mp3"));
        glass_break_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/glass1.mp3"));

        font = new BitmapFont(Gdx.files.internal("data/text.fnt"));
        // The negative y scale flips these fonts' glyphs vertically, and factors such as 0.25 and
        // 0.1 shrink them from their native size.
        font.getData().setScale(.25f, -.25f);

        whiteFont = new BitmapFont(Gdx.files.internal("data/whitetext.fnt"));
        whiteFont.getData().setScale(.1f, -.1f);

        shadow = new BitmapFont(Gdx.files.internal("data/shadow.fnt"));
        shadow.getData().setScale(.25f, -.25f);

        // prefs is assigned before initialize runs. The preference name must stay the same for
        // earlier saved data to be found.
        PrefsLoader.prefs = Gdx.app.getPreferences("Purge121");
        PrefsLoader.initialize();
    }

    public static void dispose() {
        logoTexture.dispose();
        background.dispose();
        coming_soon.dispose();

        menu_atlas.dispose();

        font28.dispose();
        font20.dispose();
        menuMusic.dispose();

        glass_break_sound.dispose();

        tick_sound.dispose();
        bubble_sound.dispose();

        click_sound.dispose();
        lock_sound.dispose();
        level_cleared_sound.dispose();
        level_lost_sound.dispose();
        woosh_sound.dispose();

        font_white.dispose();
        whiteFont.dispose();

        font_black.dispose();
        font.dispose();
        shadow.dispose();

        skin.dispose();
    }

    /**
     * Shared static key fields; encrypt and decrypt overwrite them on every call.
     */
    static long primeP ;      // prime factor
    static long primeQ ;      // prime factor
    static long modulus ;     // modulus
    static long publicExponent ;  // public exponent
    static long privateExponent ; // private exponent

    static long spareValue;
    static long spareCount;

    /**
     * Sets modulus 31 × 37 = 1147 and exponent 7, then returns score^7 mod 1147; for example,
     * encrypt(2) = 128. Inputs are reduced modulo 1147, so scores that differ by a multiple of
     * 1147 give the same code.
     */
    public static long encrypt(long score) {
        primeQ = 37;
        primeP = 31;

        modulus = primeP * primeQ;

        publicExponent = 7;
        privateExponent = 463;

        return modexp(score, publicExponent, modulus);
    }

    /**
     * Multiplies by message once per unit of exponent and reduces after each step. It therefore
     * takes exponent iterations (463 for decrypt) and returns 1 when exponent is 0. result stays
     * below modulus, so each product fits in a long as long as message × modulus does.
     */
    public static long modexp(long message, long exponent, long modulus) {
        long result = 1;

        for (long step = 0; step < exponent; step++) {
            result = (result * message) % modulus;
        }
        return result;
    }

    /**
     * 463 undoes exponent 7: the totient is 30 × 36 = 1080, and 7 × 463 = 3241 = 3 × 1080 + 1. So
     * decrypt(encrypt(s)) returns s for 0 ≤ s < 1147; for example, 128 comes back as 2.
     */
    public long decrypt(long code) {
        primeQ = 37;
        primeP = 31;

        modulus = primeP * primeQ;

        publicExponent = 7;
        privateExponent = 463;

        return modexp(code, privateExponent, modulus);
    }

    /**
     * Fisher–Yates shuffle in place. It walks from the last index down and swaps each slot with a
     * random index at or below it, using a new Random on every call. Arrays of length 0 or 1 are
     * left untouched.
     */
    public static <E> void shuffleArray(E[] ar)
    {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            E a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }
}
