/*
 * Collects the geometry of one mesh from OBJ face tokens of the form "v/vt/vn", resolving each
 * 1-based index against an OBJLoader's vertex, texture and normal lists, and packs it into flat
 * arrays for rendering. There are two paths. In the first, build is called once per token and then
 * endOfBuild once. In the second, tokens are put in f and init is called, and init writes straight
 * into arrays the caller must already have sized. Both paths group every three tokens into a
 * Triangle and a Face, track the bounding extremes, and end with the center set to the midpoint of
 * the bounds.
 */
package lansabex.com.toyplanesimulator.engine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable with no transient fields, so the staging lists and the triangle and face lists are
 * serialized along with the packed arrays.
 */
public class Model implements Serializable{
    /**
     * Three floats (x, y, z) per face token, in token order, filled by endOfBuild or init and
     * empty until then.
     */
    public float[] vertices = new float[0];
    /**
     * Two floats per token that carries a texture index, with v stored as 1 - v.
     */
    public float[] textures = new float[0];
    public float[] normals = new float[0];
    /**
     * Three floats per token, where one tangent is repeated for each corner of a triangle; only
     * endOfBuild fills it.
     */
    public float[] tangents = new float[0];
    /**
     * One entry per token: endOfBuild stores 1-based values (i + 1), while init stores 0-based
     * values.
     */
    public short[] faces = new short[0];

    /**
     * Face tokens read by init; endOfBuild also divides the center sums by its size.
     */
    ArrayList<String> f = new ArrayList<>();
    ArrayList<String> t = new ArrayList<>();

    /**
     * One Face per run of three consecutive tokens; a Face's centroid and size are computed only
     * when the next Face starts or the pass ends.
     */
    public ArrayList<Face> faceGeometry = new ArrayList<>();

    /**
     * Triangles are filled strictly in the order A, B, C, and a new one starts only once C is set.
     */
    public ArrayList<Triangle> triangles = new ArrayList<>();
    /**
     * One normalized normal per triangle: build adds it when C is set, and init adds it when A is
     * set.
     */
    public ArrayList<Vector3f> normalsList = new ArrayList<>();

    /**
     * Staging lists that build appends to and endOfBuild copies into the arrays and then clears.
     */
    ArrayList<Float> verticesArr = new ArrayList<>();
    ArrayList<Float> tangentsArr = new ArrayList<>();
    ArrayList<Float> normalsArr = new ArrayList<>();
    ArrayList<Float> texturesArr = new ArrayList<>();
    ArrayList<Short> facesArr = new ArrayList<>();

    public int textureIndex;

    public String textureName,mtlGroup;
    public String name = "";

    /**
     * Used as running sums during a pass, then overwritten with the midpoint of the bounds.
     */
    public float centerX = 0f, centerY = 0f,centerZ = 0f;
    public Vector3f centerId = new Vector3f(0f, 0f, 0f);
    /**
     * The full vertex at which each extreme was first reached; only build updates these, and init
     * leaves them at the origin.
     */
    public Vector3f maxXPosition = new Vector3f(0f, 0f, 0f);
    public Vector3f maxYPosition = new Vector3f(0f, 0f, 0f);
    public Vector3f maxZPosition = new Vector3f(0f, 0f, 0f);
    public Vector3f minXPosition = new Vector3f(0f, 0f, 0f);
    public Vector3f minYPosition = new Vector3f(0f, 0f, 0f);
    public Vector3f minZPosition = new Vector3f(0f, 0f, 0f);

    /**
     * Stay null until endOfBuild or init runs.
     */
    public Float sizeX, sizeY, sizeZ;
    /**
     * Null means no vertex has been seen yet, which is what the first comparison in build and init
     * relies on.
     */
    public Float minX,maxX,minY, maxY, minZ, maxZ;

    public Model(String name) {
        this.name = name;
    }

    public Model() {
    }

    /**
     * Returns a fresh copy of the vertex that token i points to, or null when i is past the end;
     * only the vertex field of the token is read, and it is converted from 1-based to 0-based.
     */
    public Vector3f nextVertex(ArrayList<String> faceStrings,int i,OBJLoader loader){
        Vector3f newPoint;

        if(i > faceStrings.size() - 1){
            newPoint = null;
        } else {
            String[] nFace = faceStrings.get(i).split("\\/");
            int nVertex = Integer.parseInt(nFace[0]) - 1;

            newPoint = new Vector3f(loader.vertices.get(nVertex).x,
                    loader.vertices.get(nVertex).y,
                    loader.vertices.get(nVertex).z);
        }

        return newPoint;
    }

    /**
     * Needs at least one prior build call: with none, maxX and the other bounds are still null,
     * and the unboxing below throws.
     */
    public void endOfBuild(){
        //Build geometry objects
        if(faceGeometry.size() > 0) {
            // build closes a Face only when it starts the next one, so the last Face is closed
            // here.
            faceGeometry.get(faceGeometry.size() - 1).calculateCentroid();
            faceGeometry.get(faceGeometry.size() - 1).calculateSize();
        }

        // These averages are replaced a few lines down by the box midpoint; for example, x values
        // {0, 2, 10} end as 5, not the mean 4.
        centerX /= f.size();
        centerY /= f.size();
        centerZ /= f.size();

        sizeX = maxX - minX;
        sizeY = maxY - minY;
        sizeZ = maxZ - minZ;

        centerX = (maxX + minX) / 2.0f;
        centerY = (maxY + minY) / 2.0f;
        centerZ = (maxZ + minZ) / 2.0f;

        vertices = new float[verticesArr.size()];
        // Sized like vertices because there is one tangent of three floats per token.
        tangents = new float[verticesArr.size()];
        normals = new float[normalsArr.size()];
        textures = new float[texturesArr.size()];
        faces = new short[facesArr.size()];
        int verticesP = 0;
        int texturesP = 0;
        int normalsP = 0;
        ArrayList<Vector3f> vertexPoints = new ArrayList<>();
        ArrayList<Vector2f> texturePoints = new ArrayList<>();

        // Each pass consumes one token: three vertex floats, three normal floats, and two texture
        // floats while any remain. normalsArr must therefore hold three floats per token, or get
        // throws IndexOutOfBoundsException.
        for(int i = 0; i < facesArr.size(); i++){
            // 1-based, so the first token gets 1.
            faces[i] = (short)(i + 1);

            Vector3f ve = new Vector3f(0f,0f,0f);
            vertices[verticesP] = verticesArr.get(verticesP);
            ve.x = verticesArr.get(verticesP);
            verticesP++;
            vertices[verticesP] = verticesArr.get(verticesP);
            ve.y = verticesArr.get(verticesP);
            verticesP++;
            vertices[verticesP] = verticesArr.get(verticesP);
            ve.z = verticesArr.get(verticesP);
            verticesP++;

            vertexPoints.add(ve);

            normals[normalsP] = normalsArr.get(normalsP);
            normalsP++;
            normals[normalsP] = normalsArr.get(normalsP);
            normalsP++;
            normals[normalsP] = normalsArr.get(normalsP);
            normalsP++;

            // Tokens without a texture index add no pair, because texture pairs are read only
            // while the staging list still has entries.
            if(texturesP < texturesArr.size()) {
                Vector2f tex = new Vector2f(0f,0f);
                textures[texturesP] = texturesArr.get(texturesP);
                tex.x = texturesArr.get(texturesP);
                texturesP++;
                textures[texturesP] = texturesArr.get(texturesP);
                tex.y = texturesArr.get(texturesP);
                texturesP++;

                texturePoints.add(tex);
            }

            // After three corners, a tangent is added only when all three had texture coordinates.
            // Otherwise the corners are dropped with no tangent added, and any tangent slots left
            // unfilled stay 0.
            if(vertexPoints.size() == 3 && texturePoints.size() == 3) {
                calculateTangents(vertexPoints.get(0), vertexPoints.get(1), vertexPoints.get(2), texturePoints.get(0), texturePoints.get(1), texturePoints.get(2));
                vertexPoints.clear();
                texturePoints.clear();
            } else if(vertexPoints.size() == 3 && texturePoints.size() < 3){
                vertexPoints.clear();
                texturePoints.clear();
            }
        }

        // Tangents are copied from the start of the array in the order their triangles completed.
        for(int i = 0;i < tangentsArr.size(); i++) {
            tangents[i] = tangentsArr.get(i);
        }

        // After clearing, a second call would rebuild empty arrays, while the bounds and center
        // fields keep their values.
        verticesArr.clear();
        normalsArr.clear();
        facesArr.clear();
        texturesArr.clear();
        tangentsArr.clear();
    }

    /**
     * Computes T = r * (dPos1 * dUv2.y - dPos2 * dUv1.y) with r = 1 / (du1 * dv2 - dv1 * du2). For
     * example, positions (0,0,0), (1,0,0), (0,1,0) with UVs (0,0), (1,0), (0,1) give r = 1 and T =
     * (1,0,0). Collinear UVs make the determinant 0, so float division yields infinite or NaN
     * components instead of an exception.
     */
    private Vector3f calculateTangents(Vector3f v0,Vector3f v1,Vector3f v2,Vector2f t0,Vector2f t1,Vector2f t2){
        Vector3f delatPos1 = Vector3f.Subtract(v1,v0);
        Vector3f delatPos2 = Vector3f.Subtract(v2,v0);

        Vector2f uv0 = t0;
        Vector2f uv1 = t1;
        Vector2f uv2 = t2;

        Vector2f deltaUv1 = Vector2f.Subtract(uv1,uv0);
        Vector2f deltaUv2 = Vector2f.Subtract(uv2,uv0);

        // Inverse of the 2x2 UV determinant.
        float r = 1.0f / (deltaUv1.x * deltaUv2.y - deltaUv1.y * deltaUv2.x);
        delatPos1.scale(deltaUv2.y);
        delatPos2.scale(deltaUv1.y);
        Vector3f tangent = Vector3f.Subtract(delatPos1,delatPos2);
        tangent.scale(r);

        // Same tangent for all three vertices of the triangle
        tangentsArr.add(tangent.x);
        tangentsArr.add(tangent.y);
        tangentsArr.add(tangent.z);

        tangentsArr.add(tangent.x);
        tangentsArr.add(tangent.y);
        tangentsArr.add(tangent.z);

        tangentsArr.add(tangent.x);
        tangentsArr.add(tangent.y);
        tangentsArr.add(tangent.z);

        return tangent;
    }

    /**
     * Adds one token. Because split drops trailing empty strings, the token must keep both slashes
     * and a non-empty last field: "1//3" works, but "1" or "1/2/" makes face[1] or face[2] throw
     * ArrayIndexOutOfBoundsException.
     */
    public void build(String faceS,OBJLoader loader){
        String[] face = faceS.split("\\/");
        int nVertex = Integer.parseInt(face[0]) - 1;
        float[] faceVertices = new float[3];
        faceVertices[0] = loader.vertices.get(nVertex).x;
        faceVertices[1] = loader.vertices.get(nVertex).y;
        faceVertices[2] = loader.vertices.get(nVertex).z;

        verticesArr.add(faceVertices[0]);
        verticesArr.add(faceVertices[1]);
        verticesArr.add(faceVertices[2]);

        // An unfinished last triangle is filled at B and then C; otherwise this token starts a new
        // triangle as A.
        if(triangles.size() != 0 && triangles.get(triangles.size() - 1).getPointC() == null){
            if(triangles.get(triangles.size() - 1).getPointB() == null){
                Triangle triangle = triangles.get(triangles.size() - 1);
                triangle.setPointB(loader.vertices.get(nVertex).x,
                        loader.vertices.get(nVertex).y,
                        loader.vertices.get(nVertex).z);
            } else {
                if(triangles.get(triangles.size() - 1).getPointC() == null){
                    Triangle triangle = triangles.get(triangles.size() - 1);
                    triangle.setPointC(loader.vertices.get(nVertex).x,
                            loader.vertices.get(nVertex).y,
                            loader.vertices.get(nVertex).z);

                    // The normal is normalize((B - A) x (C - A)), so A=(0,0,0), B=(1,0,0),
                    // C=(0,1,0) gives (0,0,1); the winding order sets its direction.
                    Vector3f dv1 = Vector3f.Subtract(triangle.getPointB(),triangle.getPointA());
                    Vector3f dv2 = Vector3f.Subtract(triangle.getPointC(),triangle.getPointA());
                    Vector3f nv = Vector3f.Cross(dv1,dv2);
                    Vector3f normalVector = new Vector3f(nv.x,nv.y,nv.z);
                    normalVector = Vector3f.Normalize(normalVector);
                    normalsList.add(normalVector);
                }
            }
        } else {
            Triangle triangle = new Triangle();
            triangle.setPointA(loader.vertices.get(nVertex).x,
                    loader.vertices.get(nVertex).y,
                    loader.vertices.get(nVertex).z);
            triangles.add(triangle);
        }

        // Starts a new Face when there is none or the last one holds three vertices, and closes
        // the previous Face first.
        if(faceGeometry.size() == 0 || faceGeometry.get(faceGeometry.size() - 1).faces.size() == 3){

            if(faceGeometry.size() > 0) {
                faceGeometry.get(faceGeometry.size() - 1).calculateCentroid();
                faceGeometry.get(faceGeometry.size() - 1).calculateSize();
            }

            Face geometry = new Face();
            faceGeometry.add(geometry);
        }

        faceGeometry.get(faceGeometry.size() - 1).checkMinMax(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        faceGeometry.get(faceGeometry.size() - 1).faces.add(new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z));

        // Summed here; endOfBuild later replaces the sum with the box midpoint.
        centerX += loader.vertices.get(nVertex).x;
        centerY += loader.vertices.get(nVertex).y;
        centerZ += loader.vertices.get(nVertex).z;

        // Strict comparisons keep the first vertex that reached an extreme when later vertices tie
        // with it.
        if(minX == null) {
            minX = loader.vertices.get(nVertex).x;
            minXPosition = new Vector3f(loader.vertices.get(nVertex).x, loader.vertices.get(nVertex).y, loader.vertices.get(nVertex).z);
        } else if(minX > loader.vertices.get(nVertex).x) {
            minX = loader.vertices.get(nVertex).x;
            minXPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        }

        if(maxX == null) {
            maxX = loader.vertices.get(nVertex).x;
            maxXPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        } else if(maxX < loader.vertices.get(nVertex).x) {
            maxX = loader.vertices.get(nVertex).x;
            maxXPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        }

        if(minY == null) {
            minY = loader.vertices.get(nVertex).y;
            minYPosition = new Vector3f(loader.vertices.get(nVertex).x, loader.vertices.get(nVertex).y, loader.vertices.get(nVertex).z);
        } else if(minY > loader.vertices.get(nVertex).y) {
            minY = loader.vertices.get(nVertex).y;
            minYPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        }

        if(maxY == null) {
            maxY = loader.vertices.get(nVertex).y;
            maxYPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        } else if(maxY < loader.vertices.get(nVertex).y) {
            maxY = loader.vertices.get(nVertex).y;
            maxYPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        }

        if(minZ == null) {
            minZ = loader.vertices.get(nVertex).z;
            minZPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        } else if(minZ > loader.vertices.get(nVertex).z) {
            minZ = loader.vertices.get(nVertex).z;
            minZPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        }

        if(maxZ == null) {
            maxZ = loader.vertices.get(nVertex).z;
            maxZPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        } else if(maxZ < loader.vertices.get(nVertex).z) {
            maxZ = loader.vertices.get(nVertex).z;
            maxZPosition = new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
        }

        // matches("") is true only for an empty field, so "1//3" skips the texture and keeps the
        // normal.
        if(!face[1].matches("")) {
            int nTex = Integer.parseInt(face[1]) - 1;
            texturesArr.add(loader.textures.get(nTex).x);
            // Flips the vertical texture axis, so v = 0.25 is stored as 0.75.
            texturesArr.add(1.0f - loader.textures.get(nTex).y);
        }

        if(!face[2].matches("")) {
            int nNor = Integer.parseInt(face[2]) - 1;
            normalsArr.add(loader.normals.get(nNor).x);
            normalsArr.add(loader.normals.get(nNor).y);
            normalsArr.add(loader.normals.get(nNor).z);
        }

        // endOfBuild uses only how many entries this list holds and writes its own index values.
        facesArr.add((short)(facesArr.size() + 1));
    }

    /**
     * Preconditions: f must hold the tokens, and vertices, textures, normals and faces must
     * already be sized for them, since this method writes into them by index. It fills no staging
     * lists, computes no tangents, and leaves the extreme-position vectors unchanged.
     */
    public void init(OBJLoader loader) {
        short faceCount = 0;
        int vertexCount = 0;
        int normalCount = 0;
        int textureCount = 0;

        // These locals shadow the bound fields and are copied into them after the loop.
        Float minX = null,maxX = null;
        Float minY = null, maxY = null;
        Float minZ = null, maxZ = null;

        for(int i = 0; i < f.size();i++) {

            String[] face = f.get(i).split("\\/");
            int nVertex = Integer.parseInt(face[0]) - 1;
            vertices[vertexCount++] = loader.vertices.get(nVertex).x;
            vertices[vertexCount++] = loader.vertices.get(nVertex).y;
            vertices[vertexCount++] = loader.vertices.get(nVertex).z;

            // Tokens i, i+1 and i+2 are the corners of the triangle that starts at i when tokens
            // come in triples; the normal is computed from them when A is set.
            Vector3f nextVertex1 = nextVertex(f,i,loader);
            Vector3f nextVertex2 = nextVertex(f,i + 1,loader);
            Vector3f nextVertex3 = nextVertex(f,i + 2,loader);

            // Near the end of f, missing corners repeat the previous one, so the cross product
            // there is the zero vector.
            if(nextVertex2 == null) nextVertex2 = nextVertex1;
            if(nextVertex3 == null) nextVertex3 = nextVertex2;
            if(triangles.size() != 0 && triangles.get(triangles.size() - 1).getPointC() == null){

                if(triangles.get(triangles.size() - 1).getPointB() == null){
                    Triangle triangle = triangles.get(triangles.size() - 1);
                    triangle.setPointB(loader.vertices.get(nVertex).x,
                            loader.vertices.get(nVertex).y,
                            loader.vertices.get(nVertex).z);
                } else {
                    if(triangles.get(triangles.size() - 1).getPointC() == null){
                        Triangle triangle = triangles.get(triangles.size() - 1);
                        triangle.setPointC(loader.vertices.get(nVertex).x,
                                loader.vertices.get(nVertex).y,
                                loader.vertices.get(nVertex).z);
                    }
                }
            } else {
                Triangle triangle = new Triangle();
                triangle.setPointA(loader.vertices.get(nVertex).x,
                        loader.vertices.get(nVertex).y,
                        loader.vertices.get(nVertex).z);
                triangles.add(triangle);

                Vector3f dv1 = Vector3f.Subtract(nextVertex2,nextVertex1);
                Vector3f dv2 = Vector3f.Subtract(nextVertex3,nextVertex1);
                Vector3f nv = Vector3f.Cross(dv1,dv2);
                Vector3f normalVector = Vector3f.Normalize(new Vector3f(nv.x,nv.y,nv.z));
                normalsList.add(normalVector);
            }

            // Same Face grouping as build: a new Face starts every three tokens, and the finished
            // one gets its centroid and size.
            if(faceGeometry.size() == 0 || faceGeometry.get(faceGeometry.size() - 1).faces.size() == 3){

                if(faceGeometry.size() > 0) {
                    faceGeometry.get(faceGeometry.size() - 1).calculateCentroid();
                    faceGeometry.get(faceGeometry.size() - 1).calculateSize();
                }

                Face geometry = new Face();
                faceGeometry.add(geometry);
            }

            faceGeometry.get(faceGeometry.size() - 1).checkMinMax(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z);
            faceGeometry.get(faceGeometry.size() - 1).faces.add(new Vector3f(loader.vertices.get(nVertex).x,loader.vertices.get(nVertex).y,loader.vertices.get(nVertex).z));

            centerX += loader.vertices.get(nVertex).x;
            centerY += loader.vertices.get(nVertex).y;
            centerZ += loader.vertices.get(nVertex).z;

            if(minX == null) {
                minX = loader.vertices.get(nVertex).x;
            } else if(minX > loader.vertices.get(nVertex).x) {
                minX = loader.vertices.get(nVertex).x;
            }

            if(maxX == null) {
                maxX = loader.vertices.get(nVertex).x;
            } else if(maxX < loader.vertices.get(nVertex).x) {
                maxX = loader.vertices.get(nVertex).x;
            }

            if(minY == null) {
                minY = loader.vertices.get(nVertex).y;
            } else if(minY > loader.vertices.get(nVertex).y) {
                minY = loader.vertices.get(nVertex).y;
            }

            if(maxY == null) {
                maxY = loader.vertices.get(nVertex).y;
            } else if(maxY < loader.vertices.get(nVertex).y) {
                maxY = loader.vertices.get(nVertex).y;
            }

            if(minZ == null) {
                minZ = loader.vertices.get(nVertex).z;
            } else if(minZ > loader.vertices.get(nVertex).z) {
                minZ = loader.vertices.get(nVertex).z;
            }

            if(maxZ == null) {
                maxZ = loader.vertices.get(nVertex).z;
            } else if(maxZ < loader.vertices.get(nVertex).z) {
                maxZ = loader.vertices.get(nVertex).z;
            }

            if(!face[1].matches("")) {
                int nTex = Integer.parseInt(face[1]) - 1;
                // Texture pairs are packed in order, so a token without a texture index leaves no
                // gap.
                textures[textureCount++] = loader.textures.get(nTex).x;
                textures[textureCount++] = 1.0f - loader.textures.get(nTex).y;
            }

            if(!face[2].matches("")) {
                int nNor = Integer.parseInt(face[2]) - 1;
                normals[normalCount++] = loader.normals.get(nNor).x;
                normals[normalCount++] = loader.normals.get(nNor).y;
                normals[normalCount++] = loader.normals.get(nNor).z;
            }

            // 0-based, so the first token gets 0, unlike the 1-based values from endOfBuild.
            faces[i] = faceCount++;
        }

        // Closes the final Face, which the loop never closes.
        if(faceGeometry.size() > 0) {
            faceGeometry.get(faceGeometry.size() - 1).calculateCentroid();
            faceGeometry.get(faceGeometry.size() - 1).calculateSize();
        }

        // Overwritten below by the midpoint of the bounds; an empty f leaves the bounds null, so
        // the subtraction that follows throws.
        centerX /= f.size();
        centerY /= f.size();
        centerZ /= f.size();

        sizeX = maxX - minX;
        sizeY = maxY - minY;
        sizeZ = maxZ - minZ;

        // Publishes the local bounds to the fields so the size and center values match them.
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;

        centerX = (maxX + minX) / 2.0f;
        centerY = (maxY + minY) / 2.0f;
        centerZ = (maxZ + minZ) / 2.0f;
    }

    /**
     * Stores the texture index as given, without checking it.
     */
    public void setTexture(int texture){
        textureIndex = texture;
    }
}
