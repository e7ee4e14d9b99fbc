/*
 * A TextView that applies the shared custom typeface when it is built. All three standard
 * constructors do this, so views inflated from XML and views created in code look the same.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solviria.clock.util.FontHelper;

public class CTextView extends TextView {

    public CTextView(Context context) {
        super(context);
        this.applyCustomFont();
    }

    public CTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.applyCustomFont();
    }

    public CTextView(Context context, AttributeSet attrs, int defaultStyle){
        super(context, attrs, defaultStyle);
        this.applyCustomFont();
    }
    public void applyCustomFont() {
        // This step is skipped in the layout editor preview. Any error here is ignored, and the
        // view keeps its current typeface.
        if (!isInEditMode()) {
            try {
                Typeface customFont = FontHelper.load(getContext());
                setTypeface(customFont);
            } catch (Exception e) {

            }
        }
    }
}
