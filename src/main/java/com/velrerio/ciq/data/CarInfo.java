/*
 * Holds one vehicle row of the preview page: five table texts, and InfoLink's five follow-up query
 * values.
 */
package com.velrerio.ciq.data;

public class CarInfo {
	public String mCarNo;//车牌号码
	public String mCarStyle;//车牌型号
	public String mCarColor;//车辆颜色
	public String mCarPeriod;//发动机型号
	public String mCarState;//车辆状态
	public static class InfoLink{
		public String sf;
		public String hpzl;
		public String hphm;
		public String fdjh;
		public String yxqz;
	}
}
