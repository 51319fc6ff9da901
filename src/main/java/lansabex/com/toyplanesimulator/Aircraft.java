/*
 * Holds one aircraft's flight stats, model asset references and price, and keeps whether it is
 * owned in the Aircrafts SQLite table, keyed by index. Both constructors store their arguments and
 * then call appendToDatabase. That call makes sure a row exists for the index before isBought
 * reads it or buy updates it. An aircraft with zero cost counts as owned without any database
 * lookup.
 */
package lansabex.com.toyplanesimulator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Aircraft {


    private float speed = 0f;
    private float acceleration = 0f ;
    private float shoot = 0f;
    private float agility = 0f;

    private   String filename;
    private   int raw;
    private  String mtl;

    private int cost = 0;
    private int index;
    private int level = 0;
    private SQLiteDatabase baza;

    public int getLevelToBought() {
        return level;
    }

    public Aircraft(float speed, float acceleration,float shoot, float agility,int raw, String filename,String mtl, int cost, int level, SQLiteDatabase baza, int index){
        this.speed = speed;
        this.acceleration = acceleration;
        this.shoot=shoot;
        this.agility=agility;
        this.filename = filename;
        this.raw=raw;
        this.mtl = mtl;
        this.cost = cost;
        this.baza = baza;
        this.index = index;
        this.level = level;
        appendToDatabase();
    }


    /**
     * Same as the other constructor except no raw argument, so raw keeps its default of 0.
     */
    public Aircraft(float speed, float acceleration,float shoot, float agility, String filename,String mtl, int cost, int level, SQLiteDatabase baza, int index){
        this.speed = speed;
        this.acceleration = acceleration;
        this.shoot=shoot;
        this.agility=agility;
        this.filename = filename;
        this.mtl = mtl;
        this.cost = cost;
        this.baza = baza;
        this.index = index;
        this.level = level;
        appendToDatabase();
    }

    /**
     * Inserts a row only when no row for this index exists, so a purchase stored earlier is never
     * overwritten; index 0 starts bought (1), every other index starts at 0.
     */
    private void appendToDatabase(){
        boolean isset = false;


        Cursor cursorPoj = baza.rawQuery("SELECT * FROM Aircrafts WHERE id="+index, null);

        // The loop only records that at least one matching row was found; row contents are not
        // read here.
        if (cursorPoj.moveToFirst()) do {

           isset = true;
        } while (cursorPoj.moveToNext());

        cursorPoj.close();
        if(!isset){
            if(index ==0)
                baza.execSQL("INSERT INTO Aircrafts (id,bought) VALUES("+index+",1)");
            else
                baza.execSQL("INSERT INTO Aircrafts (id,bought) VALUES("+index+",0)");
        }
    }

    public boolean isBought(){
        boolean bought = false;

        // Free aircraft skip the query entirely, so they report bought even if their row holds 0.
        if(cost == 0) return true;

        Cursor cursorPoj = baza.rawQuery("SELECT * FROM Aircrafts WHERE id="+index, null);

        // Any matching row with bought == 1 makes the result true; with no matching row the result
        // stays false.
        if (cursorPoj.moveToFirst()) do {
            if(cursorPoj.getInt(cursorPoj.getColumnIndex("bought")) == 1)  bought = true;
        } while (cursorPoj.moveToNext());

        cursorPoj.close();
        return  bought;
    }

    public void buy(){
        // Does not check cost and relies on the row created by appendToDatabase; if no row exists
        // the UPDATE changes nothing.
        baza.execSQL("UPDATE Aircrafts set bought=1 WHERE id="+index);
    }

    public float getAgility() {
        return agility;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAcceleration() {
        return acceleration;
    }

    public float getShoot() {
        return shoot;
    }

    public int getRaw() {
        return raw;
    }

    public String getFilename() {
        return filename;
    }

    public String getMtl() {
        return mtl;
    }

    public int getCost() {
        return cost;
    }
}
