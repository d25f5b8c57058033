package cz.jalmevel.obnotro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController

import cz.jalmevel.obnotro.NavigationProvider
import cz.jalmevel.obnotro.model.Image as ImageModel
import cz.jalmevel.obnotro.presentation.CameraUiModel
import cz.jalmevel.obnotro.presentation.ContactUiModel
import cz.jalmevel.obnotro.presentation.DashboardState
import cz.jalmevel.obnotro.presentation.FooterLinkUiModel
import cz.jalmevel.obnotro.presentation.MenuItemUiModel
import cz.jalmevel.obnotro.presentation.OpeningHoursUiModel
import cz.jalmevel.obnotro.presentation.TileUiModel
import cz.jalmevel.obnotro.presentation.ValueUiModel

import org.jetbrains.compose.resources.painterResource

import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.obnotro_top_logo

/**
 * Each val on this singleton is initialised once, when the object is first accessed. Every caller
 * therefore receives the same lambda instance, and topBar can refer to topBarLogo because that
 * field is declared above it.
 */
internal object DashboardScreenLambdas {

	// Logo shown as the title of the dashboard top bar
	internal val topBarLogo: @Composable () -> Unit = {
		Image(painterResource(Res.drawable.obnotro_top_logo), "Pool Logo", Modifier.height(60.dp))
	}

	// Dashboard top bar
	@OptIn(ExperimentalMaterial3Api::class)
	internal val topBar: @Composable () -> Unit = {
		CenterAlignedTopAppBar(title = topBarLogo, colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White, titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer))
	}

	// Dashboard content filled with sample data for previews
	internal val previewContent: @Composable () -> Unit = {
		DashboardScreenContent(dashboardState = DashboardState(isLoading = false, slideshow = listOf(ImageModel("Slideshow 1", "https://www.swimming-pool.example/wp-content/uploads/2020/11/bazen.jpg"), ImageModel("Slideshow 2", "https://www.swimming-pool.example/wp-content/uploads/2020/11/tobogan.jpg")), waterTemperature = ValueUiModel(title = "Teplota Vody", subtitle = "", value = "25C"), airTemperature = ValueUiModel(title = "Teplota Vzduchu", subtitle = "", value = "30C"), visitorStatus = ValueUiModel(title = "Navstevnici", subtitle = "", value = "500"), parkingStatus = ValueUiModel(title = "Parkoviste", subtitle = "", value = "PLNO", isHighlight = true), openingHours = OpeningHoursUiModel(title = "Oteviraci doba", time = "9:00 - 20:00", description = "Dnes otevreno"), cameras = listOf(CameraUiModel("Kamera 1", "", "", ""), CameraUiModel("Kamera 2", "", "", "")), tiles = listOf(TileUiModel("vstupenky", "Vstupenky", "", "https://tickets.example/e-shop")), menuItems = listOf(MenuItemUiModel("GALERIE", "internal://gallery"), MenuItemUiModel("AREAL", ""), MenuItemUiModel("CENIK", "")), contacts = listOf(ContactUiModel("address", "Ukazkova 1/1, Mesto", "https://maps.google.com/?q=Ukazkova+1/1+Mesto"), ContactUiModel("phone", "+420 000 000 000", "tel:+420000000000"), ContactUiModel("email", "info@swimming-pool.example", "mailto:info@swimming-pool.example"), ContactUiModel("facebook", "Facebook", "https://www.facebook.com/examplepool")), footerLinks = listOf(FooterLinkUiModel("Provozni rad", "https://www.swimming-pool.example/provozni-rad"), FooterLinkUiModel("GDPR", "https://www.swimming-pool.example/gdpr"), FooterLinkUiModel("Kontakt", "https://www.swimming-pool.example/kontakt"))))
	}

	// Preview of the dashboard inside its navigation provider
	internal val navigationPreview: @Composable () -> Unit = {
		NavigationProvider(rememberNavController(), previewContent)
	}
}
