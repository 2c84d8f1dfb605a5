package com.cm.gags.publish;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Writes and reads the length of a movie as the encoder stand-in keeps it: ftyp, then moov with
 * its movie header (mvhd: time scale, duration), then mdat.
 */
final class Mp4 {
    private Mp4() {
    }

    static void write(File file, int durationMs, int mdatBytes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isommp41");
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.write(new byte[12]);
        out.writeInt(1000);
        out.writeInt(durationMs);
        out.write(new byte[108 - 28]);
        out.writeInt(8 + mdatBytes);
        out.writeBytes("mdat");
        out.write(new byte[mdatBytes]);
        Files.write(file.toPath(), bytes.toByteArray());
    }

    /** The movie header's duration in milliseconds, or -1 without one. */
    static long durationMs(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        int at = 0;
        while (at + 8 <= b.limit()) {
            int size = b.getInt(at);
            String type = new String(b.array(), at + 4, 4, "US-ASCII");
            if (type.equals("moov")) {
                at += 8;
                continue;
            }
            if (type.equals("mvhd")) {
                return b.getInt(at + 24) * 1000L / b.getInt(at + 20);
            }
            at += size;
        }
        return -1;
    }
}
