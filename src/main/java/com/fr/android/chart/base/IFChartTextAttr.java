/*
 * Holds a chart text style: a font plus alignment, rotation and several layout integers. Only the
 * font, alignment and rotation are filled from JSON. The remaining integers stay 0 until their
 * setters are called.
 */
package com.fr.android.chart.base;

import android.graphics.Color;

import com.fr.android.base.IFFont;

import org.json.JSONObject;

/**
 * 图表文字样式
 */
public class IFChartTextAttr {
	/**
	 * Can be null after the JSON constructor is given null options, or after setFont(null). This
	 * is why the colour accessors check for null.
	 */
	private IFFont frFont;

	
	private int alignText; // 对齐
	private int rotation; 
	private int pl; // padding left
	private int pr; // padding right
	private int ls;
	private int va; // vertical align
	private int ts;
	private int td;
	private int script;  
	
	public IFChartTextAttr() {
		frFont = new IFFont();
	}
	
	public IFChartTextAttr(int size) {
		frFont = new IFFont();
		frFont.setSize(size);
	}
	
	public IFChartTextAttr(IFFont font) {
		frFont = font;
	}
	
	/**
	 * With null options, every field keeps its default, including a null font. Otherwise the font
	 * comes from "frFont" if present, else from "font", else a default IFFont, and alignText and
	 * rotation default to 0.
	 */
	public IFChartTextAttr(JSONObject options) {
		if(options == null) return;
		alignText = options.optInt("alignText", 0);
		rotation = options.optInt("rotation", 0);
		if(options.has("frFont")) {
			frFont = new IFFont(options.optJSONObject("frFont"));
		} else if(options.has("font")) {
			frFont = new IFFont(options.optJSONObject("font"));
		} else {
			frFont = new IFFont();
		}
	}

	public int getRotation() {
		return rotation;
	}
	
	public IFFont getFont() {
		return frFont;
	}

	/**
	 * Does nothing when there is no font.
	 */
	public void setFontColor(int foreground) {
		if(frFont != null) {
			frFont.setColor(foreground);
		}
	}
	
	/**
	 * Falls back to opaque black when there is no font.
	 */
	public int getFontColor() {
		if(frFont != null) {
			return frFont.getColor();
		}
		return Color.BLACK;
	}

	public void setFont(IFFont frFont) {
		this.frFont = frFont;
	}

	public int getAlignText() {
		return alignText;
	}

	public void setAlignText(int alignment) {
		alignText = alignment;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	public int getPl() {
		return pl;
	}

	public void setPl(int pl) {
		this.pl = pl;
	}

	public int getPr() {
		return pr;
	}

	public void setPr(int pr) {
		this.pr = pr;
	}

	public int getLs() {
		return ls;
	}

	public void setLs(int ls) {
		this.ls = ls;
	}

	public int getVa() {
		return va;
	}

	public void setVa(int va) {
		this.va = va;
	}

	public int getTs() {
		return ts;
	}

	public void setTs(int ts) {
		this.ts = ts;
	}

	public int getTd() {
		return td;
	}

	public void setTd(int td) {
		this.td = td;
	}

	public int getScript() {
		return script;
	}

	public void setScript(int script) {
		this.script = script;
	}
}
