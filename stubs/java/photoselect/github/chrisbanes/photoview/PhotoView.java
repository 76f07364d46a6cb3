// Stand-in for the bundled copy of PhotoView (photoselect.github.chrisbanes.photoview): hands on to the served PhotoView 1.2.4 (uk.co.senab.photoview).
package photoselect.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The served view takes the touches for zooming, so a tap reaches the listener as a view tap. */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        super.setOnClickListener(l);
        setOnViewTapListener(l == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                l.onClick(view);
            }
        });
    }
}
