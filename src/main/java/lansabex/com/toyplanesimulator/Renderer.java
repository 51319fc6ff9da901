/*
 * Declares a package-private constructor and two methods, all with empty bodies.
 */
package lansabex.com.toyplanesimulator;

public class Renderer {
    Renderer() {
    }

    public void proper() {
    }

    public void createShadowFBO() {
    }
}
