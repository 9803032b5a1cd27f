/*
 * Plain Gson target for the JSON kept under "somehow"; keys missing from the JSON leave long
 * fields at 0 and String fields null, which is why grizzly guards the rule strings against null.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

// Filled by Gson; the field names are the JSON keys.
public class longhorn {

	public long assistants;
	public String greatly;
	public String hanger;
	public long humane;
	public String kamod;
	public long markets;
	public String rameshwar11;
	public String rameshwar12;
	public String rameshwar21;
	public String rameshwar22;
	/**
	 * A comma-separated railroad rule; grizzly uses this one for the ad loaded when its screen
	 * opens and rameshwar32 for the ad preloaded for its secondary button.
	 */
	public String rameshwar31;
	public String rameshwar32;
	public String rameshwar41;
	public String rameshwar42;
	public long sentinel;
	public String sudoku;
	public long tomorrow;

}
