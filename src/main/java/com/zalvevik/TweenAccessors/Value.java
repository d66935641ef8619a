package com.zalvevik.TweenAccessors;

/**
 * One float for the tween engine to animate.
 */
public class Value {

    /**
     * The value is 0 until a tween or setValue sets it.
     */
    private float value;

    public Value() {
    }

    public float getValue() {
        return value;
    }

    public void setValue(float newValue) {
        value = newValue;
    }
}
