/*
 * Builds the app's dependency graph: one shared HttpClient with JSON content negotiation, plus
 * single instances of the API, settings, dashboard cache and repository, and the two view models.
 * singleOf and viewModelOf create each class by resolving its constructor arguments from the
 * graph. initKoin starts Koin with all three modules.
 */
package cz.jalmevel.obnotro.di

import com.russhwolf.settings.Settings
import cz.jalmevel.obnotro.cache.DashboardCacheDataSource
import cz.jalmevel.obnotro.network.ObnotroApi
import cz.jalmevel.obnotro.presentation.DashboardViewModel
import cz.jalmevel.obnotro.presentation.GalleryViewModel
import cz.jalmevel.obnotro.repository.ObnotroRepository
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.module

val networkModule = module {
    single {
        HttpClient {
            install(ContentNegotiation) {
                // Unknown response fields are skipped, and lenient parsing accepts loosely
                // formatted JSON; prettyPrint only affects bodies the client encodes.
                json(
                    Json {
                        ignoreUnknownKeys = true
                        isLenient = true
                        prettyPrint = true
                    }
                )
            }
        }
    }
    singleOf(::ObnotroApi)
}

val repositoryModule = module {
    single<Settings> { Settings() }
    singleOf(::DashboardCacheDataSource)
    singleOf(::ObnotroRepository)
}

val viewModelModule = module {
    viewModelOf(::DashboardViewModel)
    viewModelOf(::GalleryViewModel)
}

fun initKoin(appDeclaration: KoinAppDeclaration = {}) = startKoin {
    // The caller's block runs before the three modules are registered.
    appDeclaration()
    modules(
        networkModule,
        repositoryModule,
        viewModelModule,
    )
}
