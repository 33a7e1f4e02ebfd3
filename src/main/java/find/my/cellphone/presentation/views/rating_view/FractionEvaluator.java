/*
 * Returns where a value sits between two bounds as a fraction: evaluate(5, 0, 10) gives 0.5, and
 * equal bounds give 1.
 */
package find.my.cellphone.presentation.views.rating_view;

public class FractionEvaluator {

	private final static String TAG = "FractionEvaluator";

	public float evaluate(float fraction, float startValue, float endValue){
        if(startValue == endValue) return 1;
		return (fraction - startValue)/(endValue - startValue);
	}
}
