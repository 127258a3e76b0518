package audio;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An MP3 file read as its list of frames, so that a range of frames can be written out as a
 * shorter MP3 without decoding: each frame header gives the frame's length. Tags and the
 * Xing/Info frame that describes the whole file are left out.
 */
public class AudioFile {
    public interface ProgressListener {
        /** Reports the share of the file read (0 to 1); returning false stops the reading. */
        boolean onProgress(double fractionComplete);
    }

    private static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000};

    private byte[] data;
    private int[] frameOffsets;
    private int[] frameLengths;
    private int frameCount;
    private int channels;
    private int sampleRate;

    /** Reads the file; null when it holds no MP3 (MPEG audio layer III) frame. */
    public static AudioFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        AudioFile audioFile = new AudioFile();
        audioFile.data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(audioFile.data);
        } finally {
            in.close();
        }
        audioFile.readFrames(listener);
        return audioFile.frameCount > 0 ? audioFile : null;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    private void readFrames(ProgressListener listener) {
        // The shortest layer III frame is 24 bytes long.
        frameOffsets = new int[data.length / 24 + 1];
        frameLengths = new int[data.length / 24 + 1];
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        while (pos + 4 <= data.length) {
            int length = frameLength(pos);
            if (length == 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            if (!isInfoFrame(pos)) {
                if (frameCount == 0) {
                    sampleRate = sampleRate(pos);
                    channels = (data[pos + 3] & 0xff) >> 6 == 3 ? 1 : 2;
                }
                frameOffsets[frameCount] = pos;
                frameLengths[frameCount] = length;
                frameCount++;
            }
            pos += length;
            if (listener != null && !listener.onProgress((double) pos / data.length)) {
                break;
            }
        }
    }

    /** 3 for MPEG 1, 2 for MPEG 2, 0 for MPEG 2.5 (1 is reserved). */
    private int version(int pos) {
        return (data[pos + 1] >> 3) & 3;
    }

    private int sampleRate(int pos) {
        int version = version(pos);
        return SAMPLE_RATES_MPEG1[(data[pos + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
    }

    /** The length in bytes of the layer III frame whose header starts at pos, or 0 when none does. */
    private int frameLength(int pos) {
        int b1 = data[pos + 1] & 0xff;
        int b2 = data[pos + 2] & 0xff;
        int bitrateIndex = b2 >> 4;
        if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version(pos) == 1 || ((b1 >> 1) & 3) != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || ((b2 >> 2) & 3) == 3) {
            return 0;
        }
        boolean mpeg1 = version(pos) == 3;
        int bitrate = (mpeg1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex];
        return (mpeg1 ? 144000 : 72000) * bitrate / sampleRate(pos) + ((b2 >> 1) & 1);
    }

    /** The Xing/Info frame carries no sound but the frame count of the whole file. */
    private boolean isInfoFrame(int pos) {
        boolean mono = (data[pos + 3] & 0xff) >> 6 == 3;
        int tag = pos + 4 + ((data[pos + 1] & 1) == 0 ? 2 : 0) + (version(pos) == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        if (tag + 4 > data.length) {
            return false;
        }
        String name = new String(data, tag, 4);
        return name.equals("Xing") || name.equals("Info");
    }

    /** Writes the frames startFrame to startFrame + numFrames - 1 (those that exist) to outputFile. */
    public File writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            for (int i = Math.max(startFrame, 0); i < Math.min(startFrame + numFrames, frameCount); i++) {
                out.write(data, frameOffsets[i], frameLengths[i]);
            }
        } finally {
            out.close();
        }
        return outputFile;
    }
}
