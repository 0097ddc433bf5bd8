/*
 * Builds the topics page. TopicsPage keeps the chosen exam and the expanded subject in remembered
 * state, counts done topics for both TopicCatalog lists, and hands everything to TopicListBuilder
 * as the LazyColumn content. The builder emits a stats item, then a StudyScreenContent item fed
 * the two selection states, then one SubjectTopicItem row per subject of the chosen list. Ticks
 * leave through onToggle, and the completed set must be passed back in for the counts and
 * checkboxes to change.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorreno.odakyks.domain.SubjectTopics

class TopicListBuilder(
    val topics: List<SubjectTopics>,
    val theme: AppThemeDef,
    val borderColor: Color,
    val tytPercent: Int,
    val tytDone: Int,
    val progressColor: Color,
    val tytTotal: Int,
    val titleColor: Color,
    val aytPercent: Int,
    val aytDone: Int,
    val aytTotal: Int,
    val selectedExamState: MutableState<String>,
    val selectedSubjectIdState: MutableState<String?>,
    val completedIds: Set<String>,
    val onTopicToggle: (String) -> Unit
) : (LazyListScope) -> Unit {
    override operator fun invoke(scope: LazyListScope) {
        val aytDone = this.aytDone
        val aytTotal = this.aytTotal
        // The stats item always shows both the TYT and AYT figures, whichever exam is selected.
        scope.item {
            TopicStatsItem(
                theme, borderColor, progressColor, tytPercent, tytDone, tytTotal,
                titleColor, aytPercent, aytDone, aytTotal
            )
        }
        // The casts are unchecked: the same two state objects are handed over, typed as
        // MutableState<Any?>.
        @Suppress("UNCHECKED_CAST")
        val studyContent = StudyScreenContent(
            selectedExamState as MutableState<Any?>, selectedSubjectIdState as MutableState<Any?>, 1
        )
        scope.item { studyContent() }
        val topics = this.topics
        val size = topics.size
        // Subject ids serve as lazy-list keys, so they must be unique within a list, because
        // Compose rejects duplicate keys at runtime.
        val key = { index: Int -> topics[index].id }
        // Every subject row reports the same content type, which lets the list reuse row
        // compositions across subjects.
        val typeFn = { _: Int -> "subject" }
        // All rows share one SubjectTopicItem instance, called with each row's index.
        val itemContent = SubjectTopicItem(
            topics,
            theme,
            borderColor,
            completedIds,
            selectedSubjectIdState,
            titleColor,
            progressColor,
            selectedExamState,
            onTopicToggle
        )
        scope.items(
            count = size,
            key = key,
            contentType = typeFn
        ) { index ->
            itemContent(index)
        }
    }
}

/** The TYT and AYT subjects with their topics; a topic's key is "subjectId:topicIndex". */
internal object TopicCatalog {
    /**
     * The TYT list holds 60 topics across 10 subjects. Topic keys depend on position, so inserting
     * a topic mid-list shifts the keys of the topics after it.
     */
    val tyt = listOf(
        SubjectTopics("tyt-turkce", "Türkçe", listOf("Sözcükte Anlam", "Cümlede Anlam", "Paragraf", "Ses Bilgisi", "Yazım Kuralları", "Noktalama", "Sözcük Türleri", "Cümlenin Ögeleri")),
        SubjectTopics("tyt-mat", "Matematik", listOf("Temel Kavramlar", "Sayı Basamakları", "Bölünebilme", "Rasyonel Sayılar", "Üslü Sayılar", "Köklü Sayılar", "Problemler", "Fonksiyonlar", "Olasılık")),
        SubjectTopics("tyt-geo", "Geometri", listOf("Doğruda Açılar", "Üçgenler", "Çokgenler", "Çember ve Daire", "Katı Cisimler")),
        SubjectTopics("tyt-fizik", "Fizik", listOf("Fizik Bilimine Giriş", "Madde ve Özellikleri", "Hareket ve Kuvvet", "Enerji", "Isı ve Sıcaklık", "Elektrik", "Optik", "Dalgalar")),
        SubjectTopics("tyt-kimya", "Kimya", listOf("Kimya Bilimi", "Atom ve Periyodik Sistem", "Kimyasal Türler Arası Etkileşimler", "Maddenin Halleri", "Karışımlar", "Asitler, Bazlar ve Tuzlar")),
        SubjectTopics("tyt-biyoloji", "Biyoloji", listOf("Canlıların Ortak Özellikleri", "Hücre", "Canlıların Sınıflandırılması", "Hücre Bölünmeleri", "Kalıtım", "Ekosistem")),
        SubjectTopics("tyt-tarih", "Tarih", listOf("Tarih Bilimi", "İlk Çağ Uygarlıkları", "İlk Türk Devletleri", "Osmanlı Tarihi", "Kurtuluş Savaşı", "Atatürk İlkeleri")),
        SubjectTopics("tyt-cografya", "Coğrafya", listOf("Doğa ve İnsan", "Harita Bilgisi", "İklim", "Nüfus", "Türkiye'nin Yer Şekilleri")),
        SubjectTopics("tyt-felsefe", "Felsefe", listOf("Felsefeye Giriş", "Bilgi Felsefesi", "Varlık Felsefesi", "Ahlak Felsefesi")),
        SubjectTopics("tyt-din", "Din Kültürü", listOf("Bilgi ve İnanç", "İbadet", "Ahlak ve Değerler")),
    )
    /**
     * The AYT list holds 37 topics across 7 subjects. Its ids carry the "ayt-" prefix, so its keys
     * never collide with TYT keys in the shared completed set.
     */
    val ayt = listOf(
        SubjectTopics("ayt-mat", "Matematik", listOf("Polinomlar", "İkinci Dereceden Denklemler", "Trigonometri", "Logaritma", "Diziler", "Limit", "Türev", "İntegral")),
        SubjectTopics("ayt-fizik", "Fizik", listOf("Vektörler", "Newton'un Hareket Yasaları", "Çembersel Hareket", "Elektrik ve Manyetizma", "Modern Fizik")),
        SubjectTopics("ayt-kimya", "Kimya", listOf("Gazlar", "Çözeltiler", "Kimyasal Tepkimelerde Enerji", "Tepkime Hızı", "Kimyasal Denge", "Organik Kimya")),
        SubjectTopics("ayt-biyoloji", "Biyoloji", listOf("Sinir Sistemi", "Dolaşım Sistemi", "Genden Proteine", "Fotosentez", "Bitki Biyolojisi")),
        SubjectTopics("ayt-edebiyat", "Edebiyat", listOf("Şiir Bilgisi", "Edebi Sanatlar", "Divan Edebiyatı", "Tanzimat Edebiyatı", "Cumhuriyet Dönemi")),
        SubjectTopics("ayt-tarih", "Tarih", listOf("Osmanlı Kültür ve Medeniyeti", "XX. Yüzyıl Başlarında Dünya", "II. Dünya Savaşı", "Soğuk Savaş")),
        SubjectTopics("ayt-cografya", "Coğrafya", listOf("Ekosistemler", "Nüfus Politikaları", "Türkiye Ekonomisi", "Küresel Ortam")),
    )
}

/**
 * The topics page: the TYT/AYT chips choose the list, and a subject opens to its topics. Ticking a
 * topic goes to onToggle, which keeps and saves the set passed back in as completed.
 */
@Composable
fun TopicsPage(
    completed: Set<String>,
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
    onToggle: (String) -> Unit,
) {
    // Remembered state keeps the selection across recompositions. The page opens on TYT with no
    // subject expanded.
    val selectedExam = remember { mutableStateOf("TYT") }
    val selectedSubjectId = remember { mutableStateOf<String?>(null) }
    // Done and total topic counts of one list, with the rounded-down percentage.
    fun stats(list: List<SubjectTopics>): Triple<Int, Int, Int> {
        val total = list.sumOf { it.topics.size }
        val done = list.sumOf { s -> s.topics.indices.count { completed.contains("${s.id}:$it") } }
        // For example, 15 of the 60 TYT topics done gives 1500 / 60 = 25. An empty list gives 0
        // instead of dividing by zero.
        return Triple(if (total > 0) done * 100 / total else 0, done, total)
    }
    val (tytPct, tytDone, tytTotal) = stats(TopicCatalog.tyt)
    val (aytPct, aytDone, aytTotal) = stats(TopicCatalog.ayt)
    // Any exam value other than "AYT" shows the TYT list. Switching exams leaves selectedSubjectId
    // as it was, but because no id is shared between the lists, nothing in the new list opens.
    val topics = if (selectedExam.value == "AYT") TopicCatalog.ayt else TopicCatalog.tyt
    // TopicListBuilder takes its arguments by position: line becomes the border color, textSoft
    // the progress color and textMain the title color.
    LazyColumn(
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = TopicListBuilder(
            topics, theme, line, tytPct, tytDone, textSoft, tytTotal, textMain, aytPct, aytDone, aytTotal,
            selectedExam, selectedSubjectId, completed, onToggle
        )
    )
}
