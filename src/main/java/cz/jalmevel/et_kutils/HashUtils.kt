/*
 * Hashes a string's bytes with a named MessageDigest algorithm and returns uppercase hex. The
 * named wrappers and the String extensions all route to hashString, so every result has two
 * characters per digest byte.
 */
package cz.jalmevel.et_kutils

import java.security.MessageDigest

class HashUtils {

    companion object{

        public fun sha512(input: String) : String {
            return hashString("SHA-512", input)
        }

        public fun sha256(input: String): String{
            return  hashString( "SHA-256", input)
        }

        public fun sha1(input: String): String{
            return  hashString( "SHA-1", input)
        }

        fun md5(input: String): String {
            return hashString("MD5", input)
        }

        fun hashString(type: String, value: String) : String {
                // getInstance throws for an unknown algorithm name. Signed bytes still format
                // unsigned, so -1 becomes "FF".
                val digested = MessageDigest.getInstance(type).digest(value.toByteArray())
                // two hex digits per byte
                return digested.joinToString("") { "%02X".format(it) }
        }

    }

}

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
