// Stand-in for com.brarazo.gles.camera.recorder.MediaRecorder of the brarazo GL library (missing
// from the first commit): the video recorder GLRenderer feeds each frame to. No job of the app
// records (nothing calls GLImageView.startRecord), so this stand-in only keeps its state: frames
// fired while not recording are dropped, and start/stop just switch the state.
package com.brarazo.gles.camera.recorder;

import android.opengl.EGLContext;

import com.brarazo.gles.filter.GLFilter;

import java.nio.FloatBuffer;

public class MediaRecorder {
    public final EGLContext sharedContext;
    public final int width;
    public final int height;
    public String path;
    public float scale = 1f;
    public GLFilter filter;
    public boolean recording;
    public long frameCount;

    public MediaRecorder(EGLContext sharedContext, int width, int height) {
        this.sharedContext = sharedContext;
        this.width = width;
        this.height = height;
    }

    public void start(String path, float scale, GLFilter filter) {
        this.path = path;
        this.scale = scale;
        this.filter = filter;
        this.frameCount = 0;
        this.recording = true;
    }

    public void fireFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long timestampNanos) {
        if (recording) {
            frameCount++;
        }
    }

    public void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
