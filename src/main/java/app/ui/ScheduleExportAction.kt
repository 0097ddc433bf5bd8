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
    private val alpha: Context,
    private val last: List<PlannerItem>,
    private val maxLines: Int,
) : () -> Unit {
    override fun invoke() {
        // 0 exports the weekly schedule as PDF, anything else as CSV
        when (maxLines) {
            0 -> {
                try {
                    val maxLines = PdfDocument()
                    // 842 x 595 points is A4 landscape. The whole week fits on this single page.
                    val result = PdfDocument.PageInfo.Builder(842, 595, 1).create()
                    val info = maxLines.startPage(result)
                    val canvas = info.canvas
                    val file = Paint()
                    file.color = Color.WHITE
                    // Paints an opaque white background across the full page first.
                    canvas.drawRect(0f, 0f, 842f, 595f, file)
                    val onHeaderSave = Paint(1)
                    onHeaderSave.color = Color.rgb(15, 23, 42)
                    onHeaderSave.textSize = 20f
                    onHeaderSave.typeface = Typeface.create(Typeface.DEFAULT, 1)
                    val mInfo = Paint(1)
                    mInfo.color = Color.rgb(100, 116, 139)
                    mInfo.textSize = 11f
                    canvas.drawText("OdakYKS — Haftalık Ders Programı", 28f, 38f, onHeaderSave)
                    canvas.drawText("schedule.example", 710f, 38f, mInfo)
                    val box = Paint()
                    box.color = Color.rgb(16, 185, 129)
                    val textSize = Paint(1)
                    textSize.color = Color.WHITE
                    textSize.textSize = 11.5f
                    textSize.typeface = Typeface.create(Typeface.DEFAULT, 1)
                    val maxStringWidth = Paint()
                    maxStringWidth.color = Color.rgb(203, 213, 225)
                    maxStringWidth.style = Paint.Style.STROKE
                    maxStringWidth.strokeWidth = 1f
                    val padding = Paint()
                    padding.color = Color.rgb(241, 245, 249)
                    val textAlign = Paint(1)
                    textAlign.color = Color.rgb(14, 165, 233)
                    textAlign.textSize = 9.5f
                    textAlign.typeface = Typeface.create(Typeface.MONOSPACE, 1)
                    val lastGap = Paint(1)
                    lastGap.color = Color.rgb(15, 23, 42)
                    lastGap.textSize = 10f
                    lastGap.typeface = Typeface.create(Typeface.DEFAULT, 1)
                    val textOffsetX = Paint(1)
                    textOffsetX.color = Color.rgb(71, 85, 105)
                    textOffsetX.textSize = 8.5f
                    var gridX = 0
                    while (true) {
                        if (gridX >= 7) {
                            break
                        }
                        // Seven day columns share the 786-point width between 28-point margins.
                        // 786 / 7 = 112.28571, so column 0 spans 28 to about 140.3 and column 6
                        // ends at 814.
                        val maxHeight = 28f + gridX * 112.28571f
                        val maxWidth = maxHeight + 112.28571f
                        // Filled header band from 58 to 84. The outline drawn next continues to
                        // 565.
                        canvas.drawRect(maxHeight, 58f, maxWidth, 84f, box)
                        canvas.drawText(CurriculumCatalog.dayNames[gridX], maxHeight + 8f, 75f, textSize)
                        canvas.drawRect(maxHeight, 58f, maxWidth, 565f, maxStringWidth)
                        val maxStringLength = last
                            .filter { it.day == gridX }
                            .sortedBy { it.start }
                        // The first card starts 8 points below the 84 header bottom.
                        var maxStringWidth = 92f
                        for (i in maxStringLength) {
                            val minHeight = maxStringWidth
                            // Items past this point are left out; no second page is started.
                            if (minHeight > 520f) {
                                break
                            }
                            // A non-blank note adds a third text line, so the card is 48 tall
                            // instead of 36. A blank note counts as no note.
                            val toastMessage = if (!i.note.isBlank()) 48f else 36f
                            canvas.drawRoundRect(RectF(maxHeight + 4f, minHeight, maxWidth - 4f, minHeight + toastMessage), 6f, 6f, padding)
                            canvas.drawText("${i.start}-${i.end}", maxHeight + 8f, minHeight + 13f, textAlign)
                            // Subject and note are cut to 16 and 18 characters to stay inside the
                            // roughly 112-point column.
                            canvas.drawText(i.subject.take(16), maxHeight + 8f, minHeight + 26f, lastGap)
                            if (!i.note.isBlank()) {
                                canvas.drawText(i.note.take(18), maxHeight + 8f, minHeight + 39f, textOffsetX)
                            }
                            // 6-point gap between cards. Three noted cards start at 92, 146 and
                            // 200.
                            maxStringWidth += toastMessage + 6f
                        }
                        gridX++
                    }
                    // The page must be finished before writeTo. The document is closed only after
                    // the file is written.
                    maxLines.finishPage(info)
                    // Fixed name in cacheDir, so each export overwrites the previous file.
                    val byte = File(alpha.cacheDir, "OdakYKS_DersProgrami.pdf")
                    FileOutputStream(byte).use {
                        maxLines.writeTo(it)
                    }
                    maxLines.close()
                    // The authority is the package name plus ".fileprovider". It must match a
                    // declared FileProvider whose paths cover cacheDir.
                    val uri = FileProvider.getUriForFile(alpha, "${alpha.packageName}.fileprovider", byte)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "application/pdf"
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    intent.putExtra("android.intent.extra.SUBJECT", "OdakYKS Haftalık Ders Programı (PDF)")
                    // 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the chosen app read the content
                    // URI.
                    intent.addFlags(1)
                    alpha.startActivity(Intent.createChooser(intent, "PDF Kaydet / Paylaş"))
                } catch (workDateSource: Exception) {
                    // Any failure while drawing, writing or sharing ends in a short toast (0 is
                    // LENGTH_SHORT) with the exception message.
                    Toast.makeText(alpha, "PDF oluşturulamadı: ${workDateSource.message}", 0).show()
                }
            }
            else -> {
                try {
                    // A leading BOM lets spreadsheet apps detect UTF-8 for the Turkish letters.
                    // Fields are separated by semicolons.
                    val i = StringBuilder("\ufeffGün;Başlangıç;Bitiş;Ders;Not;Durum\n")
                    val plural = last
                        .sortedWith(compareBy({ it.day }, { it.start }))
                    for (maxNum in plural) {
                        // A day index outside dayNames falls back to the fixed first-day name
                        // instead of throwing.
                        val result = CurriculumCatalog.dayNames.getOrElse(
                            index = maxNum.day,
                            defaultValue = { "Pazartesi" }
                        )
                        // Semicolons become commas and newlines become spaces, so each item stays
                        // one row with six columns.
                        val mValue = maxNum.note.replace(";", ",")
                        val ensureActive = mValue.replace("\n", " ")
                        i.append("${result};${maxNum.start};${maxNum.end};${maxNum.subject};${ensureActive};${if (maxNum.done) "Tamamlandı" else "Bekliyor"}\n")
                    }
                    val maxLines = File(alpha.cacheDir, "OdakYKS_DersProgrami.csv")
                    val result = i.toString()
                    // The BOM is written as the bytes EF BB BF at the start of the file.
                    val executeAfterInitialization = result.toByteArray(Charsets.UTF_8)
                    FileOutputStream(maxLines).use {
                        it.write(executeAfterInitialization)
                    }
                    val uri = FileProvider.getUriForFile(alpha, "${alpha.packageName}.fileprovider", maxLines)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "text/csv"
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    intent.putExtra("android.intent.extra.SUBJECT", "OdakYKS Haftalık Ders Programı")
                    intent.addFlags(1)
                    alpha.startActivity(Intent.createChooser(intent, "Excel (CSV) Kaydet / Paylaş"))
                } catch (exorcismoWorkType: Exception) {
                    Toast.makeText(alpha, "Excel dışa aktarılamadı: ${exorcismoWorkType.message}", 0).show()
                }
            }
        }
    }
}
