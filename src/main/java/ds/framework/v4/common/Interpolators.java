package ds.framework.v4.common;

/**
 * Exponential ease-in/ease-out curve, normalized so that interpolate(1) is 1
 */
public class Interpolators {
    private static float scale = 8f, normalizer = 1f;

    static {
        normalizer = 1f / interpolate(1f);
    }

    public static float interpolate(float input) {
        float x = input * scale;
        if (x < 1) {
            //ease in
            return normalizer * (x - (1.0f - (float) Math.exp(-x)));
        } else {
            //ease out
            return normalizer * (0.36787944117144233f + (1f - (float) Math.exp(1f - x)) * 0.6321205588285577f);
        }
    }
}
