/*
 * Reads a material text file from the app assets into a list of material records, each holding a
 * group name plus texture and normal-map base names. A map from group name to list position lets
 * the getters find a record. The constructor does all of the reading at once, and the getters only
 * look up what it built.
 */
package lansabex.com.toyplanesimulator.engine;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class MTLoader {

    ArrayList<MtlObject> mtlList=new ArrayList<MtlObject>();
    HashMap<String,Integer> map=new HashMap<>();

    public MTLoader(String source,Context context) throws IOException {
        AssetManager am = context.getAssets();
        InputStream inputStream = am.open(source);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();
        while(true) {
            line = buffreader.readLine();
            if(line == null) break;
            // Lines are split on runs of whitespace, so an indented keyword yields an empty first
            // token and is ignored, and a blank line matches nothing.
            String[] splited = line.split("\\s+");

            if(splited[0].startsWith("newmtl")) {
                MtlObject mtl=new MtlObject();
                mtl.mtlGroup=splited[1];
                mtlList.add(mtl);
                // A repeated group name points the map at the newer record.
                map.put(mtl.mtlGroup,mtlList.size()-1);
            }

            if(splited[0].startsWith("map_Kd")) {
                // Keeps the part after the last backslash and before the first dot, so
                // C:\tex\wood.png becomes wood. The value goes to the latest newmtl record, and a
                // map line before any newmtl makes get(-1) throw.
                String[] ss = splited[1].split("\\\\");
                String[] dot = ss[ss.length - 1].split("\\.");
                MtlObject mtl= mtlList.get(mtlList.size()-1);
                mtl.textureName=dot[0];
            }

            if(splited[0].startsWith("map_Bump")) {
                String[] ss = splited[1].split("\\\\");
                String[] dot = ss[ss.length - 1].split("\\.");
                MtlObject mtl= mtlList.get(mtlList.size()-1);
                mtl.normalMapName=dot[0];
            }
        }
        buffreader.close();
    }

    public String getTextureName(String mtlGroup)throws NullPointerException {
        // For an unknown group name, map.get returns null and unboxing it throws
        // NullPointerException.
        return mtlList.get( map.get(mtlGroup)).textureName;
    }

    public String getNormalTextureName(String mtlGroup)throws NullPointerException {
        return mtlList.get( map.get(mtlGroup)).normalMapName;
    }

}
