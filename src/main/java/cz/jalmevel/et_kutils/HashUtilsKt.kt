package cz.jalmevel.et_kutils

/**
 * Extension shortcuts that delegate to HashUtils with the same uppercase hex output.
 */
fun String.md5() : String{
    return HashUtils.md5(this)
}

fun String.sha1() : String{
    return HashUtils.sha1(this)
}

fun String.sha256() : String{
    return HashUtils.sha256(this)
}

fun String.sha512() : String{
    return HashUtils.sha512(this)
}
