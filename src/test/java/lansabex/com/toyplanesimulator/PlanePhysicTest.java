/*
 * Checks PlanePhysic by flying planes frame by frame with move(60), each plane starting at (10, 5,
 * 10) model units scaled by ratio. Headings follow the convention that 0 flies +z and 90 flies -x.
 * setPercente takes the horizontal stick first and the vertical second, with a negative vertical
 * value climbing. setPercenteThrottle sets the lever, and actualPercenteThrottle follows it at the
 * acceleration rate.
 */
package lansabex.com.toyplanesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lansabex.com.toyplanesimulator.engine.Vector3f;

/** The flight model's rules, in the angle convention of the models, bullets and start flags. */
@RunWith(RobolectricTestRunner.class)
public class PlanePhysicTest {
    private final Game game = new Game();
    private final float ratio = game.renderer.ratio;

    /**
     * The third and fourth setPlaneAttr values are the same for every plane here, so only speed,
     * acceleration and heading differ between tests.
     */
    private PlanePhysic plane(float speed, float acceleration, float heading) {
        PlanePhysic plane = new PlanePhysic(game.activity, game.renderer);
        plane.setPlaneAttr(speed, acceleration, 0.4f, 0.0f);
        plane.angle = heading;
        plane.position = new Vector3f(10 * ratio, 5 * ratio, 10 * ratio);
        return plane;
    }

    /**
     * Runs seconds × 60 frames at 60 FPS, so 0.5 seconds is 30 calls.
     */
    private static void fly(PlanePhysic plane, float seconds) {
        for (int frame = 0; frame < seconds * 60; frame++) {
            plane.move(60);
        }
    }

    /**
     * The start is copied first because plane.position is the object move updates.
     */
    private static Vector3f moved(PlanePhysic plane, float seconds) {
        Vector3f start = new Vector3f(plane.position.x, plane.position.y, plane.position.z);
        fly(plane, seconds);
        return Vector3f.VectorOfTwoPoints(start, plane.position);
    }

    @Test
    public void centredStickFliesStraightAndLevelTowardWhatAngleYAimsAt() {
        // AngleY gives the heading from the origin toward (-3, 0, -4), so the flight should line
        // up with that vector.
        Vector3f toFlag = new Vector3f(-3, 0, -4);
        PlanePhysic plane = plane(0.3f, 0.4f, Vector3f.AngleY(new Vector3f(0, 0, 0), toFlag));
        plane.setPercenteThrottle(1);
        Vector3f way = moved(plane, 2);
        // With a centred stick the height must not change at all over 120 frames, not even by
        // rounding.
        assertEquals(0, way.y, 0);
        assertEquals(0, Vector3f.Angle(way, toFlag), 0.1);
        assertEquals(0, plane.turnAngle, 0);
        assertEquals(0, plane.turnVerticalAngle, 0);
    }

    @Test
    public void theStickTurnsAndClimbsEachWay() {
        PlanePhysic right = plane(0.3f, 0.4f, 0);
        right.setPercenteThrottle(1);
        // Full right stick with no pitch input; the next two assertions read the right turn in
        // both position and turnAngle.
        right.setPercente(100, 0);
        Vector3f toRight = moved(right, 0.5f);
        assertTrue("heading 0 flies +z, so right is -x", toRight.x < 0);
        assertTrue(right.turnAngle < 0);

        PlanePhysic left = plane(0.3f, 0.4f, 0);
        left.setPercenteThrottle(1);
        left.setPercente(-100, 0);
        assertTrue(moved(left, 0.5f).x > 0);

        PlanePhysic up = plane(0.3f, 0.4f, 0);
        up.setPercenteThrottle(1);
        // A negative vertical value climbs, and turnVerticalAngle then turns positive.
        up.setPercente(0, -100);
        assertTrue(moved(up, 0.5f).y > 0);
        assertTrue("the nose is drawn up", up.turnVerticalAngle > 0);

        PlanePhysic down = plane(0.3f, 0.4f, 0);
        down.setPercenteThrottle(1);
        down.setPercente(0, 100);
        assertTrue(moved(down, 0.5f).y < 0);
    }

    @Test
    public void aLandedPlaneDoesNotDiveIntoItsSurface() {
        PlanePhysic plane = plane(0.3f, 0.4f, 0);
        plane.setPercenteThrottle(1);
        plane.setPercente(0, 100);
        for (int frame = 0; frame < 30; frame++) {
            // The flag is set again before every frame so each move is a landed one; with the
            // stick fully down the height must stay exactly the same.
            plane.landing = true;
            float y = plane.position.y;
            plane.move(60);
            assertEquals(y, plane.position.y, 0);
        }
    }

    @Test
    public void theEngineFollowsTheLeverAtTheAccelerationRate() {
        PlanePhysic slow = plane(0.3f, 0.0f, 0);
        PlanePhysic quick = plane(0.3f, 1.0f, 0);
        slow.setPercenteThrottle(1);
        quick.setPercenteThrottle(1);
        fly(slow, 0.5f);
        fly(quick, 0.5f);
        // Acceleration 0 against 1 over 30 frames: the quick engine must be more than twice as far
        // along.
        assertTrue(quick.actualPercenteThrottle > 2 * slow.actualPercenteThrottle);
        fly(quick, 1);
        // After 1.5 seconds in all the quick engine has reached the lever, exactly 1.
        assertEquals(1, quick.actualPercenteThrottle, 0);

        PlanePhysic idle = plane(0.3f, 1.0f, 0);
        // The lever was never moved, so the plane covers no distance in a second.
        assertEquals(0, Vector3f.Length(moved(idle, 1)), 0);
    }

    @Test
    public void topSpeedGrowsWithTheSpeedStat() {
        // The first second lets both reach top speed; the second second is measured, and 24 / 12.8
        // = 1.875 is the expected ratio.
        PlanePhysic s0 = plane(0.3f, 1, 0);
        PlanePhysic s6 = plane(1.0f, 1, 0);
        s0.setPercenteThrottle(1);
        s6.setPercenteThrottle(1);
        fly(s0, 1);
        fly(s6, 1);
        float slow = Vector3f.Length(moved(s0, 1));
        float fast = Vector3f.Length(moved(s6, 1));
        assertEquals(24f / 12.8f, fast / slow, 0.01);
    }

    @Test
    public void theCameraFollowsBehindAndAbove() {
        PlanePhysic plane = plane(0.3f, 0.4f, 90);
        plane.setPercenteThrottle(1);
        fly(plane, 1);
        assertTrue("heading 90 flies -x, so the camera is at +x", plane.vector.x > plane.position.x);
        assertTrue(plane.vector.y > plane.position.y);
        // The look-at point lies ahead along -x, opposite the camera.
        assertTrue(plane.lookAt.x < plane.position.x);
    }

    @Test
    public void aBulletLeavesTheNoseAndFliesThePlanesWay() {
        // Heading 37 is an arbitrary angle off the axes, and 0.3 seconds of climb is 18 frames.
        PlanePhysic plane = plane(0.3f, 0.4f, 37);
        plane.setPercenteThrottle(1);
        plane.setPercente(0, -100);
        fly(plane, 0.3f);
        // direction maps to the world motion with y and z negated: a direction of (0.1, -0.3,
        // -0.9) is a motion of (0.1, 0.3, 0.9).
        Vector3f motion = new Vector3f(plane.direction.x, -plane.direction.y, -plane.direction.z);
        assertTrue("climbing", motion.y > 0.2f);
        // The last argument, 2, is the distance ahead of the plane's position where the bullet
        // starts, as the length check on out confirms.
        Bullet bullet = new Bullet(plane.position, plane.direction, plane.angle, plane.verticalAngle, 2);
        Vector3f out = Vector3f.VectorOfTwoPoints(plane.position, bullet.getPosition());
        Vector3f start = new Vector3f(bullet.getPosition().x, bullet.getPosition().y, bullet.getPosition().z);
        bullet.move(60, ratio);
        Vector3f flight = Vector3f.VectorOfTwoPoints(start, bullet.getPosition());
        assertEquals(2, Vector3f.Length(out), 1e-4);
        assertEquals(0, Vector3f.Angle(out, motion), 0.1);
        assertEquals(0, Vector3f.Angle(flight, motion), 0.1);
    }
}
