/*
 * Converts each pixel inside the given rectangle to RGB, using its own luma byte and the chroma
 * pair shared by its 2x2 block, then hands the image to ImageIO. The quality argument is not used.
 */
package com.cy.milktea;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * What the host lacks: Robolectric has no YuvImage, so this turns the NV21 frame into a JPEG in
 * plain Java.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

	@RealObject
	private YuvImage real;

	@Implementation
	protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
		byte[] nv21 = ReflectionHelpers.getField(real, "mData");
		int width = real.getWidth();
		int height = real.getHeight();
		BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
		for (int y = rect.top; y < rect.bottom; y++) {
			for (int x = rect.left; x < rect.right; x++) {
				int luma = nv21[y * width + x] & 0xff;
				// The chroma plane begins after width*height luma bytes, with one V,U pair for
				// every two columns and two rows. For width 4, height 6, x 3, y 5, the index is 24
				// + 2*4 + 2 = 34.
				int uv = width * height + (y >> 1) * width + (x & ~1);
				int v = (nv21[uv] & 0xff) - 128;
				int u = (nv21[uv + 1] & 0xff) - 128;
				// These are the usual full-range BT.601 factors. The chroma values were centred on
				// 0 by subtracting 128.
				int r = clamp(luma + 1.402 * v);
				int g = clamp(luma - 0.344 * u - 0.714 * v);
				int b = clamp(luma + 1.772 * u);
				// Pixels are offset so the rectangle's top-left corner lands at 0,0 in the output.
				image.setRGB(x - rect.left, y - rect.top, (r << 16) | (g << 8) | b);
			}
		}
		return ImageIO.write(image, "jpg", stream);
	}

	/**
	 * Rounds, then bounds to 0..255: 300.4 gives 255, -3.2 gives 0, and 12.5 gives 13.
	 */
	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}
}
