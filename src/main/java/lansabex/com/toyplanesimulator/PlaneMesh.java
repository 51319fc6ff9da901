/*
 * Builds the meshes of one plane from the models in a SceneObjects and splits them into the
 * rotator mesh, the smiglo mesh and a list of other meshes. load converts each model, attaches its
 * texture and sorts it by model name.
 */
package lansabex.com.toyplanesimulator;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Textures;

public class PlaneMesh {
    public ArrayList<Mesh> meshes = new ArrayList<Mesh>();

    public Mesh smiglo;
    public Mesh rotator;
    private SceneObjects sceneObjects;
    private String obj;
    private String mtl;
    private Context context;
    public PlaneMesh(SceneObjects sceneObjects, String obj, String mtl, Context context){
        this.sceneObjects = sceneObjects;
        this.obj = obj;
        this.mtl = mtl;
        this.context = context;
    }

    public void load(Textures textures) throws IOException {

        for (SimpleModel simpleModel:sceneObjects.models){
            Mesh mesh = new Mesh();
            mesh.loadMesh(OBJLoader.simpleModelToModel(simpleModel));
            // Fall back to the atlas texture when the model's texture is missing
            try {
                mesh.setTexture(textures.getTexture(simpleModel.textureName).index);
            }catch (NullPointerException e){
                mesh.setTexture(textures.getTexture("Atlas_2").index);
            }
            // This check must come before the smiglo test, because a name containing smigloRotator
            // also contains smiglo; when several models match, the last one loaded wins.
            if (simpleModel.name.contains("smigloRotator")) {
                rotator = mesh;
                Log.i("roator", "true");
            }
            else if (simpleModel.name.contains("smiglo") || simpleModel.name.contains("Smiglo"))
                smiglo = mesh;
            else
                meshes.add(mesh);

        }
        // Without a rotator model, the smiglo mesh also serves as the rotator, and both stay null
        // if neither name appeared.
        if (rotator== null){
            Log.i("roator", "false");
            rotator = smiglo;
        }
    }
}
