/*
 * AppCompatEditText subclass that adds nothing; its one constructor passes context, attributes and
 * default style attribute through.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PaddedEditText extends AppCompatEditText {
    public PaddedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
