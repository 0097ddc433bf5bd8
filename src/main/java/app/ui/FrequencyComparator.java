/*
 * Orders objects by a primary comparator and breaks its ties with per-key counts from a map, so
 * entries with higher counts come first.
 */
package app.ui;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class FrequencyComparator implements Comparator {
    public final LinkedHashMap $counts;
    public final Comparator $primary;

    public FrequencyComparator(Comparator comparator, LinkedHashMap map) {
        this.$primary = comparator;
        this.$counts = map;
    }

    @Override
    public final int compare(Object a, Object b) {
        int primary = this.$primary.compare(a, b);
        if (primary != 0) {
            return primary;
        }
        // Ties are broken by the counts of the entry keys, compared in reverse order
        Integer bCount = (Integer) this.$counts.get(((Map.Entry) b).getKey());
        Integer bCountOrZero = bCount == null ? 0 : bCount;
        Integer aCount = (Integer) this.$counts.get(((Map.Entry) a).getKey());
        return ComparisonsKt.compareValues(bCountOrZero, aCount == null ? 0 : aCount);
    }
}
