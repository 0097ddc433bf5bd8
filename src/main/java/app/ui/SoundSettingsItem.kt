/*
 * Draws one settings card that holds an alarm-mode picker and a row showing connection and sync
 * status. Most inputs are plain values captured when the card is built. syncMessage and syncing
 * are state holders, and reading them during composition makes the card recompose when either
 * changes. Picking a mode only calls onSelect and does not change soundMode here, so the highlight
 * moves only after the caller rebuilds the card with the new mode. The sync button passes scope,
 * both state holders and onToggle to SyncNowAction.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope

/**
 * Every field is fixed at construction, so a caller must create a new instance to show new values,
 * except for the two MutableState fields.
 */
internal class SoundSettingsItem(
    private val colors: AppThemeDef,
    private val borderColor: Color,
    private val textColor: Color,
    private val soundMode: String,
    private val onSelect: (String) -> Unit,
    private val profile: UserProfile?,
    private val isOnline: Boolean,
    private val pendingDays: Int,
    private val statusColor: Color,
    private val syncMessage: MutableState<String?>,
    private val syncing: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val onToggle: suspend () -> String?,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Only "sound" and "vibrate" get their own labels; "off" and any other string, such as
        // "silent", show the off label.
        val label = when (soundMode) {
            "sound" -> "Hafif Tıkırtı + Titreşim"
            "vibrate" -> "Sessiz · Sadece Titreşim"
            else -> "Kapalı"
        }
        // The first matching case wins. A non-null syncMessage always replaces the pending count.
        // For example, with syncMessage null and pendingDays 3, the pending text shows "3 gün…". A
        // value of zero or less shows the up-to-date text.
        val liveStatus = when {
            syncMessage.value != null -> syncMessage.value!!
            pendingDays > 0 -> "$pendingDays gün bazlı yerel kayıt eşitleme bekliyor"
            else -> "Tüm yerel veriler gün bazlı kayıtlı ve güncel"
        }
        // The same 22dp shape is used for clip and border so the fill and the outline share the
        // same corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(colors.card.copy(alpha = 0.92f))
                .border(1.dp, borderColor, RoundedCornerShape(22.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Süre Bitiş Alarmı", color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(label, color = colors.accent, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each option's key is compared with soundMode, so at most one option is
                // highlighted, and none if soundMode is not one of the three keys. A tap passes
                // the key, not the title, to onSelect.
                listOf("sound" to "Hafif Ses", "vibrate" to "Titreşim", "off" to "Kapalı").forEach { (mode, title) ->
                    val selected = soundMode == mode
                    // weight(1f) splits the row evenly across the three options. clickable comes
                    // before padding, so the padded area is part of the tap target. clip comes
                    // first, so the fill and the touch area follow the rounded corners.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) colors.accent.copy(alpha = 0.2f) else colors.surface.copy(alpha = 0.45f))
                            .border(1.dp, if (selected) colors.accent else borderColor, RoundedCornerShape(12.dp))
                            .clickable { onSelect(mode) }
                            .padding(vertical = 9.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A selected option uses the accent color and bold text; the others use
                        // textColor and medium weight.
                        Text(
                            text = title,
                            color = if (selected) colors.accent else textColor,
                            fontSize = 12.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        )
                    }
                }
            }
            HorizontalDivider(color = borderColor)
            // The weighted status column takes the width that is left, so the button keeps its
            // natural size at the right edge.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    val statusLive = if (isOnline) "Bağlantı: Çevrimiçi" else "Bağlantı: Çevrimdışı Mod"
                    // When online, the text uses the theme accent; when offline, it uses a fixed
                    // literal color whatever the theme.
                    Text(statusLive, color = if (isOnline) colors.accent else Color(0xFFFBBF24), fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                    Text(text = liveStatus, color = statusColor, fontSize = 11.sp)
                }
                // With no profile or while offline, the button is absent and the row shows only
                // the status text.
                if (profile != null && isOnline) {
                    // Disabled while syncing is true, so the action cannot be started
                    // again. The same state drives the button label.
                    Button(
                        onClick = SyncNowAction(scope, syncMessage, syncing, onToggle),
                        enabled = !syncing.value,
                        content = { ActionButtonContent(0, syncing)(this) },
                    )
                }
            }
        }
    }
}
