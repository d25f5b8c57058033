/*
 * Renders a labelled value tile in Compose: a row with an optional icon and a large bold value,
 * then an uppercase title and an optional subtitle below it. When an icon is present, the labels
 * are indented to line up under the value. The highlight flag turns the value red and shows the
 * icon in its own colours instead of the blue tint. Two previews show the normal and the
 * highlighted state.
 */
package cz.jalmevel.obnotro.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.ali

/**
 * Public brand colour used here for the value, the icon tint and both labels.
 */
val BlueObnotro = Color(0xFF24A6D5)

/**
 * The icon size plus the spacing (36 + 8 = 44dp) is also the label indent, so changing either one
 * shifts the labels with it.
 */
private val ValueWidgetIconSize = 36.dp
private val ValueWidgetIconSpacing = 8.dp

@Composable
fun ValueWidget(
    iconRes: DrawableResource?,
    title: String,
    subtitle: String = "",
    value: String,
    isHighlight: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val valueColor = if (isHighlight) Color.Red else BlueObnotro
    // Blank or whitespace-only input shows "?", so the value line never renders as empty text.
    val safeValue = value.ifBlank { "?" }
    val safeTitle = title.ifBlank { "?" }
    // Aligns the labels with the value text when an icon is shown
    val titleStartPadding = if (iconRes != null) ValueWidgetIconSize + ValueWidgetIconSpacing else 0.dp

    Column(
        modifier = modifier.padding(vertical = 0.dp, horizontal = 0.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its spacer are drawn together or not at all, matching the 44dp or 0dp
            // indent computed above.
            if (iconRes != null) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = title,
                    modifier = Modifier.size(ValueWidgetIconSize),
                    colorFilter = if (isHighlight) {
                        // With no colour filter, a highlighted icon keeps the drawable's own
                        // colours.
                        null
                    } else {
                        ColorFilter.tint(BlueObnotro)
                    }
                )
                Spacer(modifier = Modifier.width(ValueWidgetIconSpacing))
            }

            Text(
                text = safeValue,
                color = valueColor,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )
        }

        // The labels sit below the row rather than beside it, indented by 44dp with an icon or 0dp
        // without one.
        Column(
            modifier = Modifier.padding(start = titleStartPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A line height equal to the font size keeps the title and subtitle lines tightly
            // stacked.
            Text(
                text = safeTitle.uppercase(),
                color = BlueObnotro,
                fontSize = 10.sp,
                textAlign = TextAlign.Start,
                lineHeight = 10.sp
            )
            // Because of this check, the empty default subtitle adds no extra line at all.
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    color = BlueObnotro,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Start,
                    lineHeight = 10.sp
                )
            }
        }
    }
}

@Preview
@Composable
private fun ValueWidgetPreview() {
    MaterialTheme() {
        ValueWidget(
            iconRes = Res.drawable.ali,
            title = "TŘÍDA",
            value = "Karel",
            isHighlight = false,
        )
    }
}

/**
 * A long value in the highlighted state, for checking the red text alongside the untinted icon.
 */
@Preview
@Composable
private fun ValueWidgetHighlightPreview() {
    MaterialTheme() {
        ValueWidget(
            iconRes = Res.drawable.ali,
            title = "TŘÍDA",
            value = "Deník není zde",
            isHighlight = true,
        )
    }
}
