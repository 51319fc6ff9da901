/*
 * Collects a set of points' axis-aligned bounds. checkMinMax widens the min and max on each axis
 * for every point. calculateCentroid and calculateSize then derive the box centre and extents, and
 * the getters return those values multiplied by ratio. checkMinMax must run at least once before
 * the other methods, because unboxing a null bound throws NullPointerException.
 */
package lansabex.com.toyplanesimulator.engine;

import java.io.Serializable;
import java.util.ArrayList;

public class Face implements Serializable {
	
	public Face() {
		
	}
	
	
	public ArrayList<Vector3f> faces = new ArrayList<Vector3f>(); 
	
	public Vector3f centroid = new Vector3f(0, 0, 0);
	public Vector3f size = new Vector3f(0, 0, 0);
	
	public Float minX = null;
	public Float minY = null;
	public Float minZ = null;
	
	public Float maxX = null;
	public Float maxY = null;
	public Float maxZ = null;
	
	/**
	 * Example: points (0,0,0) and (2,4,-2) give centroid (1,2,-1). The centroid is not refreshed
	 * when points are added later; call this again.
	 */
	public void calculateCentroid() {
		centroid.x = (maxX + minX) / 2;
		centroid.y = (maxY + minY) / 2;
		centroid.z = (maxZ + minZ) / 2;
	}
	
	/**
	 * The same points give size (2,4,2).
	 */
	public void calculateSize() {
		size.x = maxX - minX;
		size.y = maxY - minY;
		size.z = maxZ - minZ;
	}
	
	public float getX(float ratio) {
		return centroid.x * ratio;
	}
	
	public float getY(float ratio) {
		return centroid.y * ratio;
	}
	
	public float getZ(float ratio) {
		return centroid.z * ratio;
	}
	
	public float getSizeX(float ratio) {
		return size.x * ratio;
	}
	
	public float getSizeY(float ratio) {
		return size.y * ratio;
	}
	
	public float getSizeZ(float ratio) {
		return size.z * ratio;
	}
	
	public float getMinX(float ratio) {
		return minX * ratio;
	}
	
	public float getMinY(float ratio) {
		return minY * ratio;
	}
	
	public float getMinZ(float ratio) {
		return minZ * ratio;
	}
	
	public float getMaxX(float ratio) {
		return maxX * ratio;
	}
	
	public float getMaxY(float ratio) {
		return maxY * ratio;
	}
	
	public float getMaxZ(float ratio) {
		return maxZ * ratio;
	}
	
	/**
	 * A null bound takes the first point's value, so after a single point min and max are equal.
	 */
	public void checkMinMax(float x, float y, float z) {
		//minX, maxX, minY, maxY, minZ, maxZ
		if ((minX == null) || (minX > x)) {
			minX = x;
		}
		
		if ((maxX == null) || (maxX < x)) {
			maxX = x;
		}
		
		
		if ((minY == null) || (minY > y)) {
			minY = y;
		}
		
		if ((maxY == null) || (maxY < y)) {
			maxY = y;
		}
		
		
		
		if ((minZ == null) || (minZ > z)) {
			minZ = z;
		}
		
		if ((maxZ == null) || (maxZ < z)) {
			maxZ = z;
		}
	}
	
}
