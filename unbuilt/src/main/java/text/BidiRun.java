/*
 * An immutable value that holds a start, an end and a right-to-left flag. Equality and hashing
 * both use all three fields, so equal runs always hash alike.
 */
package text;

import y.HashCombiner;

public final class BidiRun {
    public final int start;
    public final int end;
    public final boolean isRtl;

    /**
     * The values are stored as given. Nothing checks that start is at most end.
     */
    public BidiRun(int start, int end, boolean isRtl) {
        this.start = start;
        this.end = end;
        this.isRtl = isRtl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BidiRun)) {
            return false;
        }
        BidiRun other = (BidiRun) obj;
        int otherStart = other.start;
        if (this.start != otherStart) {
            return false;
        }
        if (end != other.end) {
            return false;
        }
        return isRtl == other.isRtl;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so a start of 2 gives 62 here before end is
        // combined in.
        int result = Integer.hashCode(this.start) * 31;
        int combined = HashCombiner.a(end, result, 31);
        // The flag's hash is added last, so two runs that differ only in direction usually hash
        // differently.
        return Boolean.hashCode(isRtl) + combined;
    }

    @Override
    public final String toString() {
        // For example, this gives BidiRun(start=0, end=5, isRtl=false).
        return "BidiRun(start=" + start + ", end=" + end + ", isRtl=" + isRtl + ")";
    }
}
