/*
 * Contract for opening a PDF URL, returning a Boolean result.
 */
package cz.jalmevel.obnotro

interface PdfUrlHandler {
    fun openPdf(url: String, fileName: String?, mimeType: String?): Boolean
}
