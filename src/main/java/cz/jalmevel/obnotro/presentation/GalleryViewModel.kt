/*
 * Loads gallery photos from the repository stream into a GalleryState flow. loadGallery runs when
 * the view model is built and may be called again. Each call cancels the previous collection
 * before starting a new one, and every emitted resource updates the shared state.
 */
package cz.jalmevel.obnotro.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.jalmevel.obnotro.repository.ObnotroRepository
import cz.jalmevel.obnotro.util.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GalleryViewModel(private val repository: ObnotroRepository) : ViewModel() {
    private val _state = MutableStateFlow(GalleryState())
    val state: StateFlow<GalleryState> = _state.asStateFlow()
    private var loadJob: Job? = null

    init {
        loadGallery()
    }

    fun loadGallery() {
        // Cancelling first keeps a single collector writing the state when the load is retried.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            repository.getGalleryAsFlow().collect { resource ->
                when (resource) {
                    is Resource.Loading -> {
                        _state.update { it.copy(isLoading = true, error = null) }
                    }
                    is Resource.Success -> {
                        _state.update { it.copy(
                            isLoading = false,
                            photos = resource.data ?: emptyList()
                        ) }
                    }
                    is Resource.Error -> {
                        // Photos from an earlier success are kept; only the flag and the message
                        // change.
                        _state.update { it.copy(
                            isLoading = false,
                            error = resource.message
                        ) }
                    }
                }
            }
        }
    }
}
