package lansabex.com.toyplanesimulator;

import java.util.ArrayList;

import lansabex.com.toyplanesimulator.engine.Vector3f;
import lansabex.com.toyplanesimulator.views.GameActivity;

/**
 * Flight model and chase camera of the level plane. Heading h = angle, pitch p = verticalAngle;
 * direction = rotateXZ((0,0,-1), h, p) and the plane moves along (direction.x, -direction.y,
 * -direction.z), so heading 0 flies toward +z, a growing heading turns right and a positive pitch
 * dives. Positions are model units times ratio.
 */
public class PlanePhysic {
    /** Seconds between shots while the trigger is held; set from the plane's shoot stat. */
    public static float SHOOT_SPEED = 0.25f;
    private static final float MAX_PITCH = 60f;
    private static final float MAX_BANK = 35f;

    GameActivity activity;
    GameRenderer renderer;

    public float angle = 0;
    public float verticalAngle = 0;
    public float turnAngle = 0;
    public float turnVerticalAngle = 0;
    /** The current turn rates in degrees per second: (heading, pitch, 0). */
    public Vector3f turnAngleDirection = new Vector3f(0, 0, 0);
    public Vector3f direction = new Vector3f(0, 0, -1);
    public Vector3f position = new Vector3f(0, 0, 0);
    /** Camera eye, the point it looks at and its up vector. */
    public Vector3f vector = new Vector3f(0, 0, 0);
    public Vector3f lookAt = new Vector3f(0, 0, 0);
    public Vector3f vertVector = new Vector3f(0, 1, 0);

    public float percenteThrottle = 0;
    public float actualPercenteThrottle = 0;
    public boolean canMove = false;
    public boolean collision = false;
    public boolean collisionTurning = false;
    public boolean landing = false;
    public String IntersactName = "";
    public ArrayList<Explosion> explosions = new ArrayList<>();

    private float horizontalPercente = 0;
    private float verticalPercente = 0;
    /** Model units per second at full throttle. */
    private float topSpeed = 8f;
    /** Throttle change per second. */
    private float throttleRate = 0.4f;
    /** Degrees per second at full stick. */
    private float turnRate = 60f;

    public PlanePhysic(GameActivity activity, GameRenderer renderer) {
        this.activity = activity;
        this.renderer = renderer;
        updateCamera();
    }

    /** The aircraft's stats, each 0..1. */
    public void setPlaneAttr(float speed, float acceleration, float shoot, float agility) {
        topSpeed = 8f + 16f * speed;
        throttleRate = 0.4f + 1.2f * acceleration;
        turnRate = 60f + 60f * agility;
        SHOOT_SPEED = 0.4f - 0.3f * shoot;
    }

    /** Stick in -100..100: positive horizontal turns right, negative vertical climbs. */
    public void setPercente(float horizontal, float vertical) {
        horizontalPercente = Math.max(-100f, Math.min(100f, horizontal));
        verticalPercente = Math.max(-100f, Math.min(100f, vertical));
    }

    /** Throttle lever, 0..1; the engine follows it in move(). */
    public void setPercenteThrottle(float throttle) {
        percenteThrottle = Math.max(0f, Math.min(1f, throttle));
    }

    public void canMove(boolean canMove) {
        this.canMove = canMove;
    }

    /** Records an explosion at the plane's current position. */
    public void addExplosion(float ratio) {
        explosions.add(new Explosion(ratio, new Vector3f(position.x, position.y, position.z)));
    }

    /** Advances the plane and the camera by one frame of 1/FPS seconds. */
    public void move(float FPS) {
        float dt = 1f / FPS;
        float ratio = renderer.ratio;

        turnAngleDirection.x = turnRate * horizontalPercente / 100f;
        turnAngleDirection.y = turnRate * verticalPercente / 100f;
        turnAngleDirection.z = 0;
        angle += turnAngleDirection.x * dt;
        if (angle >= 360f) {
            angle -= 360f;
        } else if (angle < 0) {
            angle += 360f;
        }
        if (verticalPercente != 0) {
            verticalAngle += turnAngleDirection.y * dt;
        } else {
            // A centred stick levels the plane out at half the turn rate; level stays exactly level.
            verticalAngle = approach(verticalAngle, 0, turnRate * 0.5f * dt);
        }
        verticalAngle = Math.max(-MAX_PITCH, Math.min(MAX_PITCH, verticalAngle));
        // On a surface the plane may climb away but never dive into it.
        if (landing && verticalAngle > 0) {
            verticalAngle = 0;
        }
        // Model right wing is +x, so a right turn (positive stick) rolls by a negative angle about z.
        turnAngle = approach(turnAngle, -MAX_BANK * horizontalPercente / 100f, 120f * dt);
        turnVerticalAngle = -verticalAngle;

        actualPercenteThrottle = approach(actualPercenteThrottle, percenteThrottle, throttleRate * dt);
        actualPercenteThrottle = Math.max(0f, Math.min(1f, actualPercenteThrottle));

        direction = Vector3f.rotateXZ(new Vector3f(0, 0, -1), angle, verticalAngle);
        float step = actualPercenteThrottle * topSpeed * ratio * dt;
        position.x += direction.x * step;
        position.y -= direction.y * step;
        position.z -= direction.z * step;

        updateCamera();
    }

    /** Camera 9 units behind and 3 above the plane, looking 4 units ahead along the heading. */
    private void updateCamera() {
        float ratio = renderer.ratio;
        double h = Math.toRadians(angle);
        float fx = (float) -Math.sin(h);
        float fz = (float) Math.cos(h);
        vector = new Vector3f(position.x - fx * 9f * ratio, position.y + 3f * ratio, position.z - fz * 9f * ratio);
        lookAt = new Vector3f(position.x + fx * 4f * ratio, position.y, position.z + fz * 4f * ratio);
        vertVector = new Vector3f(0, 1, 0);
    }

    /** value moved toward target by at most step. */
    private static float approach(float value, float target, float step) {
        if (value < target) {
            return Math.min(value + step, target);
        }
        return Math.max(value - step, target);
    }
}
