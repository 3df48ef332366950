/*
 * Applies a language-dependent typeface to a TextView as soon as it is built: each constructor
 * reads the "language" value from default shared preferences and picks the Cairo family when it is
 * "ar" and the Montserrat family otherwise. Views inflated from XML also read a custom bold
 * attribute to choose between regular and bold weights. Views created in code with only a Context
 * always get the regular weight.
 */
package com.prisavex.ksasummit_android.Customization;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prisavex.ksasummit_android.R;

public class FontTextView extends TextView
{
    public FontTextView(Context context)
    {
        super(context);
        // No attribute set exists on this path, so there is no bold flag to read and the regular
        // face is used.
        setCustomFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    public void setCustomFont(Context context)
    {
        Typeface customFont;

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // get the selected language value
        String languageName = mPreferences.getString("language", "en");
        // Any value other than "ar" selects the Montserrat regular face, including the "en"
        // default when the preference was never stored.
        if (languageName.equals("ar"))
            customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
        else
            customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");

        setTypeface(customFont);
    }

    public void setCustomFont(Context context, boolean bold)
    {
        Typeface customFont;

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // get the selected language value
        String languageName = mPreferences.getString("language", "en");
        // Unlike the one-argument variant, a failure while loading the font asset is caught and
        // printed here, and the view keeps whatever typeface it already had.
        try {

            if (languageName.equals("ar")) {

                if (bold)
                    customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
                else
                    customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
            } else {
                if (bold)
                    customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.otf");
                else
                    customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
            }

            setTypeface(customFont);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the bold flag from the view's XML attributes, defaulting to false when it is absent,
     * and passes it to the boolean variant.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs)
    {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.fontTextView);
        boolean bold = ta.getBoolean(R.styleable.fontTextView_bold, false);

        setCustomFont(ctx, bold);
        // Recycled only after the flag has been read, because a TypedArray's data must not be used
        // once it is recycled.
        ta.recycle();
    }
}
