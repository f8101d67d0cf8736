/*
 * The overall evaluation result, holding a return code and a total score.
 */
package com.bellalia.promotionsdk.ise.result;

/**
 * 评测总结果
 */
public class FinalResult extends Result {
	//返回值
	public int ret;
	//总分
	public float total_score;

	@Override
	public String toString() {
		// Float concatenation prints 85.5 as "85.5" and 85 as "85.0".
		return ("返回值：" +ret + "，总分：" + total_score);
	}
}
