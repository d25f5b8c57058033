package cz.jalmevel.obnotro.model

data class DashBoard(
    val dashboard: List<DashboardItem>,
    val slideshow: List<Image>,
    val values: List<Value>,
    val contacts: List<Contact>,
    val tiles: List<Tile>,
    val cameras: List<Camera>,
    val footerLinks: List<FooterLink>,
    val openingHours: OpeningHours?,
    val hidden: Boolean,
)

/**
 * The first five lists are mapped directly. A null cameras or footerLinks becomes an empty list,
 * so every list in DashBoard is non-null. openingHours stays null when it is absent.
 */
fun DashBoardDto.toDomain(): DashBoard =
    DashBoard(
        dashboard = dashboard.map { it.toDomain() },
        slideshow = slideshow.map { it.toDomain() },
        values = values.map { it.toDomain() },
        contacts = contacts.map { it.toDomain() },
        tiles = tiles.map { it.toDomain() },
        cameras = cameras?.map { it.toDomain() }.orEmpty(),
        footerLinks = footerLinks?.map { it.toDomain() }.orEmpty(),
        openingHours = openingHours?.toDomain(),
        hidden = hidden,
    )

fun DashboardItemDto.toDomain(): DashboardItem =
    DashboardItem(
        title = title,
        url = url,
    )

fun ImageDto.toDomain(): Image =
    Image(
        title = title,
        url = url,
    )

fun ValueDto.toDomain(): Value =
    Value(
        iconUrl = iconUrl,
        title = title,
        subtitle = subtitle,
        text = text,
        type = type,
        id = id,
        format = format,
    )

/**
 * Fields match ContactDto one to one, so an empty id from the DTO default carries through.
 */
fun ContactDto.toDomain(): Contact =
    Contact(
        icon = icon,
        id = id,
        title = title,
        url = url,
    )

fun TileDto.toDomain(): Tile =
    Tile(
        url = url,
        title = title,
        subtitle = subtitle,
        id = id,
    )

fun CameraDto.toDomain(): Camera =
    Camera(
        url = url,
        title = title,
        imageUrl = imageUrl,
        thumb = thumb,
        stream = stream,
    )

fun FooterLinkDto.toDomain(): FooterLink =
    FooterLink(
        url = url,
        id = id,
        title = title,
    )

fun OpeningHoursDto.toDomain(): OpeningHours =
    OpeningHours(
        title = title,
        fullText = fullText,
        text = text,
        minText = minText,
    )
