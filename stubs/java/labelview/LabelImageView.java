// Stand-in for the bundled LabelImageView (labelview): an ImageView; no caller sets a corner label, so none is drawn.
package labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
