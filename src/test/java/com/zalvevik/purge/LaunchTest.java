/*
 * Checks the launched activity: its window is full screen, its content layout holds the GL surface
 * view and the banner, the banner's visibility follows the hide and show calls made through
 * MainGame's listener manager, and the splash screen gives way to the main menu.
 */
package com.zalvevik.purge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.Test;

/** The start: AndroidLauncher under its host. README: mvn -B test -Dtest=LaunchTest */
public class LaunchTest extends GameTest {

    @Test
    public void launchesFullScreenWithGameViewAndBannerAndReachableListeners() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup root = activity.findViewById(android.R.id.content);
        RelativeLayout content = (RelativeLayout) root.getChildAt(0);
        // Exactly two children, the GL view first and the banner second; the index-based checks
        // below rely on that order.
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof android.opengl.GLSurfaceView);
        View banner = content.getChildAt(1);
        assertTrue(banner == activity.getAdmobAds().bannerView);

        MainGame.listenerManager.call(ListenerType.HIDE_BANNER_AD);
        assertEquals(View.GONE, banner.getVisibility());
        MainGame.listenerManager.call(ListenerType.SHOW_BANNER_AD);
        assertEquals(View.VISIBLE, banner.getVisibility());

        assertTrue(screen() instanceof SplashScreen);
        // The game's delta times follow the wall clock and run draws frames against it, so the
        // splash must be over within these 2.5 seconds.
        run(2.5f);
        assertTrue(screen() instanceof MainScreen);
    }
}
