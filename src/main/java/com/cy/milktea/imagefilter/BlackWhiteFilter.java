package com.cy.milktea.imagefilter;

/**
 * 黑白：每个像素换成它的亮度
 */
public class BlackWhiteFilter implements IImageFilter {

	@Override
	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				int gray = (imageIn.getRComponent(x, y) * 299 + imageIn.getGComponent(x, y) * 587 + imageIn.getBComponent(x, y) * 114) / 1000;
				imageIn.setPixelColor(x, y, gray, gray, gray);
			}
		}
		return imageIn;
	}
}
