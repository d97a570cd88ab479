package com.dalsaDex.Quran.mp3.full;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

/**
 * Represents an immutable <code>ResolveInfo</code> with its assigned
 * weight.
 *
 */
public final class ScoredResolveInfo implements Comparable {
    
	/**
     * The immutable <code>ResolveInfo</code> instance wrapped by this instance.
     */
    public final ResolveInfo resolveInfo;
    
    /**
     * This instance's weight.
     */
    public float weight;

    final ActivityChooserModel model;
    
    /**
     * Creates a new instance with the <code>ResolveInfo</code> to wrap.
     * @param resolveInfo The activity description to wrap.
     */
    public ScoredResolveInfo(final ActivityChooserModel model, final ResolveInfo resolveInfo) {
    	this.model = model;
    	this.resolveInfo = resolveInfo;
    }

	/**
	 * Higher weights sort first: comparing 1.0 with 2.0 gives 0x40000000 - 0x3F800000 = 8388608,
	 * which is positive.
	 */
	@Override
	public final int compareTo(final Object another) {
		return Float.floatToIntBits(((ScoredResolveInfo) another).weight) -
				Float.floatToIntBits(this.weight);
	}

	/**
	 * Equality and hashCode use only weight, so they agree; resolveInfo and model are ignored.
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final ScoredResolveInfo other = (ScoredResolveInfo)obj;
		if (Float.floatToIntBits(this.weight) != Float
				.floatToIntBits(other.weight)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(this.weight);
		return result;
	}

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(this.resolveInfo.toString());
        // BigDecimal prints the float's exact binary value, e.g. 0.1f shows as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(this.weight));
        builder.append("]");
        return builder.toString();
    }
}
