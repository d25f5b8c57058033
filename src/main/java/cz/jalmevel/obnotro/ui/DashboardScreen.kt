/*
 * Renders the dashboard from one DashboardState collected from the view model, choosing between
 * the full list, an error screen with retry, and a spinner. The list is one vertically scrolled
 * column, so every section, including the slideshow pager, scrolls together. Taps lead either to
 * in-app destinations (gallery, web pages, camera pages) or, for contacts, to the system through
 * the URI handler. Opening hours appear twice: as a short value near the top and, with the HTML
 * description, in the blue footer. Small helpers handle the auto-advancing slideshow, the paired
 * value rows and the mapping from contact ids to icons.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import cz.jalmevel.obnotro.AppDestination
import cz.jalmevel.obnotro.LocalNavController
import cz.jalmevel.obnotro.model.ContactId
import cz.jalmevel.obnotro.model.Image as ImageModel
import cz.jalmevel.obnotro.model.TyleId
import cz.jalmevel.obnotro.presentation.DashboardState
import cz.jalmevel.obnotro.presentation.DashboardViewModel
import cz.jalmevel.obnotro.presentation.ValueUiModel
import cz.jalmevel.obnotro.ui.widget.BlueObnotro
import cz.jalmevel.obnotro.ui.widget.ErrorRetryContent
import cz.jalmevel.obnotro.ui.widget.ValueWidget
import cz.jalmevel.obnotro.ui.widget.WebCamWidget
import kotlinx.coroutines.delay
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.cars_p
import obnotro.composeapp.generated.resources.ic_button_email
import obnotro.composeapp.generated.resources.ic_button_phone
import obnotro.composeapp.generated.resources.ic_fb_30x30
import obnotro.composeapp.generated.resources.ic_hodiny
import obnotro.composeapp.generated.resources.ic_navstevnici
import obnotro.composeapp.generated.resources.ic_pin_30x30
import obnotro.composeapp.generated.resources.ic_rezervace
import obnotro.composeapp.generated.resources.ic_vlnka
import obnotro.composeapp.generated.resources.ic_voda
import obnotro.composeapp.generated.resources.ic_vstupenky
import obnotro.composeapp.generated.resources.ic_vzduch
import obnotro.composeapp.generated.resources.logo_bile
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Menu url that opens the in-app gallery instead of a web page. It is compared for exact equality
 * in the menu's click handler.
 */
private const val GalleryMenuUrl = "internal://gallery"
/**
 * Pause between automatic slideshow advances. It does not include the scroll animation itself.
 */
private const val SlideTimeMs = 5_000L

/**
 * Koin supplies the view model by default. The retry action is loadData, so the error screen can
 * start a fresh load.
 */
@Composable
fun DashboardScreen(viewModel: DashboardViewModel = koinViewModel()) {
    // collectAsState recomposes the screen on every new state the view model emits.
    val state by viewModel.state.collectAsState()
    DashboardScreenContent(dashboardState = state, onRetry = viewModel::loadData)
}

/**
 * The sections come in the order of the older dashboard: slideshow, values, opening hours,
 * webcams, tiles, menu, contacts, full opening hours and footer links. Taps navigate through
 * LocalNavController; contacts open their url with the system.
 */
@Composable
fun DashboardScreenContent(
    dashboardState: DashboardState,
    onRetry: () -> Unit = {},
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = DashboardScreenLambdas.topBar,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.Center,
        ) {
            // Data is checked first, so a state that carries both data and an error still shows
            // the list. The error screen appears only with an empty menu. Every other state,
            // including loading, falls through to the spinner.
            when {
                // The view model's menu always holds the gallery entry once data has arrived.
                dashboardState.menuItems.isNotEmpty() -> DashboardList(dashboardState)
                dashboardState.error != null -> ErrorRetryContent(
                    modifier = Modifier.fillMaxSize(),
                    onRetry = onRetry,
                )
                else -> CircularProgressIndicator(color = BlueObnotro)
            }
        }
    }
}

@Composable
private fun DashboardList(state: DashboardState) {
    // Both composition locals are read once here so the click lambdas below can use them without
    // reading composition state.
    val navController = LocalNavController.current
    val uriHandler = LocalUriHandler.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With an empty list the slideshow draws nothing and takes no space.
        Slideshow(state.slideshow)
        // Each row holds two halves, left and right. A null value leaves its half empty rather
        // than shifting the other value across.
        ValueRow(Res.drawable.ic_voda to state.waterTemperature, Res.drawable.ic_vzduch to state.airTemperature)
        ValueRow(Res.drawable.ic_navstevnici to state.visitorStatus, Res.drawable.cars_p to state.parkingStatus)
        HorizontalDivider(modifier = Modifier.padding(top = 8.dp), color = BlueObnotro)
        // This shows only the short time. The same hours come back in the footer with their title
        // and HTML description.
        state.openingHours?.let { hours ->
            ValueWidget(
                iconRes = Res.drawable.ic_hodiny,
                title = hours.title,
                value = hours.time,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            )
        }
        // Only camera pages are opened with isCamera = true. Tiles, menu items and footer links
        // open ordinary web pages.
        WebCamWidget(
            cameras = state.cameras,
            onCameraClick = { camera ->
                navController.navigate(AppDestination.WebPage(camera.url, camera.title, isCamera = true))
            },
        )
        // Each tile takes weight 1, so the tiles share the width equally after the 2dp gaps. For
        // example, four tiles leave three gaps of 2dp, and each tile gets a quarter of the
        // remaining width.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            state.tiles.forEach { tile ->
                val icon = when (tile.id) {
                    TyleId.RESERVATION.id -> Res.drawable.ic_rezervace
                    TyleId.TICKETS.id -> Res.drawable.ic_vstupenky
                    else -> null
                }
                // The modifier order matters here. Background and clickable come before padding,
                // so both the blue fill and the tap area include the 12dp padding.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .background(BlueObnotro)
                        .clickable { navController.navigate(AppDestination.WebPage(tile.url)) }
                        .padding(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    icon?.let {
                        Image(painterResource(it), contentDescription = null, modifier = Modifier.size(36.dp))
                    }
                    Text(tile.title, color = Color.White, fontWeight = FontWeight.Bold)
                    // A blank subtitle is skipped entirely, so it adds no empty line of height.
                    if (tile.subtitle.isNotBlank()) Text(tile.subtitle, color = Color.White, fontSize = 12.sp)
                }
            }
        }
        // A divider goes before every item except the first, so three items get two dividers.
        state.menuItems.forEachIndexed { index, item ->
            if (index > 0) HorizontalDivider(modifier = Modifier.padding(horizontal = 32.dp), color = BlueObnotro)
            Text(
                text = item.title,
                color = BlueObnotro,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        if (item.url == GalleryMenuUrl) {
                            navController.navigate(AppDestination.Gallery)
                        } else {
                            // Menu pages get the item's title as the page title. Tiles and footer
                            // links pass only the url.
                            navController.navigate(AppDestination.WebPage(item.url, item.title))
                        }
                    }
                    .padding(vertical = 14.dp),
            )
        }
        // A full-width image strip 24dp high, scaled to the width, placed between the menu and the
        // blue footer.
        Image(
            painter = painterResource(Res.drawable.ic_vlnka),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp),
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BlueObnotro)
                .padding(horizontal = 24.dp, vertical = 16.dp),
        ) {
            Image(painterResource(Res.drawable.logo_bile), contentDescription = null, modifier = Modifier.height(48.dp))
            // Contacts are opened by the system through the URI handler, not in the app. A tel:
            // url, for example, starts the phone's viewer activity.
            state.contacts.forEach { contact ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { uriHandler.openUri(contact.url) }
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 12dp spacer is added only with an icon. A contact with an unknown id
                    // therefore starts its text at the row's edge.
                    contactIcon(contact.id)?.let {
                        Image(
                            painter = painterResource(it),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(Color.White),
                            modifier = Modifier.size(30.dp),
                        )
                        Spacer(Modifier.width(12.dp))
                    }
                    Text(contact.title, color = Color.White)
                }
            }
            state.openingHours?.let { hours ->
                Text(
                    text = hours.title.uppercase(),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
                )
                // The description is parsed as HTML, so its markup becomes styled text. A null
                // description shows only the heading.
                hours.description?.let { Text(AnnotatedString.fromHtml(it), color = Color.White) }
            }
            // Footer links navigate to an in-app web page using the url alone.
            state.footerLinks.forEach { link ->
                Text(
                    text = link.title,
                    color = Color.White,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { navController.navigate(AppDestination.WebPage(link.url)) }
                        .padding(vertical = 8.dp),
                )
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = Color.White)
            Text(
                text = "© Example, a.s., 2018",
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun Slideshow(images: List<ImageModel>) {
    // Returning here skips creating the pager state and the timer altogether. Neither exists while
    // the list is empty.
    if (images.isEmpty()) return
    // pageCount is a lambda, so the pager reads the current list size rather than a fixed count.
    val pagerState = rememberPagerState(pageCount = { images.size })
    // Moves on to the next picture every five seconds, as the older slider did.
    LaunchedEffect(pagerState, images.size) {
        while (true) {
            delay(SlideTimeMs)
            // The modulo wraps back to the first picture. With three images, page 2 moves to (2 +
            // 1) % 3 = 0. Since the next page comes from currentPage, a manual swipe is respected,
            // and animateScrollToPage suspends until the scroll finishes.
            pagerState.animateScrollToPage((pagerState.currentPage + 1) % images.size)
        }
    }
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
    ) { page ->
        AsyncImage(
            model = images[page].url,
            contentDescription = images[page].title,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.LightGray),
        )
    }
}

/**
 * Takes icon and value pairs in display order. Every entry, present or null, gets weight 1, so
 * each keeps its own equal share of the row.
 */
@Composable
private fun ValueRow(vararg values: Pair<DrawableResource, ValueUiModel?>) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        values.forEach { (icon, value) ->
            if (value == null) {
                Spacer(Modifier.weight(1f))
            } else {
                ValueWidget(
                    iconRes = icon,
                    title = value.title,
                    subtitle = value.subtitle,
                    value = value.value,
                    isHighlight = value.isHighlight,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Maps a contact id to its icon. Ids outside the four known ones return null, and the contact row
 * then shows no icon.
 */
private fun contactIcon(id: String): DrawableResource? = when (id) {
    ContactId.ADDRESS.id -> Res.drawable.ic_pin_30x30
    ContactId.PHONE.id -> Res.drawable.ic_button_phone
    ContactId.EMAIL.id -> Res.drawable.ic_button_email
    ContactId.FACEBOOK.id -> Res.drawable.ic_fb_30x30
    else -> null
}
