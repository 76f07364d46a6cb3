// Stand-in for the mp3recorder library's MP3Recorder (com.czt.mp3recorder): there is no microphone here; "recording" writes silent MP3 frames.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * From start() to stop() a background thread writes silent MPEG-1 Layer III frames (44.1 kHz,
 * mono, 32 kbit/s) as time passes, so the file is a valid MP3 as long as the recording. stop()
 * returns once the file is complete.
 */
public class MP3Recorder {
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;
    private static final byte[] FRAME = new byte[104];

    static {
        // Frame header; the side information and main data stay zero, which decodes as silence.
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x10;
        FRAME[3] = (byte) 0xC0;
    }

    private final File file;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        final OutputStream out = new FileOutputStream(file);
        final long begin = System.nanoTime();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long written = 0;
                try {
                    boolean more = true;
                    while (more) {
                        more = recording;
                        long due = Math.max(1, (long) ((System.nanoTime() - begin) / 1e6 / FRAME_MS));
                        for (; written < due; written++) {
                            out.write(FRAME);
                        }
                        if (more) {
                            Thread.sleep(50);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
