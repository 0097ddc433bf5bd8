/*
 * Holds one fixed, ordered list of study subject names, reached as
 * SubjectCatalog.INSTANCE.getAll(); the private constructor leaves INSTANCE as the only instance.
 */
package com.dorreno.odakyks.domain;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SubjectCatalog {
    public static final int $stable = 8;

    public static final SubjectCatalog INSTANCE = new SubjectCatalog();

    /**
     * Built once when the class loads, and getAll hands out this same list on every call, so all
     * callers share one object.
     */
    private static final List<String> all = CollectionsKt.listOf(new String[]{"TYT Matematik", "TYT Türkçe", "TYT Geometri", "TYT Fizik", "TYT Kimya", "TYT Biyoloji", "TYT Tarih", "TYT Coğrafya", "TYT Felsefe", "TYT Din Kültürü", "AYT Matematik", "AYT Fizik", "AYT Kimya", "AYT Biyoloji", "AYT Edebiyat", "AYT Tarih-1", "AYT Coğrafya-1", "AYT Tarih-2", "AYT Coğrafya-2", "YDT İngilizce", "Genel Deneme", "Paragraf / Problem"});

    private SubjectCatalog() {
    }

    public final List<String> getAll() {
        return all;
    }
}
