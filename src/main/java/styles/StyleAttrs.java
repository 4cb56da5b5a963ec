package styles;

import com.quavevik.tomp3.R;

/**
 * The attribute sets TimeSliderView and RoundSquareView read by index (res/values/attrs.xml).
 */
public class StyleAttrs {
    public static final int[] TIME_SLIDER = R.styleable.TimeSliderView;
    public static final int[] roundSquareAttrs = R.styleable.RoundSquareView;
}
