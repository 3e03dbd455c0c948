/*
 * Renders text in bold. Each of the three standard view constructors reapplies the bold style on
 * top of whatever typeface the base constructor set up. This keeps instances inflated from XML and
 * instances built in code looking the same.
 */
package edu.ellavo.studentmobile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class KSUBoldTextView extends AppCompatTextView {

    public KSUBoldTextView(Context context) {
        super(context);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public KSUBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public KSUBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
