/*
 * Immutable value of four counts: added, skipped, pending and updated. equals, hashCode and
 * toString all use exactly those four fields, so two instances with equal counts compare equal and
 * hash alike.
 */
package app.sync;

public final class ImportResult {
    public final int added;

    public final int skipped;

    public final int pending;

    public final int updated;

    public ImportResult(final int added, final int skipped, final int pending, final int updated) {
        this.added = added;
        this.skipped = skipped;
        this.pending = pending;
        this.updated = updated;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImportResult)) {
            return false;
        }
        final ImportResult that = (ImportResult)other;
        return this.added == that.added && this.skipped == that.skipped && this.pending == that.pending && this.updated == that.updated;
    }

    @Override
    public final int hashCode() {
        // Folds the counts in field order with factor 31; for counts 1, 2, 3, 4 this gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return ((Integer.hashCode(this.added) * 31 + Integer.hashCode(this.skipped)) * 31 + Integer.hashCode(this.pending)) * 31 + Integer.hashCode(this.updated);
    }

    @Override
    public final String toString() {
        // The printed prefix is OkulizyonImportResult, not the class's own name.
        final StringBuilder sb = new StringBuilder("OkulizyonImportResult(added=");
        sb.append(this.added);
        sb.append(", skipped=");
        sb.append(this.skipped);
        sb.append(", pending=");
        sb.append(this.pending);
        sb.append(", updated=");
        sb.append(this.updated);
        sb.append(')');
        return sb.toString();
    }
}
