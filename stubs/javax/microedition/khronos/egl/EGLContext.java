// Stand-in for the device's EGL (renderer): Android's EGLContext reaches EGL through native code,
// which the Robolectric host lacks. This copy comes before android-all on the class path and hands
// out an EGL10 that reports one config and no current context, so libGDX's GL 2.0 check passes.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                    return true;
                }
                // Other boolean calls, eglInitialize too, answer false.
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
