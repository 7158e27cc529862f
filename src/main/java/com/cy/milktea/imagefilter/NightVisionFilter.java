package com.cy.milktea.imagefilter;

/**
 * 夜视：亮度放在绿色通道，红蓝只留四分之一
 */
public class NightVisionFilter implements IImageFilter {

	@Override
	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				int gray = (imageIn.getRComponent(x, y) * 299 + imageIn.getGComponent(x, y) * 587 + imageIn.getBComponent(x, y) * 114) / 1000;
				imageIn.setPixelColor(x, y, gray >> 2, gray, gray >> 2);
			}
		}
		return imageIn;
	}
}
