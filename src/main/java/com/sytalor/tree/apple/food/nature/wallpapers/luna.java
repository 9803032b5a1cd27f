/*
 * Holder pairing a longhorn config with one long value, with no logic of its own.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

public class luna  {
	
	public longhorn poojan;
	public long strengths;
	

}
