/*
 * Makes a blurred copy of a bitmap with a separable box blur. blurBmp copies the pixels out, blurs
 * each row into a scratch array, blurs the columns of that array back, and writes the result into
 * a new ARGB_8888 bitmap. The input bitmap is only read.
 */
package com.dorronor.cn.play;

import android.graphics.Bitmap;

/**
 * 播放页背景: a blurred copy of the cover.
 */
public class PlayUtil {

	/**
	 * Away from the edges the window is 2 × 8 + 1 = 17 pixels.
	 */
	private static final int RADIUS = 8;

	/** A box blur of bmp (read whole, averaged over RADIUS pixels each way, rows then columns). */
	public static Bitmap blurBmp(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pix = new int[w * h];
		bmp.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// The row pass reads pixels one apart within rows w apart. The column pass swaps these,
		// reading pixels w apart within columns one apart.
		blur(pix, tmp, w, h, 1, w);
		blur(tmp, pix, h, w, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** Averages each of lines lines of len pixels (step apart, lines lineStep apart) from src to dst. */
	private static void blur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// Near an edge the window is clipped and n shrinks. For example, with len 20, i =
				// 0 averages pixels 0..8 (n = 9), and i = 10 averages 2..18 (n = 17).
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					int c = src[base + k * step];
					// The unsigned shift keeps an alpha of 255 at 255 instead of turning it
					// negative.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel is an integer average that rounds down, and the channels are packed
				// back in the same ARGB order.
				dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}
