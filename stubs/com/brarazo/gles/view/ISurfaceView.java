// Stand-in for com.brarazo.gles.view.ISurfaceView of the brarazo GL library (missing from the first
// commit): the SurfaceView-based GL surface of GLImageView, here android.opengl.GLSurfaceView with a
// Renderer that is also told when the surface goes away. On a device it draws; under Robolectric
// its GL thread waits for a surface that never comes, so nothing is drawn.
package com.brarazo.gles.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class ISurfaceView extends GLSurfaceView {
    public interface Renderer extends GLSurfaceView.Renderer {
        void onSurfaceDestroyed();
    }

    private Renderer renderer;

    public ISurfaceView(Context context) {
        super(context);
    }

    public ISurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        final Renderer r = renderer;
        if (r != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    r.onSurfaceDestroyed();
                }
            });
        }
        super.surfaceDestroyed(holder);
    }
}
