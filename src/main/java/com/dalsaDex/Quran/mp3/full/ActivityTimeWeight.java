/*
 * Holds an activity component name, a time in milliseconds and a float weight in final fields.
 * Equality covers all three fields. The String constructor parses a flattened component name and
 * passes it to the main constructor. equals and hashCode read the same fields in the same way, so
 * equal instances hash alike and can serve as map or set keys.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;

import java.math.BigDecimal;

/**
 * Associates an activity component with a time and a weight.
 */
public final class ActivityTimeWeight {
    public final ComponentName component;
    public final long time;
    public final float weight;

    public ActivityTimeWeight(ComponentName componentName, long timeMillis, float timeWeight) {
        component = componentName;
        time = timeMillis;
        weight = timeWeight;
    }

    /**
     * ComponentName.unflattenFromString returns null for a string it cannot parse, so this can
     * build an instance with a null component; equals and hashCode both handle that case.
     */
    public ActivityTimeWeight(String componentName, long timeMillis, float timeWeight) {
        this(ComponentName.unflattenFromString(componentName), timeMillis, timeWeight);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            final ActivityTimeWeight other = (ActivityTimeWeight) obj;
            if (component == null) {
                if (other.component != null) {
                    result = false;
                }
            } else if (!component.equals(other.component)) {
                result = false;
            }

            if (time != other.time) {
                result = false;
            } else if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((component == null) ? 0 : component.hashCode());
        // Folds the 64-bit time into an int by XORing its high and low 32 bits.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + Float.floatToIntBits(weight);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("; activity:").append(component);
        sb.append("; time:").append(time);
        // new BigDecimal(float) prints the exact binary value, so a weight of 0.1f shows as
        // 0.100000001490116119384765625 rather than 0.1.
        sb.append("; weight:").append(new BigDecimal(weight));
        sb.append("]");

        return sb.toString();
    }
}
