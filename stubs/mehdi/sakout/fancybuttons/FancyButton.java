// Stand-in for the FancyButtons library (mehdi.sakout.fancybuttons), which is not served to this
// build: a plain button, usable in layouts.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The library's FancyButton is a LinearLayout; this one is a Button.
 */
public class FancyButton extends AppCompatButton {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
