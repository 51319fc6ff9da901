/*
 * Loads three plane OBJs and the start scene OBJ into a StartScene, then drives it with the
 * selection calls and per-frame steps at 60 FPS with a scale of 1.5. Planes are added before load.
 * Tests read the scene's public state: actualPlane, distances, matrices, positions, isOnBoard and
 * getCameraPos.
 */
package lansabex.com.toyplanesimulator.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import lansabex.com.toyplanesimulator.PlaneMesh;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.Texture;
import lansabex.com.toyplanesimulator.engine.Textures;
import lansabex.com.toyplanesimulator.engine.Vector3f;

/** The showroom: selection bounds, the selected plane on its stand, the glide to the board and back. */
@RunWith(RobolectricTestRunner.class)
public class StartSceneTest {
    private static final float RATIO = 1.5f;
    private StartScene scene;

    @Before
    public void load() throws Exception {
        Textures textures = new Textures();
        // A single texture, Atlas_2 with id 1, is registered for the planes to load against.
        textures.addTexture("Atlas_2", new Texture(1));
        ArrayList<PlaneMesh> planes = new ArrayList<>();
        for (int raw : new int[] {R.raw.s0, R.raw.s1, R.raw.s2}) {
            PlaneMesh plane = new PlaneMesh(new OBJLoader(RuntimeEnvironment.getApplication(), raw).sceneObjects, "", "", null);
            plane.load(textures);
            planes.add(plane);
        }
        scene = new StartScene(new OBJLoader(RuntimeEnvironment.getApplication(), R.raw.start_scene).sceneObjects, "", "", null, null);
        scene.addAircrafts(planes);
        scene.load();
    }

    @Test
    public void nextAndPreviousStayWithinThePlanes() {
        // Going back from the first plane stays at 0, and three steps forward from there stop at
        // the last index, 2.
        scene.prevPlane();
        assertEquals(0, scene.actualPlane);
        scene.nextPlane();
        scene.nextPlane();
        scene.nextPlane();
        assertEquals(2, scene.actualPlane);
        scene.prevPlane();
        assertEquals(1, scene.actualPlane);
    }

    @Test
    public void onlyTheSelectedPlaneStandsOnTheStand() {
        scene.nextPlane();
        // One frame after selecting plane 1, only its distance is positive and the others stay at
        // or below 0.
        scene.movePlaneTransform(60, RATIO);
        assertTrue(scene.distances.get(1) > 0);
        assertTrue(scene.distances.get(0) <= 0);
        assertTrue(scene.distances.get(2) <= 0);
        float[] m = scene.matrices.get(1);
        float bottom = scene.getPlaneMesh(1).meshes.get(0).getMinY(1);
        float standTop = scene.positions.get(1).y + scene.stojak.getMaxY(RATIO);
        // In the column-major matrix m[13] is the y translation and m[5] the y scale, so this is
        // the height of the mesh's lowest point, which must sit on the stand's top.
        assertEquals(standTop, m[13] + m[5] * bottom, 1e-3);
    }

    @Test
    public void theCameraGlidesToTheBoardInAboutASecondAndBack() {
        Vector3f planesView = scene.getCameraPos(RATIO);
        // After 55 frames the camera is still gliding toward the board, and ten more frames, 65 in
        // all, bring it there.
        for (int frame = 0; frame < 55; frame++) {
            scene.moveCameraToBoard(60, RATIO);
        }
        assertFalse(scene.isOnBoard);
        Vector3f halfway = scene.getCameraPos(RATIO);
        for (int frame = 0; frame < 10; frame++) {
            scene.moveCameraToBoard(60, RATIO);
        }
        assertTrue(scene.isOnBoard);
        assertTrue(Vector3f.Distance(planesView, halfway) < Vector3f.Distance(planesView, scene.getCameraPos(RATIO)));
        // Gliding back takes the same 65 frames and ends exactly at the starting view.
        for (int frame = 0; frame < 65; frame++) {
            scene.moveCameraFromBoard(60, RATIO);
        }
        assertFalse(scene.isOnBoard);
        assertEquals(0, Vector3f.Distance(planesView, scene.getCameraPos(RATIO)), 1e-4);
    }
}
