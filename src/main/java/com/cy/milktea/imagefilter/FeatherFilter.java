package com.cy.milktea.imagefilter;

/**
 * 羽化：中心保持原色，越靠近边角越接近白色
 */
public class FeatherFilter implements IImageFilter {

	//羽化的程度
	public float Size = 0.5f;

	@Override
	public Image process(Image imageIn) {
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		int kk = width >> 1;
		int ll = height >> 1;
		int max_sq = kk * kk + ll * ll;
		int int_r = (int) (max_sq * (1.0f - Size)); //距离平方在该值以内的象素点不受影响
		int sq_size = Math.max(1, max_sq - int_r);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int r = imageIn.getRComponent(x, y);
				int g = imageIn.getGComponent(x, y);
				int b = imageIn.getBComponent(x, y);
				int sq = (kk - x) * (kk - x) + (ll - y) * (ll - y);
				if (sq > int_r) {
					// 0..256：离中心越远越白
					int mul = Math.min(256, ((sq - int_r) << 8) / sq_size);
					r += (255 - r) * mul >> 8;
					g += (255 - g) * mul >> 8;
					b += (255 - b) * mul >> 8;
				}
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}
		return imageIn;
	}
}
