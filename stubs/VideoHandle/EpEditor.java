// Stand-in for EpMedia's VideoHandle.EpEditor (EpMedia/FFmpeg, not served): only the calls the app
// makes, done with Android's MediaExtractor/MediaMuxer instead of FFmpeg (no re-encoding):
// demuxer copies the audio or video track into its own file, mergeByLc joins videos one after the
// other, music puts a video's picture and another file's sound together. A track format MediaMuxer
// can't write (e.g. MP3 sound) ends in onFailure, as an FFmpeg error would.
package VideoHandle;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import java.nio.ByteBuffer;
import java.util.List;

public class EpEditor {
    public enum Format { MP3, MP4 }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void demuxer(String videoin, String out, Format format, OnEditorListener listener) {
        run(listener, () -> {
            MediaMuxer muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                String prefix = format == Format.MP3 ? "audio/" : "video/";
                MediaExtractor ex = open(videoin, prefix);
                int track = muxer.addTrack(ex.getTrackFormat(ex.getSampleTrackIndex()));
                muxer.start();
                copy(ex, muxer, track, 0);
                ex.release();
                muxer.stop();
            } finally {
                muxer.release();
            }
        });
    }

    public static void mergeByLc(Context context, List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        run(listener, () -> {
            MediaMuxer muxer = new MediaMuxer(option.outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                int track = -1;
                long offsetUs = 0;
                for (EpVideo video : videos) {
                    MediaExtractor ex = open(video.getVideoPath(), "video/");
                    if (track < 0) {
                        track = muxer.addTrack(ex.getTrackFormat(ex.getSampleTrackIndex()));
                        muxer.start();
                    }
                    offsetUs = copy(ex, muxer, track, offsetUs) + 1;
                    ex.release();
                }
                muxer.stop();
            } finally {
                muxer.release();
            }
        });
    }

    public static void music(String videoin, String audioin, String output, float videoVolume, float audioVolume,
                             OnEditorListener listener) {
        run(listener, () -> {
            MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                MediaExtractor video = open(videoin, "video/");
                MediaExtractor audio = open(audioin, "audio/");
                int videoTrack = muxer.addTrack(video.getTrackFormat(video.getSampleTrackIndex()));
                int audioTrack = muxer.addTrack(audio.getTrackFormat(audio.getSampleTrackIndex()));
                muxer.start();
                long endUs = copy(video, muxer, videoTrack, 0);
                copyUntil(audio, muxer, audioTrack, endUs);
                video.release();
                audio.release();
                muxer.stop();
            } finally {
                muxer.release();
            }
        });
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void run(OnEditorListener listener, Job job) {
        try {
            job.run();
            listener.onProgress(1f);
            listener.onSuccess();
        } catch (Throwable t) {
            listener.onFailure();
        }
    }

    /** An extractor on the first track whose mime starts with the prefix. */
    private static MediaExtractor open(String path, String mimePrefix) throws Exception {
        MediaExtractor ex = new MediaExtractor();
        ex.setDataSource(path);
        for (int i = 0; i < ex.getTrackCount(); i++) {
            String mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                ex.selectTrack(i);
                return ex;
            }
        }
        ex.release();
        throw new IllegalArgumentException("no " + mimePrefix + " track in " + path);
    }

    /** Copies all samples, shifted by offsetUs; returns the last time written. */
    private static long copy(MediaExtractor ex, MediaMuxer muxer, int track, long offsetUs) {
        return copyUntil(ex, muxer, track, Long.MAX_VALUE, offsetUs);
    }

    private static long copyUntil(MediaExtractor ex, MediaMuxer muxer, int track, long endUs) {
        return copyUntil(ex, muxer, track, endUs, 0);
    }

    private static long copyUntil(MediaExtractor ex, MediaMuxer muxer, int track, long endUs, long offsetUs) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long last = offsetUs;
        while (true) {
            int size = ex.readSampleData(buffer, 0);
            if (size < 0 || ex.getSampleTime() > endUs) break;
            info.set(0, size, ex.getSampleTime() + offsetUs, ex.getSampleFlags());
            muxer.writeSampleData(track, buffer, info);
            last = info.presentationTimeUs;
            ex.advance();
        }
        return last;
    }
}
