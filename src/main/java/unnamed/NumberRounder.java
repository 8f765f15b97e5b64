package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberRounder {

    /**
     * Rounds half up (away from zero) to digits decimals: round(1.005, 2) gives 1.01. NaN and
     * infinities come back unchanged.
     */
    public static double round(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
