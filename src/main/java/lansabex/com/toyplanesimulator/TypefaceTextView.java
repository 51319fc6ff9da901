/*
 * TextView that applies a typeface loaded from an asset path given in a styled attribute, caching
 * each loaded Typeface by path in a map shared by all instances. fitText resizes the text in
 * one-pixel steps so its width and line height match a target box, and getTextHeight measures the
 * line height at the current size.
 */
package lansabex.com.toyplanesimulator;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceTextView extends TextView {
    /**
     * Static, so each asset path is read from assets once and reused by every later view; created
     * lazily by the first constructor call.
     */
    private static Map<String, Typeface> mTypefaces;
    private Context context;
    private String typFaceKey = null;

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context= context;

        if (mTypefaces == null) {
            mTypefaces = new HashMap<String, Typeface>();
        }

        // In the layout editor the asset lookup is skipped, so the view keeps its default typeface
        // there.
        if (!this.isInEditMode()) {
            final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
            if (styledAttrs != null) {
                final String typefaceAssetPath = styledAttrs.getString(R.styleable.TypefaceTextView_typeface);
                 // Kept even when null; with no path, the later map lookups return null and Paint
                 // measures with its default typeface.
                 typFaceKey = typefaceAssetPath;
                if (typefaceAssetPath != null) {
                    Typeface typeface = null;

                    if (mTypefaces.containsKey(typefaceAssetPath)) {
                        typeface = mTypefaces.get(typefaceAssetPath);
                    } else {
                        final AssetManager assets = context.getAssets();
                        typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
                        mTypefaces.put(typefaceAssetPath, typeface);
                    }
                    setTypeface(typeface);
                }
                // Returns the TypedArray once the path has been read; it must not be used after
                // this.
                styledAttrs.recycle();
            }
        }
    }

    public TypefaceTextView(Context context) {
        // Chains through the two-argument constructor to the three-argument one with defStyle 0.
        this(context, null);
        this.context = context;
    }



    private int finalWidth = 0;
    private float defaultTextSize = 0;



    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;

    }

    /**
     * With a positive desiredWidth, width is matched first and line height is then only shrunk to
     * fit; otherwise only line height is matched, growing or shrinking. The size found is applied
     * in pixels.
     */
    public void fitText(int desiredWidth, int desiredHeight)
    {
        Paint myPaint = new Paint();
        Rect bounds = new Rect();

        myPaint.setTypeface(mTypefaces.get(typFaceKey));



        // Captured once, so every call starts from the size the view first had rather than from
        // the last fitted size; e.g. a first fit from 40 to 30 px leaves the next call starting at
        // 40 again.
        if (defaultTextSize == 0.0f){
            defaultTextSize = getTextSize();
        }
        float mTextSize = defaultTextSize;

        myPaint.setTextSize(mTextSize);
        String text = getText().toString();

        myPaint.getTextBounds(text, 0, text.length(), bounds);

        if(desiredWidth>0) {
            // Empty text has no width to grow, so it goes to the shrinking loop, which ends at once.
            if (desiredWidth > bounds.width() && !text.isEmpty()) {
                // Stops at the first size whose width reaches desiredWidth, so the text can end up
                // to one step wider than asked.
                while (bounds.width() < desiredWidth) {
                    mTextSize += 1f;

                    myPaint.setTextSize(mTextSize);
                    myPaint.getTextBounds(text, 0, text.length(), bounds);
                }
            } else {
                while (bounds.width() > desiredWidth) {
                    mTextSize -= 1f;

                    myPaint.setTextSize(mTextSize);
                    myPaint.getTextBounds(text, 0, text.length(), bounds);
                }
            }
            Paint.FontMetrics fm = myPaint.getFontMetrics();
            float height = fm.descent - fm.ascent;
            // The full line height, top to bottom plus leading, is what gets compared, which is
            // larger than descent minus ascent.
            float lineHeight = fm.bottom - fm.top + fm.leading;
            // Only shrinks, so a width already within bounds stays within them.
            while (lineHeight > desiredHeight)
            {
                mTextSize -= 1f;
                myPaint.setTextSize(mTextSize);
                myPaint.getTextBounds(text, 0, text.length(), bounds);
                fm = myPaint.getFontMetrics();
                height = fm.descent - fm.ascent;
                lineHeight = fm.bottom - fm.top + fm.leading;
            }
        }
        else
        {
            Paint.FontMetrics fm = myPaint.getFontMetrics();
            float height = fm.descent - fm.ascent;
            float lineHeight = fm.bottom - fm.top + fm.leading;
            if (lineHeight>desiredHeight)
            {



                while (lineHeight > desiredHeight)
                {
                    mTextSize -= 1f;
                    myPaint.setTextSize(mTextSize);
                    myPaint.getTextBounds(text, 0, text.length(), bounds);
                    fm = myPaint.getFontMetrics();
                    height = fm.descent - fm.ascent;
                    lineHeight = fm.bottom - fm.top + fm.leading;
                }
            }
            else
            {
                // Stops at the first size whose line height reaches desiredHeight, so it can
                // overshoot by up to one step.
                while (lineHeight < desiredHeight)
                {
                    mTextSize += 1f;
                    myPaint.setTextSize(mTextSize);
                    myPaint.getTextBounds(text, 0, text.length(), bounds);
                    fm = myPaint.getFontMetrics();
                    height = fm.descent - fm.ascent;
                    lineHeight = fm.bottom - fm.top + fm.leading;
                }
            }
        }

        // Pixel units match the Paint measurements and the pixel value that getTextSize returned.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);


    }


    /**
     * Result depends only on the current size and cached typeface, not on the text's characters.
     */
    public float getTextHeight()
    {
        Paint myPaint = new Paint();
        Rect bounds = new Rect();

        myPaint.setTypeface(mTypefaces.get(typFaceKey));

        // getTextSize already gives pixels, so it goes to Paint unchanged.
        float dp = getTextSize();
        float px = dp;

        myPaint.setTextSize(px);
        String text = getText().toString();

        myPaint.getTextBounds(text, 0, text.length(), bounds);

        {
            Paint.FontMetrics fm = myPaint.getFontMetrics();
            float height = fm.descent - fm.ascent;
            float lineHeight = fm.bottom - fm.top + fm.leading;
            return lineHeight;
        }


    }

    /**
     * Divides by the display's scaledDensity; e.g. 30 px at density 2 is 15 sp.
     */
    private float pixelsToSp( float px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }

    /**
     * Inverse of pixelsToSp; e.g. 15 sp at density 2 is 30 px.
     */
    private float spToPixels( float sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }
}
