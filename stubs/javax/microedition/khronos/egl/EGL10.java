// Stand-in for the device's EGL 1.0 interface (renderer): Android's copy builds its constants through
// native code, which the Robolectric host lacks. Only what libGDX's start-up calls is here.
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
    Object EGL_DEFAULT_DISPLAY = null;

    EGLDisplay eglGetDisplay(Object nativeDisplay);

    boolean eglInitialize(EGLDisplay display, int[] version);

    boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count);

    boolean eglTerminate(EGLDisplay display);

    EGLContext eglGetCurrentContext();

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);
}
