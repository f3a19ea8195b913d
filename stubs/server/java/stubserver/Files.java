/*
 * Replacement server (test stand-in): the files it serves, made on the spot.
 * Images are small PNGs of one solid colour; PDFs are tiny uncompressed documents with one line of
 * text per page, optionally protected with the PDF Standard Security Handler revision 2
 * (40-bit RC4, /V 1 /R 2; PDF 1.7 algorithms 1-4).
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Files {
    private Files() {}

    private static final Color[] COLOURS = {
        new Color(0x3F51B5), new Color(0x009688), new Color(0xFF9800), new Color(0x9C27B0),
        new Color(0x607D8B), new Color(0xE91E63), new Color(0x8BC34A), new Color(0x795548)};
    private static final Map<String, byte[]> PNG_CACHE = new ConcurrentHashMap<>();

    /** Makes the PNGs of every palette colour in the two sizes served (covers etc., page images). */
    static void makeImages() {
        for (int i = 0; i < COLOURS.length; i++) {
            png(String.valueOf((char) ('a' + i)), 64, 64);
            png(String.valueOf((char) ('a' + i)), 120, 160);
        }
    }

    /** A PNG of one colour, picked from a small palette by the given key (e.g. the path). */
    static byte[] png(String key, int width, int height) {
        Color colour = COLOURS[Math.floorMod(key.hashCode(), COLOURS.length)];
        return PNG_CACHE.computeIfAbsent(width + "x" + height + "/" + colour.getRGB(), k -> {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, colour.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- PDF ----

    private static final byte[] PAD = hex("28BF4E5E4E758A4164004E56FFFA01082E2E00B6D0683E802F0CA9FE6453697A");
    private static final int PERMISSIONS = -4; // every permission bit set
    private static final String OWNER_PASSWORD = "replacement-owner";

    /**
     * A PDF with one page per line of text. With a user password (non-null) every string and
     * stream is RC4-encrypted with the per-object key; page objects stay plain dictionaries
     * ("/Type /Page"), the page tree node is written "/Type/Pages" so that a count of
     * "/Type /Page" gives the number of pages.
     */
    static byte[] pdf(List<String> pageLines, String userPassword, String idSeed) {
        int n = pageLines.size();
        byte[] fileId = md5(("stub-" + idSeed).getBytes(StandardCharsets.UTF_8));
        byte[] key = null, o = null, u = null;
        if (userPassword != null) {
            o = ownerEntry(OWNER_PASSWORD, userPassword);
            key = fileKey(userPassword, o, PERMISSIONS, fileId);
            u = rc4(key, PAD);
        }
        int encryptObj = 4 + 2 * n;
        int size = userPassword != null ? encryptObj + 1 : encryptObj;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n%");
        out.write(0xE2); out.write(0xE3); out.write(0xCF); out.write(0xD3); out.write('\n');

        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        object(out, offsets, 1, "<< /Type /Catalog /Pages 2 0 R >>");
        object(out, offsets, 2, "<< /Type/Pages /Kids [ " + kids + "] /Count " + n + " >>");
        object(out, offsets, 3, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            int pageObj = 4 + 2 * i, contentObj = pageObj + 1;
            object(out, offsets, pageObj, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 594]"
                    + " /Resources << /Font << /F1 3 0 R >> >> /Contents " + contentObj + " 0 R >>");
            byte[] content = ("BT /F1 12 Tf 24 560 Td (" + escape(pageLines.get(i)) + ") Tj ET")
                    .getBytes(StandardCharsets.ISO_8859_1);
            if (key != null) content = rc4(objectKey(key, contentObj, 0), content);
            offsets.add(out.size());
            write(out, contentObj + " 0 obj\n<< /Length " + content.length + " >>\nstream\n");
            out.writeBytes(content);
            write(out, "\nendstream\nendobj\n");
        }
        if (key != null) {
            object(out, offsets, encryptObj, "<< /Filter /Standard /V 1 /R 2 /Length 40 /O <" + toHex(o)
                    + "> /U <" + toHex(u) + "> /P " + PERMISSIONS + " >>");
        }
        int xref = out.size();
        StringBuilder sb = new StringBuilder("xref\n0 " + size + "\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(size).append(" /Root 1 0 R");
        if (key != null) sb.append(" /Encrypt ").append(encryptObj).append(" 0 R");
        sb.append(" /ID [<").append(toHex(fileId)).append("> <").append(toHex(fileId)).append(">] >>\n");
        sb.append("startxref\n").append(xref).append("\n%%EOF\n");
        write(out, sb.toString());
        return out.toByteArray();
    }

    private static void object(ByteArrayOutputStream out, List<Integer> offsets, int num, String dict) {
        offsets.add(out.size());
        write(out, num + " 0 obj\n" + dict + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\');
            b.append(c < 128 ? c : '?');
        }
        return b.toString();
    }

    /** Algorithm 3 (R2): O = RC4(first 5 bytes of MD5(padded owner password), padded user password). */
    static byte[] ownerEntry(String ownerPassword, String userPassword) {
        byte[] k = java.util.Arrays.copyOf(md5(padded(ownerPassword)), 5);
        return rc4(k, padded(userPassword));
    }

    /** Algorithm 2 (R2): first 5 bytes of MD5(padded password, O, P little-endian, first /ID element). */
    static byte[] fileKey(String userPassword, byte[] o, int p, byte[] fileId) {
        MessageDigest md = md5();
        md.update(padded(userPassword));
        md.update(o);
        md.update(new byte[] {(byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24)});
        md.update(fileId);
        return java.util.Arrays.copyOf(md.digest(), 5);
    }

    /** Algorithm 1: per-object key = first (5 + 5) bytes of MD5(file key, object number, generation). */
    static byte[] objectKey(byte[] fileKey, int num, int gen) {
        MessageDigest md = md5();
        md.update(fileKey);
        md.update(new byte[] {(byte) num, (byte) (num >> 8), (byte) (num >> 16), (byte) gen, (byte) (gen >> 8)});
        return java.util.Arrays.copyOf(md.digest(), Math.min(fileKey.length + 5, 16));
    }

    private static byte[] padded(String password) {
        byte[] pw = password.getBytes(StandardCharsets.ISO_8859_1);
        byte[] r = new byte[32];
        int len = Math.min(pw.length, 32);
        System.arraycopy(pw, 0, r, 0, len);
        System.arraycopy(PAD, 0, r, len, 32 - len);
        return r;
    }

    static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] r = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            r[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return r;
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] data) {
        return md5().digest(data);
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }

    private static byte[] hex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }
}
