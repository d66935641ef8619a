package com.zalvevik.TweenAccessors;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tweens the single float of a Value; the tween type is ignored.
 */
public class ValueAccessor implements TweenAccessor<Value> {

    @Override
    public int getValues(Value target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getValue();
        // The return value of 1 tells the engine that only returnValues[0] is filled. setValues
        // likewise reads only newValues[0].
        return 1;
    }

    @Override
    public void setValues(Value target, int tweenType, float[] newValues) {
        target.setValue(newValues[0]);
    }
}
