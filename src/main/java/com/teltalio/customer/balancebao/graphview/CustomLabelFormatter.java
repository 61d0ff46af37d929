package com.teltalio.customer.balancebao.graphview;

/**
* 自定义的横线标记设置
*/
public interface CustomLabelFormatter {
	/**
	 * 自定义横线标记的显示
	 * @param value 值
	 * @param isValueX 是否是X轴的值
	 * @return 标签显示的值
	 */
	public String formatLabel(double value, boolean isValueX);
}
