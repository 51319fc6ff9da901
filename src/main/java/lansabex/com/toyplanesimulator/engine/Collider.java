/*
 * Collision tests for the simulator: box overlap checks between meshes, simple models, points and
 * explicit bounds, plus triangle-level tests that probe a mesh's triangles with short line
 * segments. Box checks compare min/max bounds scaled by ratio. Only the second object is shifted
 * by a position, except in one overload that shifts both. The triangle-level methods all go
 * through segmentCrossesTriangle, which asks getDistanceLineIntersectTriangle for a
 * segment-versus-triangle hit. intersectFace builds several probe segments around posB and returns
 * a Collision for the first triangle any of them crosses, or null. drawLine draws such a segment
 * with GL10, and PointInTriangle with SameSide is a separate point-in-triangle test.
 */
package lansabex.com.toyplanesimulator.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Collider {
	
	
	/**
	 * Result of intersectFace. posY is the hit triangle's first vertex height times ratio. angle
	 * and normal are 0 and 1 except when the surface-normal branch of the five-argument
	 * intersectFace fills them.
	 */
	public static class Collision {
		public float angle = 0;
		public float posY = 0;
		public float normal = 0;
		public Collision(float angle, float posY, float normal) {
			this.angle = angle;
			this.posY = posY;
			this.normal = normal;
		}
	}
	
	
	/**
	 * Overlap of the two X–Z rectangles, using meshA's bounds as they are and meshB's shifted by
	 * posB. Y is ignored, and touching edges count as overlap because the tests use <= and >=.
	 * Example: A spans x 0..2 and B spans x -1..1 with posB.x 2, so B covers 1..3 and the X test
	 * passes.
	 */
	public static boolean intersectXZ(Mesh meshA, Mesh meshB, Vector3f posB, float ratio) {
		
		if (
		meshA.getMinX(ratio) <= meshB.getMaxX(ratio) + posB.getX() && meshA.getMaxX(ratio) >= meshB.getMinX(ratio) + posB.getX() &&
		meshA.getMinZ(ratio) <= meshB.getMaxZ(ratio) + posB.getZ() && meshA.getMaxZ(ratio) >= meshB.getMinZ(ratio) + posB.getZ()) {
			
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * True when the point posB lies within meshA's scaled X–Z bounds, borders included; Y is not
	 * tested.
	 */
	public static boolean intersectXZ(Mesh meshA, Vector3f posB, float ratio) {
		if (
		meshA.getMinX(ratio) <= posB.getX() && meshA.getMaxX(ratio) >= posB.getX() &&
		meshA.getMinZ(ratio) <= posB.getZ() && meshA.getMaxZ(ratio) >= posB.getZ()) {
			
			return true;
		} else {
			return false;
		}
		
	}
	
	
	/**
	 * Same rectangle test as the Mesh overload, but it reads the raw bound fields and multiplies
	 * each by ratio here.
	 */
	public static boolean intersectXZ(SimpleModel simpleModelA, Model modelB, Vector3f posB, float ratio) {
		
		if (
		simpleModelA.minX * ratio <= modelB.maxX * ratio + posB.getX() && simpleModelA.maxX * ratio >= modelB.minX * ratio + posB.getX() &&
		simpleModelA.minZ * ratio <= modelB.maxZ * ratio + posB.getZ() && simpleModelA.maxZ * ratio >= modelB.minZ * ratio + posB.getZ()) {
			
			return true;
		} else {
			return false;
		}
		
	}
	
	public static boolean intersectXZ(SimpleModel simpleModelA, Mesh meshB, Vector3f posB, float ratio) {
		
		if (
		simpleModelA.minX * ratio <= meshB.getMaxX(ratio) + posB.getX() && simpleModelA.maxX * ratio >= meshB.getMinX(ratio) + posB.getX() &&
		simpleModelA.minZ * ratio <= meshB.getMaxZ(ratio) + posB.getZ() && simpleModelA.maxZ * ratio >= meshB.getMinZ(ratio) + posB.getZ()) {
			
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * The second object's bounds come from min and max, which are scaled by ratio before posB is
	 * added, so they are expected in unscaled model units.
	 */
	public static boolean intersectXZ(SimpleModel simpleModelA, Vector3f min, Vector3f max, Vector3f posB, float ratio) {
		
		if (
				simpleModelA.minX * ratio <= max.x * ratio + posB.getX() && simpleModelA.maxX * ratio >= min.x * ratio + posB.getX() &&
				simpleModelA.minZ * ratio <= max.z * ratio + posB.getZ() && simpleModelA.maxZ * ratio >= min.z * ratio + posB.getZ()) {
					
					return true;
				} else {
					return false;
				}
		
	}
	
	
	/**
	 * Neither mesh is offset, so both sets of bounds must already be in the same space.
	 */
	public static boolean intersectXZ(Mesh meshA, Mesh meshB, float ratio) {
		
		if (
		meshA.getMinX(ratio) <= meshB.getMaxX(ratio) && meshA.getMaxX(ratio) >= meshB.getMinX(ratio) &&
		meshA.getMinZ(ratio) <= meshB.getMaxZ(ratio) && meshA.getMaxZ(ratio) >= meshB.getMinZ(ratio)) {
			
			return true;
		} else {
			return false;
		}
		
	}
	
	
	/**
	 * Full box overlap: the inclusive X–Z test plus the same check on Y.
	 */
	public static boolean intersect(Mesh meshA, Mesh meshB, Vector3f posB, float ratio) {
		
		
		if (
		meshA.getMinX(ratio) <= meshB.getMaxX(ratio) + posB.getX() && meshA.getMaxX(ratio) >= meshB.getMinX(ratio) + posB.getX() &&
		meshA.getMinY(ratio) <= meshB.getMaxY(ratio) + posB.getY() && meshA.getMaxY(ratio) >= meshB.getMinY(ratio) + posB.getY() &&
		meshA.getMinZ(ratio) <= meshB.getMaxZ(ratio) + posB.getZ() && meshA.getMaxZ(ratio) >= meshB.getMinZ(ratio) + posB.getZ()) {
			
			return true;
		} else {
			return false;
		}
		
	}
	
	
	/**
	 * Both boxes are shifted by their own positions before comparing, so neither has to sit at the
	 * origin.
	 */
	public static boolean intersect(Mesh meshA, Vector3f posA, Mesh meshB, Vector3f posB, float ratio) {
		
		
		if (
		meshA.getMinX(ratio) + posA.getX() <= meshB.getMaxX(ratio) + posB.getX() && meshA.getMaxX(ratio) + posA.getX() >= meshB.getMinX(ratio) + posB.getX() &&
		meshA.getMinY(ratio) + posA.getY() <= meshB.getMaxY(ratio) + posB.getY() && meshA.getMaxY(ratio) + posA.getY() >= meshB.getMinY(ratio) + posB.getY() &&
		meshA.getMinZ(ratio) + posA.getZ() <= meshB.getMaxZ(ratio) + posB.getZ() && meshA.getMaxZ(ratio) + posA.getZ() >= meshB.getMinZ(ratio) + posB.getZ()) {
			
			return true;
		} else {
			return false;
		}
		
		
	}
	
	
	
	
	/**
	 * Returns true on the first triangle of meshA that the segment crosses. The triangles are
	 * scaled and translated here, so segmentCrossesTriangle gets ratio 1.0 to avoid scaling them a
	 * second time.
	 */
	public static boolean intersectFaceForModel(Mesh meshA, Vector3f aPosition, Mesh meshB, Vector3f linePoint1, Vector3f linePoint2, float ratio) {
		Triangle aTriangle = null;
		Triangle temp = null;
		for (int i = 0; i < meshA.model.triangles.size(); i++){
			aTriangle = meshA.model.triangles.get(i);
			
			// A new Triangle is built on each pass, so the translation below never changes meshA's
			// own triangles.
			temp = new Triangle();
			temp.pointA = new Vector3f(0, 0, 0);
			temp.pointB = new Vector3f(0, 0, 0);
			temp.pointC = new Vector3f(0, 0, 0);
			
			temp.pointA.x = aTriangle.getPointA(ratio).x + aPosition.x;
			temp.pointA.y = aTriangle.getPointA(ratio).y + aPosition.y;
			temp.pointA.z = aTriangle.getPointA(ratio).z + aPosition.z;
			
			temp.pointB.x = aTriangle.getPointB(ratio).x + aPosition.x;
			temp.pointB.y = aTriangle.getPointB(ratio).y + aPosition.y;
			temp.pointB.z = aTriangle.getPointB(ratio).z + aPosition.z;
			
			temp.pointC.x = aTriangle.getPointC(ratio).x + aPosition.x;
			temp.pointC.y = aTriangle.getPointC(ratio).y + aPosition.y;
			temp.pointC.z = aTriangle.getPointC(ratio).z + aPosition.z;
			
			if (segmentCrossesTriangle(linePoint1, linePoint2, temp, 1.0f)){
				return true;
			}
			
		}
        
		
        // Reached when no triangle is crossed, including when meshA has no triangles.
        return false;
		
	}
	
	
	
	
	/**
	 * Works like the five-argument intersectFace, but each triangle of meshA is first rotated
	 * about aPosition by the two angles. A hit here always yields angle 0 and normal 1.
	 */
	public static Collision intersectFace(Mesh meshA, Vector3f aPosition, float aHorizontalAngle, float aVerticalAngle, Mesh meshB, Vector3f posB, Vector3f direction, float ratio) {
	
		Triangle aTriangle = null;
		Triangle temp = null;
		
		// The probe points start as copies of posB, so the caller's vector is not modified.
		Vector3f pos1 = new Vector3f(posB.x, posB.y, posB.z);
		Vector3f pos2 = new Vector3f(posB.x, posB.y, posB.z);
		
		// pos3 and pos4 span meshB's full height through posB; further down both are pushed
		// forward, giving a vertical probe.
		Vector3f pos3 = new Vector3f(posB.x, posB.y - meshB.getSizeY(ratio) / 2.0f, posB.z);
		Vector3f pos4 = new Vector3f(posB.x, posB.y + meshB.getSizeY(ratio) / 2.0f, posB.z);
		
		Vector3f skrzydloLewe1 = new Vector3f(posB.x + meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		Vector3f skrzydloLewe2 = new Vector3f(posB.x + meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		
		Vector3f skrzydloPrawe1 = new Vector3f(posB.x - meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		Vector3f skrzydloPrawe2 = new Vector3f(posB.x - meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		
		
		//Ogolna kolizja dla trojkatow (przednie skrzydlo)
		pos1.x = pos1.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos1.z = pos1.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		// Example: posB at the origin, size X 2 and direction (1,0,0) give pos1 (1,0,0) and pos2
		// (-1,0,0), a segment of length 2 centred on posB. The z step uses -direction.z, so
		// direction (0,0,1) gives pos1.z -1.
		pos2.x = pos2.x - (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos2.z = pos2.z - (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		//Ogolna kolizja dla trojkatow (ogon)
		pos3.x = pos3.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos3.z = pos3.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		pos4.x = pos4.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos4.z = pos4.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		//Kolizja dla lewego skrzydla
		skrzydloLewe1.x = skrzydloLewe1.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		// The first point of each side pair moves only in x and the second only in z, so the side
		// segment's extent depends on the direction components.
		skrzydloLewe2.z = skrzydloLewe2.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		//Kolizja dla prawego skrzydla
		skrzydloPrawe1.x = skrzydloPrawe1.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		skrzydloPrawe2.z = skrzydloPrawe2.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		

		// For each triangle the probes are tried in a fixed order: vertical, forward, then the two
		// sides. The first crossing ends the search, so earlier triangles win over later ones.
		for (int i = 0; i < meshA.model.triangles.size(); i++){
			
			aTriangle = meshA.model.triangles.get(i);
			
			// Transformed copy of the triangle; the rotation keeps aPosition fixed and does not
			// add it to the vertices.
			temp = transformTriangle(aTriangle, aPosition, aHorizontalAngle, aVerticalAngle); 
			
			// segmentCrossesTriangle applies ratio again, this time to the rotated vertices.
			if (segmentCrossesTriangle(pos4, pos3, temp, ratio)){

				return new Collision(0.0f, temp.getPointA().y * ratio, 1.0f);

			}
			//Ogolna kolizja dla trojkatow
	        if (segmentCrossesTriangle(pos1, pos2, temp, ratio)){

	        	return new Collision(0.0f, temp.getPointA().y * ratio, 1.0f);
			}
	        
	        
	      //Ogolna kolizja dla skrzydel
	        if (segmentCrossesTriangle(skrzydloLewe1, skrzydloLewe2, temp, ratio)){

		        return new Collision(0.0f, temp.getPointA().y * ratio, 1.0f);

	        }
	        
	        //Ogolna kolizja dla skrzydel 2
	        if (segmentCrossesTriangle(skrzydloPrawe1, skrzydloPrawe2, temp, ratio)){

	           return new Collision(0.0f, temp.getPointA().y * ratio, 1.0f);

	        }
	        
		}
		
		// null means no probe crossed any triangle.
		return null;
	}
	
	
	/**
	 * Rotates V about C and returns a new vector. It shifts V into C-relative coordinates, applies
	 * Vector3f.rotateXZ with both angles, then shifts back.
	 */
	private static Vector3f rotatepointByCenter(Vector3f V,Vector3f C, float angle, float vAngle) {
		 Vector3f P = new Vector3f(V.x-C.x, V.y-C.y, V.z-C.z);
		 P = Vector3f.rotateXZ(P, angle, vAngle);
		 P.x += C.x;
		 P.y += C.y;
		 P.z += C.z;
		 return P;
	}
	
	
	/**
	 * Builds a new Triangle from aTriangle's rotated, unscaled vertices and leaves the input
	 * triangle as it is.
	 */
	private static Triangle transformTriangle(Triangle aTriangle, Vector3f rotationCenter, float hAngle, float vAngle) {
		
		Triangle ret = new Triangle();
		
		Vector3f pointA = rotatepointByCenter(aTriangle.getPointA(), rotationCenter, hAngle, vAngle);
		Vector3f pointB = rotatepointByCenter(aTriangle.getPointB(), rotationCenter, hAngle, vAngle);
		Vector3f pointC = rotatepointByCenter(aTriangle.getPointC(), rotationCenter, hAngle, vAngle);
		
		ret.setPointA(pointA.x, pointA.y, pointA.z);
		ret.setPointB(pointB.x, pointB.y, pointB.z);
		ret.setPointC(pointC.x, pointC.y, pointC.z);
		
		
		return ret;
		
		
	}
	
	/**
	 * Uses the same probe segments as the rotated overload, tested against meshA's triangles
	 * without any transformation.
	 */
	public static Collision intersectFace(Mesh meshA, Mesh meshB, Vector3f posB, Vector3f direction, float ratio) {
		
		
		Vector3f pos1 = new Vector3f(posB.x, posB.y, posB.z);
		Vector3f pos2 = new Vector3f(posB.x, posB.y, posB.z);
		
		Vector3f pos3 = new Vector3f(posB.x, posB.y - meshB.getSizeY(ratio) / 2.0f, posB.z);
		Vector3f pos4 = new Vector3f(posB.x, posB.y + meshB.getSizeY(ratio) / 2.0f, posB.z);
		
		Vector3f skrzydloLewe1 = new Vector3f(posB.x + meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		Vector3f skrzydloLewe2 = new Vector3f(posB.x + meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		
		
		Vector3f skrzydloPrawe1 = new Vector3f(posB.x - meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		Vector3f skrzydloPrawe2 = new Vector3f(posB.x - meshB.getSizeX(ratio) / 2.0f, posB.y, posB.z);
		
		//Ogolna kolizja dla trojkatow (przednie skrzydlo)
		pos1.x = pos1.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos1.z = pos1.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		pos2.x = pos2.x - (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos2.z = pos2.z - (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		//Ogolna kolizja dla trojkatow (ogon)
		pos3.x = pos3.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos3.z = pos3.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		pos4.x = pos4.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		pos4.z = pos4.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		//Kolizja dla lewego skrzydla
		skrzydloLewe1.x = skrzydloLewe1.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		skrzydloLewe2.z = skrzydloLewe2.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		//Kolizja dla prawego skrzydla
		skrzydloPrawe1.x = skrzydloPrawe1.x + (direction.x * (meshB.getSizeX(ratio) / 2.0f)); 
		skrzydloPrawe2.z = skrzydloPrawe2.z + (-direction.z * (meshB.getSizeX(ratio) / 2.0f)); 
		
		
		Triangle aTriangle = null;
		
		for (int i = 0; i < meshA.model.triangles.size(); i++){
			
			aTriangle = meshA.model.triangles.get(i);
			
			//Ogolna kolizja (ogon)
	        if (segmentCrossesTriangle(pos4, pos3, aTriangle, ratio)){
	        	
	        	// normalsList is read at index i, so it must line up with triangles. A normal
	        	// whose y exceeds 0.9 reports the angle from Vector3f.Angle together with that y.
	        	// Any other surface reports angle 0 and normal 1.
	        	if (meshA.model.normalsList.get(i).y > 0.9f){
	        		return new Collision(Vector3f.Angle(new Vector3f(0.0f, 0.0f, 0.0f), new Vector3f(meshA.model.normalsList.get(i).x, meshA.model.normalsList.get(i).y, meshA.model.normalsList.get(i).z)), aTriangle.getPointA().y * ratio, meshA.model.normalsList.get(i).y);
	        	} else {
	        		return new Collision(0.0f, aTriangle.getPointA().y * ratio, 1.0f);
	        	}
			}
			
			//Ogolna kolizja dla trojkatow
	        if (segmentCrossesTriangle(pos1, pos2, aTriangle, ratio)){

	        	if (meshA.model.normalsList.get(i).y > 0.9f){
	        		return new Collision(Vector3f.Angle(new Vector3f(0.0f, 0.0f, 0.0f), new Vector3f(meshA.model.normalsList.get(i).x, meshA.model.normalsList.get(i).y, meshA.model.normalsList.get(i).z)), aTriangle.getPointA().y * ratio, meshA.model.normalsList.get(i).y);
	        	} else {
	        		return new Collision(0.0f, aTriangle.getPointA().y * ratio, 1.0f);
	        	}
			}
	        
	        
	      //Ogolna kolizja dla skrzydel
	        if (segmentCrossesTriangle(skrzydloLewe1, skrzydloLewe2, aTriangle, ratio)){

	        	if (meshA.model.normalsList.get(i).y > 0.9f){
	        		return new Collision(Vector3f.Angle(new Vector3f(0.0f, 0.0f, 0.0f), new Vector3f(meshA.model.normalsList.get(i).x, meshA.model.normalsList.get(i).y, meshA.model.normalsList.get(i).z)), aTriangle.getPointA().y * ratio, meshA.model.normalsList.get(i).y);
	        	} else {
	        		return new Collision(0.0f, aTriangle.getPointA().y * ratio, 1.0f);
	        	}
	        }
	        
	        //Ogolna kolizja dla skrzydel 2
	        if (segmentCrossesTriangle(skrzydloPrawe1, skrzydloPrawe2, aTriangle, ratio)){

	        	if (meshA.model.normalsList.get(i).y > 0.9f){
	        		return new Collision(Vector3f.Angle(new Vector3f(0.0f, 0.0f, 0.0f), new Vector3f(meshA.model.normalsList.get(i).x, meshA.model.normalsList.get(i).y, meshA.model.normalsList.get(i).z)), aTriangle.getPointA().y * ratio, meshA.model.normalsList.get(i).y);
	        	} else {
	        		return new Collision(0.0f, aTriangle.getPointA().y * ratio, 1.0f);
	        	}
	        }

			
		}
		
		// null when none of the four probes crosses any triangle.
		return null;

	}

	/**
	 * Draws one white segment from pos1 to pos2 using client-side vertex arrays.
	 */
	public static void drawLine(Vector3f pos1, Vector3f pos2, GL10 gl) {
		
	
        float[] lineX = {
        		pos1.x, pos1.y, pos1.z,
        		pos2.x, pos2.y, pos2.z
        };
        
        // Direct buffer with 4 bytes per float in native byte order, the form GL10 reads vertex
        // data from.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(lineX.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer verticesBuffer = byteBuffer.asFloatBuffer();
        verticesBuffer.put(lineX);
        // Rewinds so glVertexPointer starts at the first coordinate rather than after the six just
        // written.
        verticesBuffer.position(0);
        
        // The push/pop pair restores the current matrix after drawing.
        gl.glPushMatrix();
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        
        gl.glVertexPointer(3,GL10.GL_FLOAT, 0, verticesBuffer);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDrawArrays(GL10.GL_LINES,0,2);
        
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		gl.glPopMatrix();
	}
	
	/**
	 * True when the segment from posA to posB hits the ratio-scaled triangle anywhere between its
	 * endpoints. Back faces are not ignored, so both sides count.
	 */
	public static boolean segmentCrossesTriangle(Vector3f posA, Vector3f posB, Triangle t, float ratio) {
		Vector3f rStart = posA;
    	Vector3f rEnd = posB;
    	
    	Float distance = getDistanceLineIntersectTriangle(rStart, rEnd, t.getPointA(ratio), t.getPointB(ratio), t.getPointC(ratio), false, false);
    	
    	if (distance != null){
    		return true;
    	}
    	return false;
	}
	

	
	// Distance from startP to the triangle along the segment, or null when there is no hit
	public static Float getDistanceLineIntersectTriangle(Vector3f startP, Vector3f endP,
			Vector3f vertex1, Vector3f vertex2, Vector3f vertex3, boolean extendToInfinity, boolean ignoreBackFaces) {
		// Ray–triangle test with vertex2 as the shared corner: edge1 and edge2 run from vertex2 to
		// vertex3 and to vertex1. A determinant near zero means the segment is parallel to the
		// triangle's plane.
		Vector3f direction = new Vector3f(endP.getX() - startP.getX(), endP.getY() - startP.getY(), endP.getZ() - startP.getZ());
		Vector3f edge1 = new Vector3f(vertex3.getX() - vertex2.getX(), vertex3.getY() - vertex2.getY(), vertex3.getZ() - vertex2.getZ());
		Vector3f edge2 = new Vector3f(vertex1.getX() - vertex2.getX(), vertex1.getY() - vertex2.getY(), vertex1.getZ() - vertex2.getZ());
		Vector3f directionCrossEdge2 = Vector3f.Cross(direction, edge2);
		float determinant = Vector3f.Dot(edge1, directionCrossEdge2);
		if ((ignoreBackFaces && determinant >= 0) || (determinant > -0.00001 && determinant < 0.00001)) // backface culling + parallel ray exclusion
			return null;

		float inverseDeterminant = 1.0f / determinant;
		Vector3f distanceVector = new Vector3f(startP.getX() - vertex2.getX(), startP.getY() - vertex2.getY(), startP.getZ() - vertex2.getZ());
		// triangleU and triangleV are the hit's barycentric coordinates. If either falls below 0,
		// U exceeds 1, or U+V exceeds 1, the hit is outside the triangle.
		float triangleU = inverseDeterminant * Vector3f.Dot(distanceVector, directionCrossEdge2);
		if (triangleU < 0.0f || triangleU > 1.0f)
			return null;
		Vector3f distanceCrossEdge1 = Vector3f.Cross(distanceVector, edge1);
		float triangleV = inverseDeterminant * Vector3f.Dot(direction, distanceCrossEdge1);
		if (triangleV < 0.0f || triangleU + triangleV > 1.0f)
			return null;
		// Parameter along direction, where 0 is startP and 1 is endP. Negative values lie behind
		// startP, and values above 1 lie past endP unless extendToInfinity is set.
		float intersectionPointDistance = inverseDeterminant * Vector3f.Dot(edge2, distanceCrossEdge1);
		if (intersectionPointDistance < 0.0f)
			return null;
		if (!extendToInfinity && intersectionPointDistance > 1.0f)
			return null;
		// Turns the parameter into a distance. Example: a segment from (0,1,0) to (0,-1,0) through
		// a triangle in the y=0 plane that contains the origin gives parameter 0.5 and length 2,
		// so 1.0.
		return Vector3f.Length(direction) * intersectionPointDistance;
	}
	
	

	/**
	 * P is inside when, for each edge, it lies on the same side as the vertex opposite that edge.
	 * Points on an edge count as inside.
	 */
	public static boolean PointInTriangle(Triangle TriangleVectors,  Vector3f P, float ratio){
	   
		Vector3f A = TriangleVectors.getPointA(ratio);
		Vector3f B = TriangleVectors.getPointB(ratio);
		Vector3f C = TriangleVectors.getPointC(ratio);
		
		
	    return SameSide(P,A,B,C) && SameSide(P,B,A,C) && SameSide(P,C,A,B);
	}
	
    /**
     * Compares the cross products of edge A→B with p1−A and with p2−A. A non-negative dot product
     * means both points lie on the same side of line AB, or on it.
     */
    public static boolean SameSide(Vector3f p1,Vector3f p2, Vector3f A,Vector3f B){

        //there is no problem with cross direction here
        Vector3f cp1 = Vector3f.Cross(Vector3f.Subtract(B, A), Vector3f.Subtract(p1, A));
        Vector3f cp2 = Vector3f.Cross(Vector3f.Subtract(B, A), Vector3f.Subtract(p2, A));
        if(Vector3f.Dot(cp1, cp2)>=0)
            return true;
        else
            return false;
    }
	
	
}
