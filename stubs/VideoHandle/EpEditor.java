// Stand-in for EpMedia's VideoHandle.EpEditor (EpMedia/FFmpeg, not served): only the calls the app
// makes, done with the MP4 library mp4parser instead of FFmpeg (tracks copied, no re-encoding), as
// Android's MediaExtractor/MediaMuxer read and write no real file under Robolectric: demuxer copies
// the sound (MP3) or picture (MP4) track into its own MP4 file, mergeByLc joins videos one after the
// other, music puts a video's picture and another file's sound (cut at the picture's end) together.
// A file without the track asked for ends in onFailure, as an FFmpeg error would.
package VideoHandle;

import android.content.Context;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

public class EpEditor {
    public enum Format { MP3, MP4 }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void demuxer(String videoin, String out, Format format, OnEditorListener listener) {
        run(listener, out, () -> List.of(track(MovieCreator.build(videoin), format == Format.MP3 ? "soun" : "vide")));
    }

    public static void mergeByLc(Context context, List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        run(listener, option.outPath, () -> {
            List<Movie> movies = new ArrayList<>();
            for (EpVideo video : videos) {
                movies.add(MovieCreator.build(video.getVideoPath()));
            }
            List<Track> joined = new ArrayList<>();
            for (Track first : movies.get(0).getTracks()) {
                List<Track> parts = new ArrayList<>();
                for (Movie movie : movies) {
                    parts.add(track(movie, first.getHandler()));
                }
                joined.add(new AppendTrack(parts.toArray(new Track[0])));
            }
            return joined;
        });
    }

    public static void music(String videoin, String audioin, String output, float videoVolume, float audioVolume,
                             OnEditorListener listener) {
        run(listener, output, () -> {
            Track video = track(MovieCreator.build(videoin), "vide");
            Track audio = track(MovieCreator.build(audioin), "soun");
            long[] durations = audio.getSampleDurations();
            // the sound's samples that start before the picture ends, in the sound's time scale
            double endTime = (double) video.getDuration() / video.getTrackMetaData().getTimescale()
                    * audio.getTrackMetaData().getTimescale();
            int samples = 0;
            for (long time = 0; samples < durations.length && time < endTime; time += durations[samples++]) {
            }
            return List.of(video, new ClippedTrack(audio, 0, samples));
        });
    }

    private interface Job {
        List<Track> tracks() throws Exception;
    }

    private static void run(OnEditorListener listener, String out, Job job) {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            new DefaultMp4Builder().build(new Movie(job.tracks())).writeContainer(stream.getChannel());
            listener.onProgress(1f);
            listener.onSuccess();
        } catch (Throwable t) {
            listener.onFailure();
        }
    }

    /** The movie's first track of the handler type ("vide" or "soun"). */
    private static Track track(Movie movie, String handler) {
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals(handler)) {
                return track;
            }
        }
        throw new IllegalArgumentException("no " + handler + " track");
    }
}
