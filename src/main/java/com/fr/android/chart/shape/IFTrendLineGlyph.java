/*
 * Fits a trend curve to chart points and turns it into a drawable path. fitting() must run first.
 * It picks a least-squares routine by equation type and stores coefficients in val. drawShape()
 * then samples them through calculator() one x unit at a time across the bounds. Log, exponent and
 * power fits reuse the linear fit on log-transformed data. The moving-average type has no
 * coefficients: ma() builds the path straight from the points.
 */
package com.fr.android.chart.shape;

/**
 * 趋势线渲染器
 *
 */
public class IFTrendLineGlyph extends IFChartFoldLine {
	/**
	 * Fitted coefficients: two entries for the two-term fits, and for polynomials one per power in
	 * ascending order, x^0 first.
	 */
	private double[] val= new double[2];
	private IFTrendLineType equation=IFTrendLineType.POLYNOMIAL;
	/**
	 * Requested polynomial degree; fitting() lowers it in place to at most point count minus one,
	 * and the lowered value stays.
	 */
	private int square=6;
	private int average=5;


	public IFTrendLineGlyph(){
		this(null);
	}

	public IFTrendLineGlyph(IFChartGeneralPath shape){
		super(shape);
	}

	public void setEquation(IFTrendLineType equation){
		this.equation=equation;
	}

	public void setAverage(int average){
		this.average=average;
	}

	public int getAverage(){
		return average;
	}

	/**
	 * 设置多项式的次数
	 * @param square 多项式的次数
	 */
	public void setSquare(int square){
		this.square=square;
	}

	/**
	 * 画图
	 * @param bounds 绘制范围
	 */
	public void drawShape(IFChartRect bounds) {
		// The moving average has code 5 and returns here, so the path already set by ma() is kept.
		if(equation.toInt()<0 || equation.toInt()>4)
			return;
		boolean first = true;
		IFChartGeneralPath line = new IFChartGeneralPath();
		for (double x = bounds.getX(); x < bounds.getWidth() + bounds.getX(); x += 1) {
			double y = calculator(x);
			// A NaN, or a y below the bounds' bottom edge or under zero, splits the curve: the
			// next valid point starts a new subpath with moveTo instead of joining across the gap.
			if (Double.isNaN(y) || y > bounds.getHeight() + bounds.getY() || y < 0) {
				first=true;
				continue;
			}
			if (first) {
				line.moveTo((float) x, (float) y);
				first = false;
			} else {
				line.lineTo((float) x, (float) y);
			}
		}
		setGeneralPath(line);
	}

	/**
	 * 参数拟合
	 * @param xVal 点的X值
	 * @param yVal 点的Y值
	 */
	public void fitting(double[] xVal,double[] yVal) {
		if (xVal.length != yVal.length)
			return;
		// Example: with 3 points and degree 6 the degree becomes 2, since n points fix at most a
		// degree n-1 polynomial.
		square=square>xVal.length-1?xVal.length-1:square;
		if(equation==IFTrendLineType.LINEAR)
			linear(xVal, yVal);
		else if (equation == IFTrendLineType.POLYNOMIAL)
			polynomial(xVal, yVal, square);
		else if (equation == IFTrendLineType.LOG)
			log(xVal, yVal);
		else if (equation==IFTrendLineType.EXPONENT)
			exponent(xVal, yVal);
		else if (equation==IFTrendLineType.POWER)
			power(xVal, yVal);
		else if (equation==IFTrendLineType.MA)
			ma(xVal, yVal);
	}

	private double calculator(double x) {
		if (equation == IFTrendLineType.LINEAR)
			return linearFunc(x);
		else if (equation == IFTrendLineType.POLYNOMIAL)
			return polynomialFunc(x);
		else if (equation == IFTrendLineType.LOG)
			return logFunc(x);
		else if (equation==IFTrendLineType.EXPONENT)
			return exponentFunc(x);
		else if (equation==IFTrendLineType.POWER)
			return powerFunc(x);
		else return Double.NaN;
	}

	private void linear(double[] xVal,double[] yVal){
		double mX=0,mY=0,mXX=0,mXY=0;
		int n=xVal.length;
		for(int i=0;i<xVal.length;i++){
			mX+=xVal[i];
			mY+=yVal[i];
			mXX+=xVal[i]*xVal[i];
			mXY+=xVal[i]*yVal[i];
		}
		// The denominator (Σx)² − nΣx² is zero when every x is equal or the input is empty; val
		// then keeps its previous values.
		if (mX*mX-mXX*n==0)
			return;
		// Example: points (0,1) and (1,3) give Σx=1, Σy=4, Σx²=1, Σxy=3, n=2, so slope
		// (4−6)/(1−2)=2 and intercept (4−2)/2=1, that is y=2x+1.
		val[0] = (mY*mX-mXY*n)/(mX*mX-mXX*n);
		val[1] = (mY-mX*val[0])/n;
	}

	/**
	 * Power table b[i][j] = xVal[j]^i for i from 0 to M−1, so row 0 is all ones.
	 */
	private double[][] initB(double xVal[],int M){
		double[][] b = new double[M][xVal.length];
		for(int i=0;i<M;i++){
			for(int j=0;j<xVal.length;j++){
				double t=1;
				for(int l=0;l<i;l++){
					t=t*xVal[j];
				}
				b[i][j]=t;
			}
		}
		return b;
	}

	/**
	 * Forms the normal-equation matrix A[i][k] = Σ x^i·x^k, then factors it in place: unit-lower
	 * multipliers end up under the diagonal and the upper factor on and above it.
	 */
	private double[][] initA(double[] xVal,int M,double[][] b){
		double A[][]=new double[M][M];
		for(int i=0;i<M;i++){
			for(int k=0;k<M;k++){
				double t=0;
				for(int j=0;j<xVal.length;j++){
					t+=b[i][j]*b[k][j];
				}
				A[i][k]=t;
			}
		}
		for(int i=1;i<M;i++){
			A[i][0]=A[i][0]/A[0][0];
		}
		for(int i=1;i<M;i++){
			for(int j=i;j<M;j++){
				double t=0;
				for(int k=0;k<i;k++){
					t+=A[k][j]*A[i][k];
				}
				A[i][j]=A[i][j]-t;
				if(j+1!=M){
					t=0;
					for(int k=0;k<i;k++){
						t+=A[k][i]*A[j+1][k];
					}
					A[j+1][i]=(A[j+1][i]-t)/A[i][i];
				}
			}
		}
		return A;
	}

	private void polynomial(double[] xVal,double[] yVal,int M) {
		// M becomes the coefficient count, one more than the degree.
		M++;
		double[][] b= initB(xVal,M);
		double[][] A= initA(xVal,M,b);
		double[] B=new double[M];
		double[] y=new double[M];
		val= new double[M];
		for(int i=0;i<M;i++){
			double t=0;
			for(int j=0;j<xVal.length;j++){
				t+=yVal[j]*b[i][j];
			}
			B[i]=t;
		}
		// Forward substitution with the lower factor, then back substitution with the upper
		// factor, solves for val, which was resized to M entries.
		y[0]=B[0];
		for(int i=1;i<M;i++){
			double t=0;
			for(int j=0;j<i;j++){
				t+=A[i][j]*y[j];
			}
			y[i]=B[i]-t;
		}
		val[M-1]=y[M-1]/A[M-1][M-1];
		for(int i=M-2;i>=0;i--){
			double t=0;
			for(int j=i+1;j<M;j++){
				t+=A[i][j]*val[j];
			}
			val[i]=(y[i]-t)/A[i][i];
		}
	}

	/**
	 * Fits y = a·ln x + b through the linear fit on (ln x, y), dropping points with x ≤ 0.
	 */
	private void log(double[] xVal,double[] yVal) {
		int l=0;
		for(int i=0;i<xVal.length;i++){
			if(xVal[i]<=0)
				continue;
			l++;
		}
		final double[] newX=new double[l];
		final double[] newY=new double[l];
		l=0;
		for(int i=0;i<xVal.length;i++){
			if(xVal[i]<=0)
				continue;
			newX[l]=Math.log(xVal[i]);
			newY[l]=yVal[i];
			l++;
		}
		linear(newX,newY);
	}

	private void exponent(double[] xVal,double[] yVal){
		int l=0;
		for(int i=0;i<xVal.length;i++){
			if(yVal[i]<=0)
				continue;
			l++;
		}
		final double[] newX=new double[l];
		final double[] newY=new double[l];
		l=0;
		for(int i=0;i<yVal.length;i++){
			if(yVal[i]<=0)
				continue;
			newX[l]=xVal[i];
			newY[l]=Math.log(yVal[i]);
			l++;
		}
		linear(newX,newY);
		// The fit gave ln y = m·x + c; swapping leaves val[0]=e^c and val[1]=m for exponentFunc.
		double temp=val[0];
		val[0]=Math.exp(val[1]);
		val[1]=temp;
	}

	private void power(double[] xVal,double[] yVal){
		int l=0;
		for(int i=0;i<xVal.length;i++){
			if(xVal[i]<=0 || yVal[i]<=0)
				continue;
			l++;
		}
		final double[] newX=new double[l];
		final double[] newY=new double[l];
		l=0;
		for(int i=0;i<xVal.length;i++){
			if(xVal[i]<=0 || yVal[i]<=0)
				continue;
			newX[l]=Math.log(xVal[i]);
			newY[l]=Math.log(yVal[i]);
			l++;
		}
		linear(newX,newY);
		// ln y = m·ln x + c becomes y = e^c·x^m; only points with x and y both positive are used.
		double temp=val[0];
		val[0]=Math.exp(val[1]);
		val[1]=temp;
	}

	/**
	 * Before index average the mean covers every point so far, afterwards a trailing window.
	 * Example with average 5: i=2 averages y0..y2, i=7 averages y3..y7.
	 */
	private void ma(double[] xVal,double[] yVal) {
		IFChartGeneralPath line = new IFChartGeneralPath();

		for(int i=0;i<xVal.length;i++){
			if(i == 0) {
				line.moveTo((float)xVal[i], (float)yVal[i]);

			} else if (i < this.getAverage()) {
				double tmpY = 0;
				for(int tmp =0; tmp<i+1;tmp++) {
					tmpY = tmpY+yVal[tmp];
				}
				line.lineTo((float)xVal[i], (float)tmpY/(i+1));
			} else {
			double tmpY = 0;
			for(int j = 0;j<this.getAverage();j++){
				tmpY = tmpY+yVal[i-j];
			}
			line.lineTo((float)xVal[i], (float)tmpY/this.getAverage());
			}
		}
		setGeneralPath(line);
	}


	private double linearFunc(double x) {
		return val[0] * x + val[1];
	}

	private double polynomialFunc(double x) {
		double result = 0;
		for (int i = 0; i < val.length; i++) {
			result += val[i] * Math.pow(x, i);
		}
		return result;
	}

	private double logFunc(double x) {
		if (x <= 0)
			return Double.NaN;
		return val[0] * Math.log(x) + val[1];
	}

	private double exponentFunc(double x) {
		return val[0]*Math.exp(x*val[1]);
	}

	private double powerFunc(double x) {
		return val[0]*Math.pow(x, val[1]);
	}

	public String toString() {
		if (equation == IFTrendLineType.LINEAR) {
			if (val[1] < 0)
				return val[0] + " " + "* x - " + (-val[1]);
			else
				return val[0] + " " + "* x + " + val[1];
		} else if (equation == IFTrendLineType.POLYNOMIAL) {
			// Builds text from the constant upward, prepending each higher term, so the highest
			// power prints first; a negative leading coefficient gets its "-" at the end.
			String pol;
			String op;
			if (val[0] < 0) {
				pol = -val[0] + "";
				op = "-";
			} else {
				pol = val[0] + "";
				op = "+";
			}
			for (int i = 1; i < val.length; i++) {
				pol = " * POWER(x, " + i + ") " + op + " " + pol;
				if (val[i] < 0) {
					pol = -val[i] + pol;
					op = "-";
				} else {
					pol = val[i] + pol;
					op = "+";
				}
			}
			if (op.equals("-"))
				pol = "-" + pol;
			return pol;
		} else if (equation == IFTrendLineType.LOG) {
			if (val[1] < 0)
				return val[0] + " * LN(x) - " + (val[1]*-1);
			else
				return val[0] + " * LN(x) + " + val[1];
		} else if (equation == IFTrendLineType.EXPONENT) {
			return val[0] + " * EXP(" + val[1] + " * x)";
		} else if (equation == IFTrendLineType.POWER) {
			return val[0] + " * POWER(x, " + val[1] + ")";
		} else
			return "";
	}
}
