/*
 * Draws one list row whose layout depends on `kind`. Kind 0 shows a JSON entry's title and a date
 * and type line. Kind 1 shows a rounded card with a fixed empty-state message on the theme's card
 * colour. Every other kind shows a one-line header with the list's size and a swipe hint. `item`
 * is cast according to `kind`, so the caller must pass a matching JSONObject, AppThemeDef or List.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import org.json.JSONObject

@Composable
fun ListItemLambda(kind: Int, titleColor: Color, dateColor: Color, item: Any) {
    when (kind) {
        0 -> {
            // The `as` cast throws ClassCastException when `kind` is 0 but `item` is not a
            // JSONObject.
            val entry = item as JSONObject
            // `optString` does not throw on a missing key, so an entry without a title still
            // renders.
            val title = entry.optString("title")
            Text(
                text = title,
                color = titleColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // Joins the two fields with a middle dot. For example, date "D" and type "T" give "D ·
            // T", and a missing field leaves its side of the dot empty.
            val details = entry.optString("date") + " \u00b7 " + entry.optString("type")
            Text(
                text = details,
                color = dateColor,
                fontSize = 13.sp
            )
        }
        1 -> {
            // The modifier order matters: the first padding leaves a 28dp gap above the card, clip
            // and background then shape the card, and the last padding insets the text by 24dp
            // inside it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 28.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background((item as AppThemeDef).card)
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Henüz sıralama yok",
                    color = titleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "Bu dönem için kayıt bulunamadı.",
                    color = dateColor,
                    fontSize = 13.sp
                )
            }
        }
        else -> {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Counts the elements of any list without checking their type. For example, a list
                // of 5 gives a header ending in "(5)".
                val header = "Haftalık Ders Tablosu (${(item as List<*>).size})"
                Text(
                    text = header,
                    color = titleColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Sağa kaydır →",
                    color = dateColor,
                    fontSize = 11.sp
                )
            }
        }
    }
}
