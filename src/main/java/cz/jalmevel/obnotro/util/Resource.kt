package cz.jalmevel.obnotro.util

/**
 * Wrapper třída (Sealed class) pro stavy načítání dat.
 * Zajišťuje, aby UI vědělo, jestli se točit kolečko, ukázat chybu, nebo data.
 */
sealed class Resource<out T> {
    // Úspěch - máme data
    data class Success<T>(val data: T) : Resource<T>()

    // Chyba - obsahuje vysvětlení co se stalo
    data class Error(val message: String, val exception: Exception? = null) : Resource<Nothing>()

    // Načítání - obsahuje volitelně data
    data class Loading<T>(val data: T? = null) : Resource<T>()
}
