/*
 * Represents a doughnut-style 3D pie as parallel lists of outer and inner IFPie3D cylinders, where
 * entry i of both lists forms one ring segment, plus an origin list naming the whole outer
 * cylinder each segment was cut from. calculateFrontHalf and calculateBackHalf split every segment
 * into front or back pieces and fill origin, which drawTop needs for its gradients. Painting is
 * split into passes: drawBack paints inner cylinders, drawSide paints the radial end walls in
 * sorted order, drawTop paints the top faces, and drawPositive paints outer cylinders. top,
 * paintStartSide and paintEndSide read only index 0, so the passes wrap each segment in a
 * temporary one-segment IFRing3D before calling them.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.Pie3DSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/***********************************************************
 * 三维环形饼图中每个环的类
 ***********************************************************/
public class IFRing3D extends IFSpecialGlyph {
	/**
	 * Offsets passed to getColorFromBaseColor by getSideColor to shade the radial side walls.
	 */
	private static final double DET_S = 0.1;
	private static final double DET_B = -0.15;
	private IFProjection projection = new IFProjection(); // 投影参数
	/**
	 * Raw lists kept index-aligned with innerCylinderList; addCylinder is the only method here
	 * that adds to either, always one entry to each.
	 */
	private ArrayList outerCylinderList = new ArrayList(); // 用来装外圆柱体的容器
	private ArrayList innerCylinderList = new ArrayList(); // 用来装内圆柱体的容器
	/**
	 * Filled only by the calculate*Half methods, one entry per added segment, so origin.get(i)
	 * matches segment i; a ring built only through addCylinder has an empty origin and drawTop
	 * would throw IndexOutOfBoundsException.
	 */
	private ArrayList<IFPie3D> origin = new ArrayList<IFPie3D>();
	/**
	 * 构造函数
	 */
	public IFRing3D(){

	}
	/**
	 * 构造函数
	 */
	public IFRing3D(IFProjection projection){ 
		this.projection = projection; 
	}
	/**
	 * 不做任何绘制
	 */
	@Override
	public void draw(Canvas g, Paint paint) { }
	/**  
	 * 绘制正面 
	 * @param g 画布
     * @param paint 画笔
	 */
	public void drawPositive(Canvas g, Paint paint) { 
		g.save();

		//绘制外圆柱体
		for(int i = 0; i < getCylinderCount(); i++){
			IFPie3D p3d = getOuterCylinder(i);
			IFColorInfo colorInfo = p3d.getColorInfo();
			int color = colorInfo.getColor();
			// Transparent segments are skipped rather than painted with a transparent color.
			if( color != Color.TRANSPARENT){
				paint.setColor(color);
				p3d.paintBack(g, paint);
			}
		}
		
		g.restore(); 
	}
	/**
	 * 绘制顶面
	 * @param g 画布
     * @param paint 画笔
	 */
	public void drawTop(Canvas g, Paint paint) {
		g.save(); 
		
		for(int i = 0; i < getCylinderCount(); i++){
			// The temporary ring holds just segment i, so its top() yields this segment's top
			// face.
			IFRing3D ring3d = new IFRing3D(this.projection);

			IFPie3D outerPie3D = getOuterCylinder(i);
			int fillStyle = outerPie3D.getColorInfo().getColor();
			ring3d.addCylinder(getOuterCylinder(i), getInnerCylinder(i));
			paint.setColor(fillStyle);
			int color2 = IFChartUtils.getColorFromBaseColor(fillStyle, 0d, -0.2d, 0.25);

			// The gradient geometry comes from the whole origin cylinder rather than the half
			// piece, so front and back pieces of one slice share the same gradient.
			IFChartArc2D top = origin.get(i).top();
			IFPoint2D middle = top.getMiddlePoint();
			LinearGradient gradient = new LinearGradient((float)middle.getX(), (float)middle.getY(),
					(float)top.getX(), (float)top.getY(), fillStyle, color2, Shader.TileMode.CLAMP);
			paint.setShader(gradient);
			ring3d.top().paint(g, paint);
		}
		// Resetting clears the shader set above, along with every other setting of the caller's
		// Paint, so later passes do not draw with the gradient.
		paint.reset();
		g.restore();
	}
	/**
	 * 绘制顶面的图形
	 * @return 环顶面的图形
	 */
	public IFShape top(){
		// Built like a flat ring: the outer top arc one way, a line across, then the inner top arc
		// back, closed into one band.
		IFPie3D inner = getInnerCylinder(0);
		IFPie3D outside = getOuterCylinder(0);
		IFChartArc2D innerArc = inner.top();
		IFChartArc2D outsideArc = outside.top();
		IFPoint2D outTop = outsideArc.getStartPoint();
		IFPoint2D inTop = innerArc.getEndPoint();
        IFChartGeneralPath topPath = new IFChartGeneralPath();

       	topPath.moveTo((float)outTop.getX(),(float)outTop.getY());
        topPath.append(outsideArc.getClockwiseShape(),true);
        topPath.lineTo((float)inTop.getX(),(float)inTop.getY());
        topPath.append(innerArc.getCounterclockwiseShape(),true);
        topPath.closePath();

        return topPath;
	}
	/**
	 * 绘制侧面
	 * @param g 画布
     * @param paint 画笔
	 */
	public void drawSide(Canvas g, Paint paint) { 

		// Inner sides are added under the outer cylinder's flags so both lists stay the same
		// length; pairing them by index after sorting holds only if both arrays sort into the same
		// order.
		ArrayList<Pie3DSide> outerCylinderSides = new ArrayList<Pie3DSide>();
		ArrayList<Pie3DSide> innerCylinderSides = new ArrayList<Pie3DSide>();
		for(int i = 0; i < getCylinderCount(); i++){
			if(getOuterCylinder(i).isStartEnable()){
				outerCylinderSides.add(new Pie3DSide(getOuterCylinder(i), true));
				innerCylinderSides.add(new Pie3DSide(getInnerCylinder(i), true));
			}
			if(getOuterCylinder(i).isEndEnable()){
				outerCylinderSides.add(new Pie3DSide(getOuterCylinder(i), false));
				innerCylinderSides.add(new Pie3DSide(getInnerCylinder(i), false));
			}
		}

		Pie3DSide[] outCylinder  = (Pie3DSide[]) outerCylinderSides.toArray(new Pie3DSide[outerCylinderSides.size()]);
		Pie3DSide[] inCylinder = (Pie3DSide[]) innerCylinderSides.toArray(new Pie3DSide[innerCylinderSides.size()]);

		Arrays.sort( outCylinder, new Comparator<Pie3DSide>() {
			public int compare(Pie3DSide side1, Pie3DSide side2) {
				return sortPie3DSide(side1, side2);
			}
		});
		Arrays.sort( inCylinder, new Comparator<Pie3DSide>() {
			public int compare(Pie3DSide side1, Pie3DSide side2) {
				return sortPie3DSide(side1, side2);
			}
		});

		// Walls are painted in ascending sort order, so the wall whose angle is farthest from 90
		// is painted last and ends up on top.
		for(int i = 0; i < outCylinder.length; i++){
			Pie3DSide outSide = outCylinder[i];
			Pie3DSide inSide = inCylinder[i];
			IFRing3D ring3d = new IFRing3D();
			ring3d.setProjection(this.projection);
			ring3d.addCylinder(outSide.getPie3D(), inSide.getPie3D());
			// The enabled flag is checked again so each wall is painted only on the side it was
			// collected for.
			if(outSide.isStart() && outSide.getPie3D().isStartEnable()){
				ring3d.paintStartSide(g, paint);
			} else if (!outSide.isStart() && outSide.getPie3D().isEndEnable()){
				ring3d.paintEndSide(g, paint);
			}
		}
	}
	
	/**
	 * Orders walls by the angular distance of their angle from 90, folded into 0 to 180: angle 0
	 * gives 90, angle 300 gives 210 then 150, angle -100 gives 190 then 170; a null side always
	 * compares as greater.
	 */
	private int sortPie3DSide(Pie3DSide side1, Pie3DSide side2) {
		if(side1 == null || side2 == null){
			return 1;
		} else{
			//得到两个面的角度
			double angle1 = 0;
			double angle2 = 0;
			if(side1.isStart()){
				angle1 = side1.getPie3D().getStart();
			} else{
				angle1 = side1.getPie3D().getStart() + side1.getPie3D().getExtent();
			}
			if(side2.isStart()){
				angle2 = side2.getPie3D().getStart();
			} else{
				angle2 = side2.getPie3D().getStart() + side2.getPie3D().getExtent();
			}
			//根据角度和90的差值区分大小
			double value1 = Math.abs(angle1 - 90d) % 360;
			double value2  = Math.abs(angle2 - 90d) % 360;
			value1 = (value1 - 180) > 0 ? (360 - value1) : value1;
			value2 = (value2 - 180) > 0 ? (360 - value2) : value2;

			// On a near tie the wall angles are moved one unit into their own slice and compared
			// again; an end wall at 45 of a slice starting at 0 becomes 89 (distance 1) and a
			// start wall at 45 becomes 46 (distance 44), so the end wall sorts first.
			if(Math.abs(value1 - value2) < 0.05){
				if(side1.getPie3D().getExtent() != 0){
					if(side1.isStart()){
						angle1 = side1.getPie3D().getStart() + side1.getPie3D().getExtent() / Math.abs(side1.getPie3D().getExtent());
					} else{
						angle1 = side1.getPie3D().getStart() + side1.getPie3D().getExtent() - side1.getPie3D().getExtent() / Math.abs(side1.getPie3D().getExtent());
					}
				}
				if(side2.getPie3D().getExtent() != 0){
					if(side2.isStart()){
						angle2 = side2.getPie3D().getStart() + side2.getPie3D().getExtent() / Math.abs(side2.getPie3D().getExtent());
					} else{
						angle2 = side2.getPie3D().getStart() + side2.getPie3D().getExtent() - side2.getPie3D().getExtent() / Math.abs(side2.getPie3D().getExtent());
					}
				}
				value1 = Math.abs(angle1 - 90d) % 360;
				value2  = Math.abs(angle2 - 90d) % 360;
				value1 = (value1 - 180) > 0 ? (360 - value1) : value1;
				value2 = (value2 - 180) > 0 ? (360 - value2) : value2;
			}
			if(value1 < value2){
				return -1;
			} else if(value1 > value2){
				return 1;
			} else{
				return 0;
			}


		}
	}
	/**
	 * Derives the darker or lighter wall color from the segment's base color using DET_S and
	 * DET_B.
	 */
	private int getSideColor(int color) {

		return IFChartUtils.getColorFromBaseColor(color, 0d, DET_S, DET_B);
	}
	
	/**
	 * 绘制环的起始侧面
	 * @param g 画布
     * @param paint 画笔
	 */
	public void paintStartSide(Canvas g, Paint paint) {

		// Fills the quadrilateral between the top and bottom start points of the outer and inner
		// cylinders at index 0.
		g.save();
		IFPie3D outer = getOuterCylinder(0);
		IFPie3D inner = getInnerCylinder(0);
		int color = outer.getColorInfo().getColor();
		if(color != Color.TRANSPARENT){
			paint.setColor(getSideColor(color));
			IFChartGeneralPath path = new IFChartGeneralPath();
			
			IFPoint2D tpOut1 = outer.top().getStartPoint();
			IFPoint2D tpIn2 = inner.top().getStartPoint();
			IFPoint2D bpOut1 = outer.bottom().getStartPoint();
			IFPoint2D bpIn2 = inner.bottom().getStartPoint();
			
			path.moveTo((float)tpOut1.getX(), (float)tpOut1.getY());
			path.lineTo((float)bpOut1.getX(), (float)bpOut1.getY());
			path.lineTo((float)bpIn2.getX(), (float)bpIn2.getY());
			path.lineTo((float)tpIn2.getX(), (float)tpIn2.getY());
			path.closePath();
			
			path.paint(g, paint);
		}

		g.restore(); 
	}
	
	/**
	 * Same as paintStartSide but joins the end points of the inner and outer cylinders at index 0,
	 * starting from the inner bottom corner.
	 */
	public void paintEndSide(Canvas g, Paint paint) {
		g.save(); 

		IFPie3D outer = getOuterCylinder(0);
		IFPie3D inner = getInnerCylinder(0);
		int color = outer.getColorInfo().getColor();
		if(color != Color.TRANSPARENT){
			paint.setColor(getSideColor(color));
			IFChartGeneralPath path = new IFChartGeneralPath();

			IFPoint2D bpIn3 = inner.bottom().getEndPoint();
			IFPoint2D tpIn3 = inner.top().getEndPoint();
			IFPoint2D tpOut2 = outer.top().getEndPoint();
			IFPoint2D bpOut2 = outer.bottom().getEndPoint();
			
			
			path.moveTo((float)bpIn3.getX(), (float)bpIn3.getY());
			path.lineTo((float)tpIn3.getX(), (float)tpIn3.getY());
			path.lineTo((float)tpOut2.getX(), (float)tpOut2.getY());
			path.lineTo((float)bpOut2.getX(), (float)bpOut2.getY());
			path.closePath();
			
			path.paint(g, paint);
		}
		g.restore(); 
	}
	
	/**
	 * Paints the inner cylinders through paintNegtiveBack, skipping transparent ones, inside a
	 * canvas save/restore.
	 */
	public void drawBack(Canvas g, Paint paint) {
		g.save(); 
		//绘制内圆柱体
		for(int i = 0; i < getCylinderCount(); i++){
			IFPie3D p3d = getInnerCylinder(i);
			int color = p3d.getColorInfo().getColor();
			if(color != Color.TRANSPARENT){
				paint.setColor(color);
				p3d.paintNegtiveBack(g, paint);
			}
		}
		g.restore();
	}
	
	/**
	 * An IFRing3D is equal only to itself, which stays consistent with the inherited hashCode.
	 */
	@Override
	public boolean equals(Object ob) {
		return this == ob;
	}
	/**
	 * 得到图形
	 * @return 空的路径
	 */
	@Override
	public IFShape getShape(){
		IFChartGeneralPath canvas = new IFChartGeneralPath();
        return canvas;
	}

	@Override
	public void setAnimationType(IFAnimationType animationType) {

	}

    @Override
	public IFAnimationType getAnimationType(){
		return null;
	}

    @Override
    public IFAnimationSetter getAnimationObject(){
        return null;
    }
	/**
	 * 计算出图中前半部分的环状体
	 * @return 环图的前半部分图形
	 */
	public IFRing3D calculateFrontHalf(){
		IFRing3D retRing3d = new IFRing3D();
		retRing3d.setProjection(this.projection);
		for(int i = 0; i < getCylinderCount(); i++){
			IFPie3D out[] = getOuterCylinder(i).getFrontPie3d();
			IFPie3D in[] = getInnerCylinder(i).getFrontPie3d();
			if(out.length == in.length){
				for(int j = 0; j < out.length; j ++){
					retRing3d.addCylinder(out[j], in[j]);
					retRing3d.addOrigin(getOuterCylinder(i));
				}
			}
		}
		return retRing3d;
	}
	/**
	 * 计算出图中后半部分的环状体
	 * @return 环图的后半部分图形
	 */
	public IFRing3D calculateBackHalf(){
		IFRing3D retRing3d = new IFRing3D();
		retRing3d.setProjection(this.projection);
		for(int i = 0; i < getCylinderCount(); i++){
			IFPie3D out[] = getOuterCylinder(i).getBackPie3d();
			IFPie3D in[] = getInnerCylinder(i).getBackPie3d();
			if(out.length == in.length){
				for(int j = 0; j < out.length; j ++){
					retRing3d.addCylinder(out[j], in[j]);
					retRing3d.addOrigin(getOuterCylinder(i));
				}
			}
		}
		return retRing3d;
	}

	public IFProjection getProjection() {
		return projection;
	}

	public void setProjection(IFProjection projection) {
		this.projection = projection;
	}
	public void addCylinder(IFPie3D outerCylinder, IFPie3D innerCylinder){
		outerCylinderList.add(outerCylinder);
		innerCylinderList.add(innerCylinder);
	}
	public void addOrigin(IFPie3D origin){
		this.origin.add(origin);
	}
	public IFPie3D getOuterCylinder(int index){
		return (IFPie3D)outerCylinderList.get(index);
	}
	public IFPie3D getInnerCylinder(int index){
		return (IFPie3D)innerCylinderList.get(index);
	}
	public int getCylinderCount(){ 
		// The count comes from the inner list, which relies on addCylinder keeping both lists the
		// same length.
		return innerCylinderList.size(); 
	}
	/**
	 * The origin list is left as it is here, so it can fall out of step with the cylinder lists
	 * after clearing.
	 */
	public void clearCylinder(){
		innerCylinderList.clear();
		outerCylinderList.clear();
	}
	
	/**
	 * 获得饼图顶部中心线的中点
	 * @return 饼图的顶部中点
	 */
	public IFPoint2D getTopCenterPoint(){		
        // Averages the inner and outer top middle edge points of segment 0; inner (10, 20) and
        // outer (30, 40) give (20, 30).
        IFPoint2D insideOrigin = this.getInnerCylinder(0).topMiddleEdgePoint();
        IFPoint2D outsideOrigin = this.getOuterCylinder(0).topMiddleEdgePoint();

		return new IFPoint2D((insideOrigin.getX() + outsideOrigin.getX()) / 2,
                (insideOrigin.getY() + outsideOrigin.getY()) / 2);
	}

}
