/*
 * Blurs a bitmap in software with a box blur of the given radius. The pixels pass through blurRows
 * twice: first across rows, then, because the output is transposed, across columns. The result
 * goes into a new ARGB_8888 bitmap, and the source is left untouched.
 */
package ralnevo.tool;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtile {

    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The second pass swaps w and h because the first output is h×w. Two transposes bring the
        // layout back to w×h.
        pixels = blurRows(blurRows(pixels, w, h, radius), h, w, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // box blur of each row, written transposed, so a second pass blurs the columns
    private static int[] blurRows(int[] in, int w, int h, int r) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The window is clipped at the edges, so n is smaller there. For example, r=2 at
                // x=0 averages pixels 0..2 with n=3.
                int from = Math.max(0, x - r), to = Math.min(w - 1, x + r), n = to - from + 1;
                int a = 0, red = 0, g = 0, b = 0;
                for (int i = from; i <= to; i++) {
                    int c = in[y * w + i];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Each channel is averaged separately with integer division, which truncates. The
                // result is written at the transposed index.
                out[x * h + y] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
