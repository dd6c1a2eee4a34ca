/*
 * Plain holder of five public string fields for one record.
 */
package com.velrerio.ciq.data;

/**
 * 未处理的违章信息
 *
 */
public class UnProcessinfo {
	
	public String mNumber;
	public String mOffense;//违章原因
	public String mTime;
	public String mPlace;//违章地点
	public String mState;

}
