package lansabex.com.toyplanesimulator.scenes;

import android.opengl.Matrix;

import java.util.ArrayList;

import lansabex.com.toyplanesimulator.GameRenderer;
import lansabex.com.toyplanesimulator.PlaneMesh;
import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Vector3f;
import lansabex.com.toyplanesimulator.views.GameActivity;

/**
 * The 3D menu in room 3: the selected plane turns on a single stand in front of the camera, and
 * the camera glides between that view and the levels board.
 * Reads from start_scene.obj (model units): {@code stojak} the stand mesh (centred on x/z = 0,
 * bottom at y = 0), and the centres of the points {@code stand} (the stand's foot on the floor),
 * {@code camera} (planes-view eye), {@code boardCamera} (board-view eye) and {@code board}
 * (board-view look-at).
 */
public class StartScene {
    /** Turn speed of the selected plane, degrees per second. */
    private static final float TURN_SPEED = 30f;

    public ArrayList<PlaneMesh> planes = new ArrayList<PlaneMesh>();
    public ArrayList<Vector3f> positions = new ArrayList<Vector3f>();
    public ArrayList<float[]> matrices = new ArrayList<float[]>();
    public ArrayList<Float> distances = new ArrayList<Float>();
    public Mesh stojak;
    public int actualPlane = 0;
    public boolean isOnBoard = false;

    private SceneObjects sceneObjects;
    private Vector3f stand, camera, boardCamera, board;
    private float angle = 0;
    /** Camera glide: 0 at the planes, 1 at the board. */
    private float progress = 0;

    public StartScene(SceneObjects sceneObjects, String obj, String mtl, GameRenderer renderer, GameActivity activity) {
        this.sceneObjects = sceneObjects;
    }

    public void addAircrafts(ArrayList<PlaneMesh> aircrafts) {
        planes.addAll(aircrafts);
    }

    public void load() {
        for (SimpleModel model : sceneObjects.models) {
            Vector3f center = new Vector3f(model.centerX, model.centerY, model.centerZ);
            switch (model.name) {
                case "stojak":
                    stojak = new Mesh();
                    stojak.loadMesh(OBJLoader.simpleModelToModel(model));
                    break;
                case "stand": stand = center; break;
                case "camera": camera = center; break;
                case "boardCamera": boardCamera = center; break;
                case "board": board = center; break;
            }
        }
        for (int i = 0; i < planes.size(); i++) {
            positions.add(new Vector3f());
            float[] m = new float[16];
            Matrix.setIdentityM(m, 0);
            matrices.add(m);
            distances.add(0f);
        }
    }

    public PlaneMesh getPlaneMesh(int i) {
        return planes.get(i);
    }

    public void rotatePlane(float FPS, float ratio) {
        angle = (angle + TURN_SPEED / FPS) % 360f;
    }

    /**
     * Every plane stands on the one stand; only the selected one is on show (distance 1), the
     * others are put away (distance 0).
     */
    public void movePlaneTransform(float FPS, float ratio) {
        float top = stand.y + stojak.getMaxY(1);
        for (int i = 0; i < planes.size(); i++) {
            Mesh body = planes.get(i).meshes.get(0);
            positions.set(i, new Vector3f(stand.x * ratio, stand.y * ratio, stand.z * ratio));
            // The body's bottom rests on the stand top, and it turns about its own centre.
            float[] m = matrices.get(i);
            Matrix.setIdentityM(m, 0);
            Matrix.translateM(m, 0, stand.x * ratio, (top - body.getMinY(1)) * ratio, stand.z * ratio);
            Matrix.rotateM(m, 0, angle, 0, 1, 0);
            Matrix.translateM(m, 0, -body.getX(ratio), 0, -body.getZ(ratio));
            Matrix.scaleM(m, 0, ratio, ratio, ratio);
            distances.set(i, i == actualPlane ? 1f : 0f);
        }
    }

    public Vector3f getCameraPos(float ratio) {
        return lerp(camera, boardCamera, ratio);
    }

    /** Planes view looks at the middle of the selected plane on the stand. */
    public Vector3f getCameraLookAt(float ratio) {
        float planeY = stand.y + stojak.getMaxY(1) + planes.get(actualPlane).meshes.get(0).getSizeY(1) / 2f;
        return lerp(new Vector3f(stand.x, planeY, stand.z), board, ratio);
    }

    public void moveCameraToBoard(float FPS, float ratio) {
        progress += 1f / FPS;
        if (progress >= 1f) {
            progress = 1f;
            isOnBoard = true;
        }
    }

    public void moveCameraFromBoard(float FPS, float ratio) {
        progress -= 1f / FPS;
        if (progress <= 0f) {
            progress = 0f;
            isOnBoard = false;
        }
    }

    public void nextPlane() {
        if (actualPlane + 1 < planes.size()) actualPlane++;
    }

    public void prevPlane() {
        if (actualPlane > 0) actualPlane--;
    }

    public void restart() {
        progress = 0;
        isOnBoard = false;
    }

    /** Point between a (progress 0) and b (progress 1), eased, scaled by ratio. */
    private Vector3f lerp(Vector3f a, Vector3f b, float ratio) {
        float t = progress * progress * (3f - 2f * progress);
        return new Vector3f((a.x + (b.x - a.x) * t) * ratio, (a.y + (b.y - a.y) * t) * ratio,
                (a.z + (b.z - a.z) * t) * ratio);
    }
}
