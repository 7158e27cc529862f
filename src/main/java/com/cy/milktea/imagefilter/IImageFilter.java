package com.cy.milktea.imagefilter;

public interface IImageFilter {

	/**
	 * 处理图片，返回结果(可以是传入的同一个 Image)
	 */
	Image process(Image imageIn);
}
