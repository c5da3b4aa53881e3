/*
 * Stand-in for the app's backend (part of stubs/server): draws a captcha code as a PNG with a small digit font of its
 * own (no system fonts needed), and hashes and measures stored files.
 */
package stubserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Captcha {
    /** Digits 0-9 in 3x5 cells, one row of three bits each. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
    private static final int SCALE = 6;

    static byte[] png(String code) throws IOException {
        int width = code.length() * 4 * SCALE + SCALE, height = 7 * SCALE;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, (x * 7 + y * 13) % 17 == 0 ? 0xB0B0B0 : 0xF4F4E8);
        for (int i = 0; i < code.length(); i++) {
            int[] rows = DIGITS[code.charAt(i) - '0'];
            int left = SCALE + i * 4 * SCALE, top = SCALE + (i % 2) * SCALE / 2;
            for (int row = 0; row < 5; row++)
                for (int col = 0; col < 3; col++)
                    if ((rows[row] >> (2 - col) & 1) == 1)
                        for (int dx = 0; dx < SCALE; dx++)
                            for (int dy = 0; dy < SCALE; dy++)
                                if (top + row * SCALE + dy < height)
                                    image.setRGB(left + col * SCALE + dx, top + row * SCALE + dy, 0x1B5E20);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Width and height of an image file, or 1 x 1 when it can't be read. */
    static int[] size(byte[] file) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
            if (image != null)
                return new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException ignored) {
        }
        return new int[]{1, 1};
    }
}
