/*
 * Supplies one cell per LevelInfo to a list or grid view, sized from the screen height passed in.
 * An unlocked level's background shows its star count, and a locked level shows a lock. The label
 * shows the one-based level number only when the level is unlocked. getItem and getItemId return
 * fixed values, so callers read level data from the list they passed in, not from the adapter.
 */
package lansabex.com.toyplanesimulator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lansabex.com.toyplanesimulator.engine.LevelInfo;

public class LevelsAdapter extends BaseAdapter {
	private Context context;
    ArrayList<LevelInfo> levels = new ArrayList<LevelInfo>();
    LayoutInflater inflater;
    SQLiteDatabase baza;

    int screenHeight = 0;
    int screenWidth = 0;
    public LevelsAdapter(Context c, ArrayList<LevelInfo> levels, int screenWidth, int screenHeight) {
        this.context = c;
        this.levels = levels;
        this.inflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
 
    @Override
    public int getCount() {
        return levels.size();
    }
 
    @Override
    public Object getItem(int position) {
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
	public  View getView(final int position, final View convertView, ViewGroup parent) {

        boolean unlocked = levels.get(position).isUnlocked();
        int stars = levels.get(position).getStars();

        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.level_item, null);
        LinearLayout levelButton = (LinearLayout) rowView.findViewById(R.id.levelButton);
        // Cells are 25% of the screen height wide and 23% tall, so a 1000-pixel-high screen gives
        // 250 by 230 pixels whatever the screen width.
        AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
                (int)(screenHeight*0.25f), (int)(screenHeight*0.23f));
        rowView.setLayoutParams(params2);

        if (unlocked){
            // Star counts outside 0 to 3 set no background here and keep whatever the layout
            // defines.
            if (stars == 0){
                levelButton.setBackgroundResource(R.drawable.no_stars);
            }
            else if (stars == 1){
                levelButton.setBackgroundResource(R.drawable.star1);
            }
            else if (stars == 2){
                levelButton.setBackgroundResource(R.drawable.star2);
            }
            else if (stars == 3){
                levelButton.setBackgroundResource(R.drawable.star3);
            }

        } else{
            levelButton.setBackgroundResource(R.drawable.locked);
        }

        TypefaceTextView levelnumber = (TypefaceTextView) rowView.findViewById(R.id.levelNr);

        // The number label takes the full cell width and half its height, which is 250 by 115 in
        // the same example.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                 (int)(screenHeight * 0.25f), (int)(screenHeight*0.23f/2.0f));
         levelnumber.setLayoutParams(params3);

         if (unlocked)
         levelnumber.setText(""+(position+1));
         else
         levelnumber.setText("");
        Log.i("FitTe", ""+ levelnumber.getTextSize());
        // getTextSize() returns pixels, setTextSize() expects scaled units
        float sourceTextSize = levelnumber.getTextSize();
        // Dividing by density turns pixels back into scaled units, so 48 px at density 3 becomes
        // 16.
        levelnumber.setTextSize(sourceTextSize/context.getResources().getDisplayMetrics().density);



        return rowView;
    }
 
    static class ViewHolder {
        public ImageView image;
        public TextView text;
    }
}
