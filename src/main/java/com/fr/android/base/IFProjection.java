/*
 * Projects 3D chart coordinates onto the 2D canvas in one of three modes: orthographic,
 * perspective with a focal length, or RIGHT_ANGLE, which shifts x and y by half the depth. Every
 * public projection method first calls calculateSINCOS, which fills the cached sines and cosines
 * of elevation and rotation only while need_cal is set. The rotation and elevation setters raise
 * that flag, so later calls use the new angles. The projecteeR* methods invert the forward
 * projection for a known depth, and projecteeArc and projecteeDeep give scaled arc bounds and a
 * scaled depth.
 */
package com.fr.android.base;

import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFPoint2D;

import org.json.JSONObject;

public class IFProjection {
    public final static byte ORTHO = 0;
    public final static byte PERSPECTIVE = 1;
    public final static byte RIGHT_ANGLE = 2;
    private byte mode = RIGHT_ANGLE;//默认平面坐标投影到斜二测
    private int elevation = 15;//垂直旋转角度
    private int rotation = 20;//水平旋转角度
    private int focus = 800;//焦距

    /**
     * These cache the trigonometry: alpha is the elevation, and beta is the negated rotation. They
     * are valid only while need_cal is false.
     */
    private double sin_theta_alpha;
    private double cos_theta_alpha;
    private double sin_theta_beta;
    private double cos_theta_beta;
    private boolean need_cal = true;

    public IFProjection() {
    }

    public IFProjection(JSONObject jo) {
        if (jo == null) {
            return;
        }
        // Missing keys fall back to optInt's 0 for elevation, focus and mode (which makes the mode
        // ORTHO), while rotation keeps its default of 20.
        elevation = jo.optInt("elevation");
        focus = jo.optInt("focus");
        rotation = jo.optInt("rotation", rotation);
        need_cal = true;
        mode = (byte) jo.optInt("mode");
        // The cached sine is read as stored; all cached values are recomputed from elevation and
        // rotation before use.
        sin_theta_alpha = jo.optDouble("sin_theta_alpha");
    }


    public int getFocus() {
        return this.focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (!need_cal) {
            need_cal = true;
        }
    }

    public int getElevation() {
        return this.elevation;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;

        if (!need_cal) {
            need_cal = true;
        }
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * 对(x,y,z)点，作空间坐标投影变换
     */
    public IFPoint2D projectee(double x, double y, double z) {

        this.calculateSINCOS();

        if (this.mode == ORTHO)//正交坐标
        {
            return ortho_projectee(x, y, z);
        } else if (this.mode == PERSPECTIVE)//透视
        {
            return perspective_projectee(x, y, z);
        } else if (this.mode == RIGHT_ANGLE) {
            return right_angle_projectee(x, y, z);
        }

        // An unknown mode drops z and returns x and y unchanged.
        return new IFPoint2D(x, y);
    }

    /**
     * 二维点反向对应到三维的R与X坐标
     */
    public double projecteeRX(double x, double y, double z) {
        this.calculateSINCOS();

        if (this.mode == ORTHO) {
            return (x - z * sin_theta_beta) / cos_theta_beta;
        } else if (this.mode == PERSPECTIVE) {
            return (x * (this.focus + sin_theta_alpha * y - z * cos_theta_alpha * cos_theta_beta) - z * sin_theta_beta * this.focus) /
                    (cos_theta_beta * this.focus - x * cos_theta_alpha * sin_theta_beta);
        } else if (this.mode == RIGHT_ANGLE) {
            // Inverts the dx of right_angle_projectee for the given depth z.
            return x - z * sin_theta_beta * 0.5;
        }
        return x;
    }


    /**
     * 二维点反向对应到三维的R与Y坐标
     */
    public double projecteeRY(double x, double y, double z) {
        this.calculateSINCOS();

        if (this.mode == ORTHO) {
            return (y + x * sin_theta_alpha * sin_theta_beta - z * sin_theta_alpha * cos_theta_beta) / cos_theta_alpha;
        } else if (this.mode == PERSPECTIVE) {
            return (x * y * cos_theta_alpha * sin_theta_beta + y * focus - z * y * cos_theta_alpha * cos_theta_beta +
                    x * sin_theta_alpha * sin_theta_beta * focus - z * sin_theta_alpha * cos_theta_beta * focus)
                    / (focus * cos_theta_alpha - sin_theta_alpha * y);
        } else if (this.mode == RIGHT_ANGLE) {
            return y - z * sin_theta_alpha * 0.5;
        }
        return y;
    }

    public IFChartArc2D projecteeArc(double y, double R, double start, double extent) {
        this.calculateSINCOS();

        // Scales by focus over depth plus focus, so at y = 0 the factor is 1. The bounding box is
        // flattened vertically by sin(elevation), and the start and end angles are shifted by
        // rotation.
        double factor = this.focus / (this.sin_theta_alpha * y + this.focus);

        IFChartArc2D arc = new IFChartArc2D(-R * factor, -R * factor * sin_theta_alpha + y * cos_theta_alpha * factor, 2 * R * factor, 2 * R * factor * sin_theta_alpha,
                start + rotation, start + rotation + extent, true);

        return arc;
    }

    public int projecteeDeep(int deep) {
        this.calculateSINCOS();
        // A near-zero elevation would make the division explode, so the method falls back to plain
        // doubling. With elevation 15, a deep of 10 gives 20 / 0.2588, truncated to 77.
        if (sin_theta_alpha < 0.01) {
            return deep * 2;
        }
        return (int) (deep * 2 / sin_theta_alpha);
    }

    /**
     * 计算垂直和水平方向上的角度正余弦值
     */
    private void calculateSINCOS() {
        if (!need_cal) {
            return;
        }
        // With the defaults, elevation 15 gives a sine of about 0.259. Rotation 20 gives
        // sin_theta_beta of about -0.342, because the angle is negated.
        sin_theta_alpha = Math.sin(Math.toRadians(elevation));
        cos_theta_alpha = Math.cos(Math.toRadians(elevation));
        sin_theta_beta = Math.sin(Math.toRadians(-rotation));
        cos_theta_beta = Math.cos(Math.toRadians(-rotation));
        need_cal = false;
    }


    /**
     * 投影变换：由空间中点(x,y,z)求平面上投影点(px,py)
     */
    private IFPoint2D perspective_projectee(double x, double y, double z) {
        double dx = x * cos_theta_beta + z * sin_theta_beta;
        double dy = -x * sin_theta_alpha * sin_theta_beta + y * cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;
        // With a positive focus, a larger depth term shrinks the point toward the origin by focus
        // / (depth + focus).
        double factor = this.focus / (x * cos_theta_alpha * sin_theta_beta + y * sin_theta_alpha - z * cos_theta_alpha * cos_theta_beta + this.focus);

        return new IFPoint2D((float) (dx * factor), (float) (dy * factor));
    }

    private IFPoint2D ortho_projectee(double x, double y, double z) {
        double dx = x * cos_theta_beta + z * sin_theta_beta;
        double dy = -x * sin_theta_alpha * sin_theta_beta + y * cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;
        return new IFPoint2D((float) dx, (float) dy);
    }

    private IFPoint2D right_angle_projectee(double x, double y, double z) {
        // With the default angles, z = 10 moves a point by about -1.71 in x and +1.29 in y.
        double dx = x + z * sin_theta_beta * 0.5;
        double dy = y + z * sin_theta_alpha * 0.5;
        return new IFPoint2D((float) dx, (float) dy);
    }
}
