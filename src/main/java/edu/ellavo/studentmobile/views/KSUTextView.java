/*
 * Subclasses AppCompatTextView without adding any behaviour. Its three constructors forward
 * unchanged, so it can be inflated from XML or created in code.
 */
package edu.ellavo.studentmobile.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class KSUTextView extends AppCompatTextView {

    public KSUTextView(Context context) {
        super(context);
    }

    public KSUTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSUTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
