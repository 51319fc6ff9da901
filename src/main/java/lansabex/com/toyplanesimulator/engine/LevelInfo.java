/*
 * Tracks one game level's time limit and level data reference, and keeps its unlocked flag and
 * star count in the Levels table of the given SQLite database, keyed by index. Each constructor
 * stores its arguments and then makes sure a row for that index exists, so later reads and updates
 * find it. finishLevel turns a finish time into a star score and unlocks the row at index+1.
 * getStars and isUnlocked read the stored row back.
 */
package lansabex.com.toyplanesimulator.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LevelInfo {

    /**
     * Only the String constructors set this; the int constructors leave it null, and in the same
     * way rawFile stays 0 when a String is passed.
     */
    String raw;
    int rawFile;
    String position_raw;
    int time;
    SQLiteDatabase baza;
    int index=0;
    boolean baloons=false;

    public LevelInfo(int _rawFile,int _time,SQLiteDatabase _baza,int index) {
        this.rawFile=_rawFile;
        this.time=_time;
        this.baza=_baza;
        this.index=index;
        appendToDatabase();
    }

    public LevelInfo(int _rawFile,int _time,SQLiteDatabase _baza,int index,boolean baloons) {
        this.rawFile=_rawFile;
        this.time=_time;
        this.baza=_baza;
        this.index=index;
        this.baloons=baloons;
        appendToDatabase();
    }

    public LevelInfo(String _rawFile,int _time,SQLiteDatabase _baza,int index) {
        this.raw=_rawFile;
        this.time=_time;
        this.baza=_baza;
        this.index=index;
        appendToDatabase();
    }

    public LevelInfo(String _rawFile,int _time,SQLiteDatabase _baza,int index,boolean baloons) {
        this.raw=_rawFile;
        this.time=_time;
        this.baza=_baza;
        this.index=index;
        this.baloons=baloons;
        appendToDatabase();
    }

    /**
     * Inserts a row only when the SELECT finds none, so building the same level again never resets
     * its progress. Index 0 starts unlocked and every other index starts locked, all with zero
     * stars.
     */
    private void appendToDatabase(){
        Cursor cursorPoj;
        boolean isset=false;
        cursorPoj = baza.rawQuery("SELECT * FROM Levels WHERE id="+index, null);
        if (cursorPoj.moveToFirst()) {
            do {
                isset=true;
            } while (cursorPoj.moveToNext());
        }
        cursorPoj.close();
        if(!isset){
            if(index==0){
                baza.execSQL("INSERT INTO Levels (id,unlocked,stars) VALUES("+index+",1,0)");
            }else{
                baza.execSQL("INSERT INTO Levels (id,unlocked,stars) VALUES("+index+",0,0)");
            }
        }
    }

    private int caluclateStars(int finishTime){
        int stars=0;
        // The division is integer arithmetic done before the float conversion. For example,
        // finishTime 45 with time 60 gives 4500/60 = 75, which is at most 80 and earns 3 stars. A
        // time of 0 makes this throw ArithmeticException.
        float percente=(finishTime*100/time);
        if(percente<=80){
            stars=3;
        }else if(percente<=90){
            stars=2;
        }else if(percente<=100){
            stars=1;
        }else{
            stars=0;
        }
        return stars;
    }

    public void finishLevel(int gameTime){
        int finishTime=time-gameTime;
        // finishTime is time minus gameTime, so time 60 and gameTime 15 give 45. Any gameTime of
        // zero or more passes this check.
        if(this.time>=finishTime){
            unlock();
            setStars(finishTime);
        }
    }

    private void unlock(){
        // If no row exists for index+1, the UPDATE changes nothing.
        baza.execSQL("UPDATE Levels set unlocked=1 WHERE id="+(index+1));
    }

    private void setStars(int finishTime){
        int stars=caluclateStars(finishTime);
        // Stars only ever rise, so a worse later finish leaves the stored value as it is.
        if(getStars()<stars){
            baza.execSQL("UPDATE Levels set stars="+stars+" WHERE id="+index);
        }
    }

    public int getStars(){
        int stars=0;
        Cursor cursorPoj;
        cursorPoj = baza.rawQuery("SELECT * FROM Levels WHERE id="+index, null);
        // With no row the result stays 0; with several rows the last row's value wins.
        if (cursorPoj.moveToFirst()) {

            do {
                stars=cursorPoj.getInt(cursorPoj.getColumnIndex("stars"));
            } while (cursorPoj.moveToNext());

        }

        cursorPoj.close();
        return stars;
    }

    public boolean isUnlocked(){
        boolean unlocked=false;
        Cursor cursorPoj;
        cursorPoj = baza.rawQuery("SELECT * FROM Levels WHERE id="+(index), null);

        if (cursorPoj.moveToFirst()) {

            do {
                // Any row holding 1 marks the level unlocked; no row means locked.
                if(cursorPoj.getInt(cursorPoj.getColumnIndex("unlocked"))==1){
                    unlocked=true;
                }
            } while (cursorPoj.moveToNext());

        }
        cursorPoj.close();
        Log.i("Level",""+index+" "+unlocked);
        return unlocked;
    }

    public boolean baloonsLevel(){
        return this.baloons;
    }

    public String getPosition_raw() {
        return position_raw;
    }

    public String getRaw() {
        return raw;
    }

    public int getRawFile() {
        return rawFile;
    }

    public int getTime() {
        Log.i("GAME_TIME",""+time);
        return time;
    }
}
