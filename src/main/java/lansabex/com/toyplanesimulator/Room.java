/*
 * Holds one level's meshes, grouped by role, together with light and shadow matrices and linked
 * doors, and answers collision questions against them through Collider. Pickup lists (circles,
 * coins, droga, chests) and the meta and flaga meshes are filled one by one through the setters
 * and emptied together by restart. The PlanePhysic overload of physic writes its result back into
 * that object, marking either a crash or a landing.
 */
package lansabex.com.toyplanesimulator;

import java.util.ArrayList;
import java.util.Iterator;

import lansabex.com.toyplanesimulator.engine.Collider;
import lansabex.com.toyplanesimulator.engine.MTLoader;
import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.Vector3f;
import lansabex.com.toyplanesimulator.views.GameActivity;

public class Room {
    ArrayList<Mesh> meshes = new ArrayList<Mesh>();
    ArrayList<Mesh> cellings = new ArrayList<Mesh>();
    ArrayList<Mesh> cellings_lights = new ArrayList<Mesh>();
    ArrayList<Mesh> circles = new ArrayList<Mesh>();
    ArrayList<Mesh> coins = new ArrayList<Mesh>();
    ArrayList<Mesh> droga = new ArrayList<Mesh>();
    ArrayList<Mesh> chests = new ArrayList<Mesh>();
    Mesh meta;
    Mesh flaga;

    float ligtPosition[] = new float[0];
    float lightPos[] = new float[4];
    ArrayList<Door> doors = new ArrayList<>();
    float mLightShadowMatrix[] = new float[16];
    float lightViewMatrix[] = new float[16];
    float mActualLightPosition[] = new float[4];

    public int shadowTexture = 0;
    public boolean shadowIntialized = false;
    private String TAG = "Room";
    private float angle = 0.0f;
    /**
     * Copies exactly the first 16 floats, so the caller may reuse its array afterwards; an array
     * shorter than 16 throws.
     */
    public void setmLightShadowMatrix(float[] mLightShadowMatrix) {
        System.arraycopy(mLightShadowMatrix, 0, this.mLightShadowMatrix, 0, 16);
    }

    /**
     * Returns the internal array itself, so writes through it change this room's matrix.
     */
    public float[] getmLightShadowMatrix() {
        return mLightShadowMatrix;
    }

    /**
     * Links both ways, since the door also records this room; adding the same door twice
     * duplicates the entry on both sides.
     */
    public void addDoor(Door d)
    {
        doors.add(d);
        d.rooms.add(this);
    }
    public void setCircle(Mesh c)
    {
        circles.add(c);
    }
    public void setDroga(Mesh c)
    {
        droga.add(c);
    }
    public void setCoin(Mesh c)
    {
        coins.add(c);
    }
    public void setChest(Mesh c)
    {
        chests.add(c);
    }
    public void setFlaga(Mesh c)
    {
        flaga = c;
    }
    public void setMeta(Mesh c) {meta = c;}
    GameActivity mGameActivity;
    GameRenderer renderer;
    SceneObjects sceneObjects;
    int filename;
    MTLoader mtlLoader;
    Mesh light;
    String assets_file;
    String assets_mtl;

    public Room(GameActivity mGameActivity, GameRenderer renderer, String file, String mtl)
    {
        assets_file = file;
        assets_mtl = mtl;
        this.mGameActivity = mGameActivity;
        this.renderer = renderer;

    }

    /**
     * Releases and forgets only the pickup meshes and meta and flaga; meshes, cellings, light data
     * and doors stay, so the setters must refill the level before it is played again.
     */
    public void restart()
    {
        for (Mesh m : circles) {m.release();}
        for (Mesh m : coins) {m.release();}
        for (Mesh m : droga) {m.release();}
        for (Mesh m : chests) {m.release();}

        if(meta!=null) meta.release();
        if(flaga!=null) flaga.release();
        circles.clear();
        coins.clear();
        droga.clear();
        chests.clear();
        meta = null;
        flaga = null;
    }


    /**
     * True at the first ceiling whose XZ footprint overlaps the robo mesh at roboPos; an empty
     * cellings list gives false.
     */
    public boolean checkIsInRoom(Mesh robo, Vector3f roboPos, float scale)
    {
        for(Mesh w : cellings)
        {
            if(Collider.intersectXZ(w, robo, roboPos, scale))
                return true;
        }

        return false;
    }
    public boolean checkIfDoorsOpen()
    {
        for(Door door : doors)
        {
            if(door.isOpen) return true;
        }
        return false;
    }

     public boolean physicForBullets(Mesh robo, Mesh plane, Vector3f startPos, Vector3f endPos, float scale)
    {
        // The cheaper overlap test at endPos runs first, and && skips the face test along startPos
        // to endPos when it fails.
        return (Collider.intersect(robo, plane, endPos, scale) &&  Collider.intersectFaceForModel(robo, new Vector3f(0f, 0f, 0f), plane, startPos, endPos, scale));
    }

    /**
     * Broad overlap test first, then the face test; only whether a Collision was found is
     * returned, its details are dropped.
     */
    public boolean physic(Mesh robo, Mesh mesh, Vector3f roboPos, Vector3f roboDirection, float scale )
    {
        if(Collider.intersect(mesh, robo, roboPos, scale))
        {
            Collider.Collision col = Collider.intersectFace(mesh, robo, roboPos, roboDirection, scale);
            if (col != null) {
                return true;
            }
        }
        return false;
    }

    public boolean physicChest(Mesh robo, Vector3f roboDirection, float scale)
    {
        // Removing through the iterator lets the first touched chest leave the list mid-loop, so
        // it cannot be counted again; the mesh itself is not released.
        Iterator<Mesh> itr = chests.iterator();
        while(itr.hasNext()){
            Mesh mesh = itr.next();
            if(Collider.intersect(mesh, robo, roboDirection, scale))
            {
                itr.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a crash was already recorded or happens now; a landing or no contact
     * returns false.
     */
    public boolean physic(Mesh robo, Mesh plane, PlanePhysic physic, float scale )
    {
        checkIfDoorsOpen();
        if(!physic.collision)
        {
            if(Collider.intersect(plane, robo, physic.position, scale))
            {
                Collider.Collision col = Collider.intersectFace(plane, robo, physic.position, physic.direction, scale);
                if (!physic.collision && col != null) {

                    // A zero contact angle counts as a crash; any other angle is treated as a
                    // landing on the surface.
                    if(col.angle ==0){

                        physic.collision = true;
                        physic.addExplosion(scale);
                        return true;
                    }
                    physic.IntersactName = plane.model.name;
                    physic.turnAngleDirection.y *= 0f;
                    physic.turnVerticalAngle *= 0;
                    physic.direction.y = 0;
                    // Puts the mesh centre half its scaled height above the contact height, so its
                    // bottom rests on the surface; e.g. size 2 and posY 5 give y = 6.
                    physic.position.y = (robo.getSizeY(scale) / 2f) + col.posY;
                    physic.landing = true;
                }
            }
            return false;
        }
        return true;
    }
}
