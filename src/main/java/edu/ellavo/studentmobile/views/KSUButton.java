/*
 * Subclasses AppCompatButton without adding any behaviour. Its three constructors forward
 * unchanged, so it can be inflated from XML or created in code.
 */
package edu.ellavo.studentmobile.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class KSUButton extends AppCompatButton {

    public KSUButton(Context context) {
        super(context);
    }

    public KSUButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSUButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
