/*
 * A mutable width and height pair in doubles; the no-argument constructor leaves both at 0, and
 * only the width has a setter.
 */
package com.fr.android.chart.shape;

/**
 * A width and a height in double precision.
 */
public class IFChartDimension {
    private double width;
    private double height;

    public IFChartDimension() {
    }

    public IFChartDimension(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
