/*
 * Interpolates two double arrays element by element for an Android animator, which passes the
 * animation fraction to evaluate.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class DoubleArrayEvaluator implements TypeEvaluator<double[]> {
	private double[] values;
	
    @Override
    public double[] evaluate(float fraction, double[] startValue, double[] endValue) {
        return interpolate(fraction, startValue, endValue);
    }

	public double[] interpolate(float fraction, double[] start, double[] end) {
		double[] result;
		if (values != null) {
			result = values;
		} else {
			result = new double[start.length];
		}
        for (int i = 0; i < result.length; i++) {
        	// Linear blend, for example fraction 0.25, start 10 and end 30 give 10 + 0.25 × 20 =
        	// 15.
        	result[i] = start[i] + fraction * (end[i] - start[i]);
        }
        return result;
	}
    
}
