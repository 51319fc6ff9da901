/*
 * Tests collisions on meshes built from real OBJ resources, with positions written in model units
 * and scaled by the renderer's ratio. Collider.intersectFace returns null when nothing touches, a
 * Collision with angle 0 for a crash, and any other angle for a landing. Door tests call
 * checkIfOpen with a plane position and step calculateAngleOfOpening at 60 per frame to follow the
 * leaf's angle.
 */
package lansabex.com.toyplanesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lansabex.com.toyplanesimulator.engine.Collider;
import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Vector3f;
import lansabex.com.toyplanesimulator.scenes.GameScene;

/** Collider's landing and crash rules against the house, and a door opening, swinging and closing. */
@RunWith(RobolectricTestRunner.class)
public class CollisionTest {
    /**
     * Game starts the activity and plays onSurfaceCreated and onSurfaceChanged, so the renderer's
     * ratio is set before it is read on the next line.
     */
    private final Game game = new Game();
    private final float ratio = game.renderer.ratio;

    private SceneObjects scene(int raw) throws Exception {
        return new OBJLoader(game.activity, raw).sceneObjects;
    }

    /**
     * Room parts and the plane both go through simpleModelToModel, so they reach Collider as the
     * same kind of Mesh.
     */
    private static Mesh mesh(SimpleModel model) {
        Mesh mesh = new Mesh();
        mesh.loadMesh(OBJLoader.simpleModelToModel(model));
        return mesh;
    }

    /**
     * Multiplies each coordinate by ratio, so with ratio 2 at(10, 0.2f, 40) becomes (20, 0.4, 80).
     */
    private Vector3f at(float x, float y, float z) {
        return new Vector3f(x * ratio, y * ratio, z * ratio);
    }

    @Test
    public void touchingTheFloorLandsWhileCeilingAndFurnitureCrash() throws Exception {
        SceneObjects hall = scene(R.raw.hall_2);
        Mesh plane = mesh(scene(R.raw.s0).models.get(0));
        Vector3f level = new Vector3f(0, 0, -1);

        Mesh floor = mesh(hall.floors.get(0));
        // The floor's top is at y 0, so 0.2 above it touches the plane mesh while 3 above does
        // not.
        assertTrue(Collider.intersect(floor, plane, at(10, 0.2f, 40), ratio));
        Collider.Collision landing = Collider.intersectFace(floor, plane, at(10, 0.2f, 40), level, ratio);
        assertTrue("a landing is no crash", landing.angle != 0);
        // posY is expected to be the floor's top height, 0.
        assertEquals(0, landing.posY, 1e-4);
        assertFalse(Collider.intersect(floor, plane, at(10, 3, 40), ratio));

        Mesh shelf = mesh(hall.models.get(1));
        // Half a unit outside the shelf's min-X face, at its centre height and depth; the getters
        // take 1 so the values stay in model units for at to scale.
        Vector3f side = new Vector3f(shelf.getMinX(1) - 0.5f, shelf.getY(1), shelf.getZ(1));
        Vector3f towardIt = Vector3f.rotateXZ(new Vector3f(0, 0, -1), -90, 0);
        assertEquals(0, Collider.intersectFace(shelf, plane, at(side.x, side.y, side.z), towardIt, ratio).angle, 0);
        // Far above the shelf nothing touches, so null comes back rather than a Collision.
        assertNull(Collider.intersectFace(shelf, plane, at(10, 8, 40), towardIt, ratio));
    }

    @Test
    public void everyRoomHoldsAPlaneOnItsFloorAndItsCeilingAndWallsCrashIt() throws Exception {
        GameScene gameScene = game.renderer.gameScene;
        Mesh plane = mesh(scene(R.raw.s0).models.get(0));
        Vector3f towardLowZ = Vector3f.rotateXZ(new Vector3f(0, 0, -1), 180, 0);
        // Every room is checked in turn by the same five assertions.
        int[] rooms = {R.raw.hall_2, R.raw.hall_1, R.raw.kitchen, R.raw.bethroom_1, R.raw.wc,
                R.raw.office, R.raw.bethroom_2, R.raw.hall_2_p, R.raw.bethroom_3, R.raw.bethroom_4};
        for (int raw : rooms) {
            SceneObjects room = scene(raw);
            SimpleModel ceiling = room.ceilings.get(0);
            // A quarter of the way across the ceiling in X and centred in Z: for a ceiling with
            // minX 0 and sizeX 20, x is 5.
            float x = ceiling.minX + ceiling.sizeX / 4, z = ceiling.centerZ;
            // The resource name is the message of each assertion, so a failure names the room.
            String name = game.activity.getResources().getResourceEntryName(raw);
            assertTrue(name, gameScene.checkIsInRoom(room.ceilings, plane, at(x, 0.4f, z), ratio));
            assertTrue(name, Collider.intersectFace(mesh(room.floors.get(0)), plane, at(x, 0.2f, z), towardLowZ, ratio).angle != 0);
            // At 14.6 the plane reaches the ceiling, and touching a ceiling is a crash, angle 0.
            assertEquals(name, 0, Collider.intersectFace(mesh(ceiling), plane, at(x, 14.6f, z), towardLowZ, ratio).angle, 0);
            Mesh walls = mesh(room.models.get(0));
            // 1.5 units in from the ceiling's min-Z edge, the walls mesh is touched and crashes
            // the plane.
            assertEquals(name, 0, Collider.intersectFace(walls, plane, at(x, 5, ceiling.minZ + 1.5f), towardLowZ, ratio).angle, 0);
            // At the room's centre line the walls are out of reach, so no collision at all.
            assertNull(name, Collider.intersectFace(walls, plane, at(x, 5, z), towardLowZ, ratio));
        }
    }

    @Test
    public void aDoorOpensForANearPlaneSwingsToItsLimitAndClosesWhenItLeaves() throws Exception {
        Door door = new Door(game.activity, game.renderer, scene(R.raw.door_hall_2_to_hall_1), "door");
        PlanePhysic plane = new PlanePhysic(game.activity, game.renderer);

        // From the same x, the door must stay shut for a plane above the leaf and for one too far
        // in Z, and open only when it is near and low.
        plane.position = at(12, 14, -6);
        assertFalse("above the leaf", door.checkIfOpen(plane, ratio, 0));
        plane.position = at(12, 3, -30);
        assertFalse("too far", door.checkIfOpen(plane, ratio, 0));
        plane.position = at(12, 3, -6);
        assertTrue(door.checkIfOpen(plane, ratio, 0));

        for (int frame = 0; frame < 20; frame++) {
            door.calculateAngleOfOpening(60);
        }
        // The leaf swings 75/42 degrees per 60 FPS frame, so 20 frames give 75 × 20 / 42 ≈ 35.71
        // degrees times sign.
        assertEquals(75f * 20 / 42 * door.sign, door.doorAngle, 0.01);
        for (int frame = 0; frame < 40; frame++) {
            door.calculateAngleOfOpening(60);
        }
        // Sixty frames in all are past the 42 needed, so the angle is held at exactly 75 times
        // sign.
        assertEquals(75f * door.sign, door.doorAngle, 0);

        plane.position = at(12, 3, -30);
        assertFalse(door.checkIfOpen(plane, ratio, 0));
        // Once the plane has left, one frame brings the angle straight back to 0.
        door.calculateAngleOfOpening(60);
        assertEquals(0, door.doorAngle, 0);
    }

    @Test
    public void aSwungDoorLeavesTheFarSideOfItsDoorwayFree() throws Exception {
        Door door = new Door(game.activity, game.renderer, scene(R.raw.door_hall_2_to_hall_1), "door");
        Mesh plane = mesh(scene(R.raw.s0).models.get(0));
        assertTrue("closed, the leaf blocks the doorway", door.collision(plane, at(9, 3, 0), ratio));
        // The angle is set directly, skipping the swing, to test the fully open leaf.
        door.doorAngle = 75;
        assertFalse(door.collision(plane, at(9, 3, 0), ratio));
        // At x 15 the open leaf still blocks, while at x 9 it no longer does.
        assertTrue("the hinge side stays blocked", door.collision(plane, at(15, 3, 0), ratio));
    }
}
