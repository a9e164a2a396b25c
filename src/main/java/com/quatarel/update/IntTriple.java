package com.quatarel.update;

/**
 * 三个整型
 */
public class IntTriple {
	/**第一个整数*/
	public int first;
	/**第二个整数*/
	public int second;
	/**第三个整数*/
	public int third;
	/**  
	 * 创建一个新的实例 IntTriple.  
	 */
	public IntTriple(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
