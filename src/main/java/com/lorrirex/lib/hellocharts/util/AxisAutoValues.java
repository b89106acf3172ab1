package com.lorrirex.lib.hellocharts.util;

/**
 * Used internally by chart engine to pass calculated list of axis values.
 *
 */
public class AxisAutoValues {
	
    /** 保存坐标轴的具体值**/
    public float[] values = new float[0];
	
    /** 小数点保留位数 **/
    public int decimals;

  public int valuesNumber;
 
}
