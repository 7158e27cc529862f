package com.cy.milktea.imagefilter;

import android.graphics.Bitmap;

/**
 * 滤镜处理的图片：从 image 读出像素，滤镜改写像素数组，copyPixelsFromBuffer 写入 destImage
 */
public class Image {

	// 原图
	public Bitmap image;
	// 结果
	public Bitmap destImage;

	private int width;
	private int height;
	private int[] colorArray;

	public Image(Bitmap img) {
		this.image = img;
		width = img.getWidth();
		height = img.getHeight();
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
		destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		return (colorArray[y * width + x] >> 16) & 0xff;
	}

	public int getGComponent(int x, int y) {
		return (colorArray[y * width + x] >> 8) & 0xff;
	}

	public int getBComponent(int x, int y) {
		return colorArray[y * width + x] & 0xff;
	}

	/**
	 * 每个分量只取低 8 位，(byte) 转换后的负值也还原为 0..255
	 */
	public void setPixelColor(int x, int y, int r, int g, int b) {
		int alpha = colorArray[y * width + x] & 0xff000000;
		colorArray[y * width + x] = alpha | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}
}
