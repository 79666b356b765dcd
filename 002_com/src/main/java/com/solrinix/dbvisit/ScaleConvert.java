/*
 * Holds the settings for cutting a decimal from a raw scale to a smaller target scale with a given
 * rounding mode, and checks them once when it is built.
 */
package com.solrinix.dbvisit;

import java.math.BigDecimal;

/**
 * 定义一个小数点的 保留小数位
 * 
 *
 */
public class ScaleConvert {
	public final int rawScale;
	public final int targetScale;
	public boolean reserveTrailingZero = true;
	public final int roundingMode;
	public ScaleConvert(int rawScale, int targetScale) {
		this(rawScale, targetScale, BigDecimal.ROUND_HALF_UP);
	}
	public ScaleConvert(int rawScale, int targetScale, int roundingMode) {
		if (rawScale < 0 || targetScale < 0) {
			throw new ArithmeticException("Negative scale");
		}
		// 0 to 7 is the range of BigDecimal's ROUND_* constants, ROUND_UP through
		// ROUND_UNNECESSARY.
		if (roundingMode < 0 || roundingMode > 7) {
			throw new IllegalArgumentException("Invalid rounding mode");
		}
		// The target may equal the raw scale but never exceed it.
		if(targetScale>rawScale){
			throw new IllegalArgumentException("targetScale>rawScale");	
		}
		this.rawScale = rawScale;
		this.targetScale = targetScale;
		this.roundingMode = roundingMode;
	}

}
