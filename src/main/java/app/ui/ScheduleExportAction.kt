/*
 * Exports planner items as a shareable weekly schedule file, chosen by format: a one-page
 * landscape PDF drawn on a canvas, or a semicolon-separated CSV. Either file is written to the
 * cache directory under a fixed name and turned into a content URI by the app's FileProvider. It
 * is then offered through a share chooser with read access granted. Any exception in a branch is
 * caught and shown as a short toast with its message.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dorreno.odakyks.domain.CurriculumCatalog
import com.dorreno.odakyks.domain.PlannerItem
import java.io.File
import java.io.FileOutputStream

class ScheduleExportAction(
    private val context: Context,
    private val items: List<PlannerItem>,
    private val format: Int,
) : () -> Unit {
    override fun invoke() {
        // 0 exports the weekly schedule as PDF, anything else as CSV
        when (format) {
            0 -> {
                try {
                    val maxLines = PdfDocument()
                    // A page of 842 by 595 points is landscape, and all coordinates below are in
                    // these units.
                    val result = PdfDocument.PageInfo.Builder(842, 595, 1).create()
                    val page = maxLines.startPage(result)
                    val canvas = page.canvas
                    val file = Paint()
                    file.color = Color.WHITE
                    // Paints the whole page white before anything else, so later shapes sit on top
                    // of it.
                    canvas.drawRect(0f, 0f, 842f, 595f, file)
                    // Paint(1) sets the anti-alias flag, and Typeface.create with style 1 asks for
                    // bold.
                    val titlePaint = Paint(1)
                    titlePaint.color = Color.rgb(15, 23, 42)
                    titlePaint.textSize = 20f
                    titlePaint.typeface = Typeface.create(Typeface.DEFAULT, 1)
                    val captionPaint = Paint(1)
                    captionPaint.color = Color.rgb(100, 116, 139)
                    captionPaint.textSize = 11f
                    canvas.drawText("OdakYKS — Haftalık Ders Programı", 28f, 38f, titlePaint)
                    canvas.drawText("schedule.example", 710f, 38f, captionPaint)
                    val headerPaint = Paint()
                    headerPaint.color = Color.rgb(16, 185, 129)
                    val textSize = Paint(1)
                    textSize.color = Color.WHITE
                    textSize.textSize = 11.5f
                    textSize.typeface = Typeface.create(Typeface.DEFAULT, 1)
                    // This stroke-only paint outlines each day column; inside the loop a float
                    // with the same name shadows it after the outline is drawn.
                    val maxStringWidth = Paint()
                    maxStringWidth.color = Color.rgb(203, 213, 225)
                    maxStringWidth.style = Paint.Style.STROKE
                    maxStringWidth.strokeWidth = 1f
                    val cardPaint = Paint()
                    cardPaint.color = Color.rgb(241, 245, 249)
                    val timePaint = Paint(1)
                    timePaint.color = Color.rgb(14, 165, 233)
                    timePaint.textSize = 9.5f
                    timePaint.typeface = Typeface.create(Typeface.MONOSPACE, 1)
                    val subjectPaint = Paint(1)
                    subjectPaint.color = Color.rgb(15, 23, 42)
                    subjectPaint.textSize = 10f
                    subjectPaint.typeface = Typeface.create(Typeface.DEFAULT, 1)
                    val notePaint = Paint(1)
                    notePaint.color = Color.rgb(71, 85, 105)
                    notePaint.textSize = 8.5f
                    // Day indexes 0 to 6 each get one column, so items with any other day value do
                    // not appear in the PDF.
                    var day = 0
                    while (true) {
                        if (day >= 7) {
                            break
                        }
                        // Seven columns of 112.28571 span 786 units, running from x=28 to x=814
                        // and leaving 28 on both sides of the 842-wide page.
                        val left = 28f + day * 112.28571f
                        val right = left + 112.28571f
                        // The header band is filled from y=58 to 84 and holds the day name at
                        // baseline 75, while the outline covers the whole column from 58 to 565.
                        canvas.drawRect(left, 58f, right, 84f, headerPaint)
                        // dayNames is indexed directly with 0 to 6, so a shorter list throws here
                        // and the catch turns that into a toast.
                        canvas.drawText(CurriculumCatalog.dayNames[day], left + 8f, 75f, textSize)
                        canvas.drawRect(left, 58f, right, 565f, maxStringWidth)
                        val dayItems = items
                            .filter { it.day == day }
                            .sortedBy { it.start }
                        // This float is the top y of the next card, starting at 92 just below the
                        // header band.
                        var maxStringWidth = 92f
                        for (i in dayItems) {
                            val top = maxStringWidth
                            // Once the next top passes 520, the remaining items of that day are
                            // not drawn.
                            if (top > 520f) {
                                break
                            }
                            // Cards are 48 tall with a note line and 36 without, plus a 6 gap
                            // after each; two cards without notes start at 92 and 134.
                            val cardHeight = if (!i.note.isBlank()) 48f else 36f
                            canvas.drawRoundRect(RectF(left + 4f, top, right - 4f, top + cardHeight), 6f, 6f, cardPaint)
                            canvas.drawText("${i.start}-${i.end}", left + 8f, top + 13f, timePaint)
                            // The subject is cut to 16 characters and the note to 18 to fit the
                            // column, with no wrapping.
                            canvas.drawText(i.subject.take(16), left + 8f, top + 26f, subjectPaint)
                            if (!i.note.isBlank()) {
                                canvas.drawText(i.note.take(18), left + 8f, top + 39f, notePaint)
                            }
                            maxStringWidth += cardHeight + 6f
                        }
                        day++
                    }
                    // The single page is finished before writeTo, and the document is closed only
                    // after its bytes are written.
                    maxLines.finishPage(page)
                    val pdfFile = File(context.cacheDir, "OdakYKS_DersProgrami.pdf")
                    FileOutputStream(pdfFile).use {
                        maxLines.writeTo(it)
                    }
                    maxLines.close()
                    // The URI uses the authority packageName + ".fileprovider"; getUriForFile
                    // throws if no such provider covers the file, and the catch reports it.
                    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", pdfFile)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "application/pdf"
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    intent.putExtra("android.intent.extra.SUBJECT", "OdakYKS Haftalık Ders Programı (PDF)")
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so the chosen app can read the
                    // shared URI.
                    intent.addFlags(1)
                    context.startActivity(Intent.createChooser(intent, "PDF Kaydet / Paylaş"))
                } catch (e: Exception) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, "PDF oluşturulamadı: ${e.message}", 0).show()
                }
            }
            else -> {
                try {
                    // The text starts with a byte-order mark, which becomes the UTF-8 BOM once
                    // encoded, then a header row with ";" as the separator.
                    val i = StringBuilder("\ufeffGün;Başlangıç;Bitiş;Ders;Not;Durum\n")
                    val sorted = items
                        .sortedWith(compareBy({ it.day }, { it.start }))
                    for (item in sorted) {
                        // A day index outside dayNames falls back to the fixed "Pazartesi" label
                        // instead of throwing.
                        val result = CurriculumCatalog.dayNames.getOrElse(
                            index = item.day,
                            defaultValue = { "Pazartesi" }
                        )
                        // Semicolons in a note become commas and newlines become spaces, so a note
                        // stays in one cell of one row.
                        val commaNote = item.note.replace(";", ",")
                        val rowNote = commaNote.replace("\n", " ")
                        // The status column is "Tamamlandı" when the item is done and "Bekliyor"
                        // otherwise.
                        i.append("${result};${item.start};${item.end};${item.subject};${rowNote};${if (item.done) "Tamamlandı" else "Bekliyor"}\n")
                    }
                    val maxLines = File(context.cacheDir, "OdakYKS_DersProgrami.csv")
                    val result = i.toString()
                    val bytes = result.toByteArray(Charsets.UTF_8)
                    FileOutputStream(maxLines).use {
                        it.write(bytes)
                    }
                    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", maxLines)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "text/csv"
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    intent.putExtra("android.intent.extra.SUBJECT", "OdakYKS Haftalık Ders Programı")
                    intent.addFlags(1)
                    context.startActivity(Intent.createChooser(intent, "Excel (CSV) Kaydet / Paylaş"))
                } catch (e: Exception) {
                    Toast.makeText(context, "Excel dışa aktarılamadı: ${e.message}", 0).show()
                }
            }
        }
    }
}
