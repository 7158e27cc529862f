package com.cy.milktea.imagefilter;

/**
 * 反色
 */
public class InvertFilter implements IImageFilter {

	@Override
	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				imageIn.setPixelColor(x, y, 255 - imageIn.getRComponent(x, y), 255 - imageIn.getGComponent(x, y), 255 - imageIn.getBComponent(x, y));
			}
		}
		return imageIn;
	}
}
