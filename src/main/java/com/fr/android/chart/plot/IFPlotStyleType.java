/*
 * Plot rendering styles keyed by integer codes. parse caches values() on first use, then returns
 * the first constant whose code matches, or STYLE_NONE for any unknown code.
 */
package com.fr.android.chart.plot;

public enum IFPlotStyleType {
  STYLE_NONE(0),
  STYLE_3D(1),
  STYLE_OUTER(2),
  STYLE_DEFAULT(3),
  STYLE_SHADE(4),
  STYLE_TRANSPARENT(5);

  private int type;
  private static IFPlotStyleType[] arrayOfValues;

  private IFPlotStyleType(int type) {
    this.type = type;
  }

  public static IFPlotStyleType parse(int type) {
    IFPlotStyleType[] arr = arrayOfValues;
    if (arr == null) {
        arr = arrayOfValues = values();
    }

    for (IFPlotStyleType ip : arr) {
        if (ip.type == type) {
            return ip;
        }
    }
    return STYLE_NONE;
  }
}
