// Stand-in for the device's GL thread and GPU: the Robolectric host has neither. It plays the GL
// thread on the real AndroidGraphics (surface created, GL 2.0 handed over, surface sized, frames)
// with a GL that draws nothing and answers just enough for shaders, textures and version checks.
package device;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GlThread {
    public static final int WIDTH = 480, HEIGHT = 800;

    private static final Object GL = Proxy.newProxyInstance(GlThread.class.getClassLoader(),
            new Class<?>[] {GL20.class, GL10.class}, (proxy, method, args) -> {
                String name = method.getName();
                Class<?> type = method.getReturnType();
                // Every queried parameter is written as 1, whatever is asked; a real GL answers
                // each parameter on its own.
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) ((IntBuffer) args[2]).put(0, 1);
                if (name.equals("glGetString")) return "OpenGL ES 2.0";
                if (type == String.class) return "";
                // Every shader, program and texture gets name 1 here; a real GL hands out distinct
                // names.
                if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.equals("glGenTexture")) return 1;
                if (type == int.class) return 0;
                if (type == boolean.class) return false;
                if (type == float.class) return 0f;
                return null;
            });

    private GlThread() {
    }

    private static AndroidGraphics graphics() {
        return (AndroidGraphics) Gdx.graphics;
    }

    /** Creates and sizes the surface: this runs the game's create() and resize(). */
    public static void start() {
        graphics().onSurfaceCreated((GL10) GL, null);
        graphics().setGL20((GL20) GL);
        graphics().onSurfaceChanged((GL10) GL, WIDTH, HEIGHT);
    }

    /** Draws the given number of frames: posted runnables, input, then render(). */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) graphics().onDrawFrame((GL10) GL);
    }

    /** Runs a call that waits for the GL thread (such as the activity's pause) while frames are drawn beside it. */
    public static void whileDrawing(Runnable call) {
        Thread drawer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                frames(1);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        drawer.start();
        try {
            call.run();
        } finally {
            drawer.interrupt();
        }
    }
}
