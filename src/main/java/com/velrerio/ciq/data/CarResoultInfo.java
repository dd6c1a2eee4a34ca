/*
 * Holds one six-cell row of the result page, including its link.
 */
package com.velrerio.ciq.data;

public class CarResoultInfo {
	public String no;
	public String time;
	public String style;
	public String space;
	public String url;
	public String state;
}
