/*
 * Draws a top bar with the app mark and a days-left badge at the start, and three pill buttons at
 * the end. The caller owns all the state. The four share states are only passed on to
 * shareProgress when tapped. themePickerOpen is only ever set to true here. accountMenuOpen is
 * both read and toggled. Because accountMenuOpen.value is read during composition, flipping it
 * recomposes the bar, and the account button's fill, border and icon tint switch together.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sync.OdakyksRepository

/**
 * repository and context are read only inside the share click handler.
 */
@Composable
fun AccountCardContent(
    theme: AppThemeDef,
    textColor: Color,
    daysLeft: Long,
    borderColor: Color,
    repository: OdakyksRepository,
    context: Context,
    sharePreview: MutableState<*>,
    shareCaption: MutableState<*>,
    shareError: MutableState<*>,
    shareBusy: MutableState<*>,
    themePickerOpen: MutableState<Boolean>,
    accountMenuOpen: MutableState<Boolean>
) {
    // The background comes before statusBarsPadding, so the translucent tint also fills the area
    // behind the status bar, while the 14/6 dp padding applies only below it. SpaceBetween pins
    // the brand cluster to the start and the buttons to the end.
    Row(modifier = Modifier.fillMaxWidth().background(theme.background.copy(alpha = 0.72f)).statusBarsPadding().padding(horizontal = 14.dp, vertical = 6.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
            // App logo drawable
            Image(painterResource(id = 2131165237), "OdakYKS", modifier = Modifier.size(24.dp).clip(RoundedCornerShape(7.dp)))
            Text("OdakYKS", color = textColor, fontSize = 15.5.sp, fontWeight = FontWeight.Bold)
            // For daysLeft 42 this renders as "YKS 42 g". clip comes before background, so the
            // faint accent fill takes the 8 dp rounded shape.
            Text("YKS $daysLeft g", modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(theme.accent.copy(alpha = 0.14f)).padding(horizontal = 6.dp, vertical = 2.dp), color = theme.accent, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
            // clickable sits after clip and border but before padding. This makes the whole 28 dp
            // pill, padding included, the tap target, and keeps its ripple inside the rounded
            // corners. Each tap calls shareProgress again with the same state holders.
            Row(modifier = Modifier.height(28.dp).clip(RoundedCornerShape(9.dp)).background(theme.card.copy(alpha = 0.82f)).border(1.dp, borderColor, RoundedCornerShape(9.dp)).clickable { shareProgress(repository, context, theme, daysLeft, sharePreview, shareCaption, shareError, shareBusy) }.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Paylaş", color = theme.accent, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold)
            }
            // This button only opens the picker; nothing in this bar sets themePickerOpen back to
            // false.
            Row(modifier = Modifier.height(28.dp).clip(RoundedCornerShape(9.dp)).background(theme.card.copy(alpha = 0.82f)).border(1.dp, borderColor, RoundedCornerShape(9.dp)).clickable { themePickerOpen.value = true }.padding(horizontal = 7.dp), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                ThemeSwatch(theme.background, theme.accent, 14.dp)
                Text("Tema", color = textColor, fontSize = 10.5.sp, fontWeight = FontWeight.Medium)
            }
            // Account button is highlighted while its menu is open
            Box(modifier = Modifier.size(28.dp).clip(RoundedCornerShape(9.dp)).background(if (accountMenuOpen.value) theme.accent.copy(alpha = 0.22f) else theme.card.copy(alpha = 0.82f)).border(1.dp, if (accountMenuOpen.value) theme.accent else borderColor, RoundedCornerShape(9.dp)).clickable { accountMenuOpen.value = !accountMenuOpen.value }, contentAlignment = Alignment.Center) {
                AppIcon("account", if (accountMenuOpen.value) theme.accent else textColor, 14.dp)
            }
        }
    }
}
