package app.sync;

import com.dorreno.odakyks.domain.StudySession;

import java.util.Comparator;

public final class SessionDayComparator implements Comparator {
    @Override
    public final int compare(final Object first, final Object second) {
        // The arguments are swapped, which reverses the order kotlin.comparisons.compareValues gives on day keys.
        return kotlin.comparisons.ComparisonsKt.compareValues(((StudySession)second).getDayKey(), ((StudySession)first).getDayKey());
    }
}
