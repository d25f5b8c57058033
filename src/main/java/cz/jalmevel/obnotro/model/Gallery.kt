/*
 * Maps a PhotoDto to a Photo, carrying over its url, thumbUrl and title.
 */
package cz.jalmevel.obnotro.model

fun PhotoDto.toDomain(): Photo =
    Photo(
        url = url,
        thumbUrl = thumbUrl,
        title = title
    )
