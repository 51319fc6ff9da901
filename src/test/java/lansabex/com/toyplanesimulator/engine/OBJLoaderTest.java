/*
 * Reads real OBJ resources through OBJLoader and checks what lands in SceneObjects: the groups
 * models are sorted into by name, a model's bounds, triangles, normals and texture name, and that
 * every OBJ file carries texture coordinates and tangents. Two tests cover loading: a
 * ModelResource that loads and serializes its objects, and Game frames that advance the progress
 * bar one resource per frame.
 */
package lansabex.com.toyplanesimulator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import lansabex.com.toyplanesimulator.Game;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.resources.ModelResource;

/** Reading the OBJ models: names, sorting, bounds, triangles, normals and texture names; loading them. */
@RunWith(RobolectricTestRunner.class)
public class OBJLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRoomIsSortedByNameWithItsBoundsTrianglesAndTextures() throws Exception {
        // hall_2 splits into one floor, a ceiling, a ceiling light, two models starting with Walls
        // and no light points.
        SceneObjects hall = new OBJLoader(context, R.raw.hall_2).sceneObjects;
        assertEquals(1, hall.floors.size());
        assertEquals("Ceiling", hall.ceilings.get(0).name);
        assertEquals("CeilingLight", hall.ceilingsLight.get(0).name);
        assertEquals("Walls", hall.models.get(0).name);
        assertEquals(2, hall.models.size());
        assertEquals(0, hall.light.size());

        SimpleModel floor = hall.floors.get(0);
        assertEquals("Atlas_1", floor.textureName);
        assertEquals(0, floor.minX, 0);
        assertEquals(20, floor.maxX, 0);
        assertEquals(0, floor.maxY, 0);
        // A Z size of 80 centred at 40 puts the floor between z 0 and z 80.
        assertEquals(80, floor.sizeZ, 0);
        assertEquals(40, floor.centerZ, 0);
        // The floor is a box: 6 faces of 2 triangles each give 12, and 12 × 3 corners × 3 floats
        // give 108 vertex floats.
        assertEquals(12, floor.triangles.size());
        assertEquals(12, floor.normalsList.size());
        assertEquals(36 * 3, floor.vertices.length);
        // normalsList is indexed like triangles: triangles with all three corners at y 0 must have
        // a normal y above 0.9, the rest must not.
        for (int i = 0; i < floor.triangles.size(); i++) {
            Triangle t = floor.triangles.get(i);
            boolean top = t.getPointA().y == 0 && t.getPointB().y == 0 && t.getPointC().y == 0;
            assertEquals("the top faces up, the others don't", top, floor.normalsList.get(i).y > 0.9f);
        }

        // Converting keeps the sizes and the very same triangle list, with centerId at the origin.
        Model model = OBJLoader.simpleModelToModel(floor);
        assertEquals(20, model.sizeX, 0);
        assertEquals(floor.triangles, model.triangles);
        assertEquals(0, Vector3f.Length(model.centerId), 0);
    }

    @Test
    public void everyModelHasATextureCoordinateOnEachCornerAndTangents() throws Exception {
        TypedValue file = new TypedValue();
        // Walks every static field of R.raw, keeping only resources whose file name ends in .obj,
        // so new models are covered automatically.
        for (Field field : R.raw.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            context.getResources().getValue(field.getInt(null), file, true);
            if (!file.string.toString().endsWith(".obj")) {
                continue;
            }
            SceneObjects objects = new OBJLoader(context, field.getInt(null)).sceneObjects;
            for (List<SimpleModel> group : Arrays.asList(objects.models, objects.floors, objects.ceilings, objects.ceilingsLight, objects.light)) {
                for (SimpleModel model : group) {
                    String name = field.getName() + " " + model.name;
                    // Two texture floats for every three position floats: 108 vertex floats, that
                    // is 36 corners, need 72 texture floats.
                    assertEquals(name, model.vertices.length / 3 * 2, model.textures.length);
                    float sum = 0;
                    for (float t : model.tangents) {
                        sum += Math.abs(t);
                    }
                    // The tangents must not be all zero.
                    assertTrue(name, sum > 0);
                }
            }
        }
    }

    @Test
    public void lightPointsAndPlanePartsKeepTheirOwnGroups() throws Exception {
        // light_hall2 fills only the light group, at least one point, and no models.
        SceneObjects lights = new OBJLoader(context, R.raw.light_hall2).sceneObjects;
        assertTrue(lights.light.size() >= 1);
        assertEquals(0, lights.models.size());
        // The s0 plane has three parts, with Body first, textured samolot2 and 2.4 wide.
        SceneObjects plane = new OBJLoader(context, R.raw.s0).sceneObjects;
        assertEquals("Body", plane.models.get(0).name);
        assertEquals("samolot2", plane.models.get(0).textureName);
        assertEquals(2.4f, plane.models.get(0).sizeX, 1e-4);
        assertEquals(3, plane.models.size());
    }

    @Test
    public void aModelResourceLoadsOnceAndSerializesWhatItRead() throws Exception {
        ModelResource resource = new ModelResource(context, R.raw.circle);
        // Nothing is read until load is called.
        assertNull(resource.getSceneObjects());
        resource.load();
        assertTrue(resource.isLoaded());
        resource.serialize(context);
        // serialize writes the objects to the app's private file named circle, which is read back
        // here with Java serialization.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("circle"))) {
            SceneObjects read = (SceneObjects) in.readObject();
            // Only counts and the first model's name and triangle count are compared, not every
            // value.
            assertEquals(resource.getSceneObjects().models.size(), read.models.size());
            assertEquals(resource.getSceneObjects().models.get(0).name, read.models.get(0).name);
            assertEquals(resource.getSceneObjects().models.get(0).triangles.size(), read.models.get(0).triangles.size());
        }
    }

    @Test
    public void resourcesLoadOneAFrameAndFillTheBar() {
        Game game = new Game();
        // The first frame shows the bar, and its max is the total of resources to load.
        game.frame();
        ProgressBar bar = (ProgressBar) game.shown(R.id.progressBar);
        int total = bar.getMax();
        assertEquals(0, bar.getProgress());
        game.frames(10);
        // Ten frames load ten resources, and the total does not change along the way.
        assertEquals(10, bar.getProgress());
        assertEquals(total, bar.getMax());
        // Playing as many frames again as the total is more than enough to finish, so the bar ends
        // full.
        game.frames(total);
        assertEquals(bar.getMax(), bar.getProgress());
    }
}
