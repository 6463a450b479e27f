/*
 * Lets PdfRenderer run under Robolectric by reading the PDF as text. The constructor parses every
 * page size once. getPageCount answers from that list, and openPage builds a Page whose shadow
 * looks up its size by index through the owning renderer's shadow. Because of this, every page
 * lookup depends on the constructor having already filled pageSizes.
 */
package com.cydavo.car

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream

/**
 * Stand-in for the platform's PDF renderer, which Robolectric lacks (registered for every run in
 * robolectric.properties). It reads the page count and each page's size from the PDF itself, its
 * /Page objects and their MediaBox; render draws nothing, so a page shows as the blank bitmap given.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var renderer: PdfRenderer
    private lateinit var input: ParcelFileDescriptor
    private lateinit var pageSizes: List<Pair<Int, Int>>

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        this.input = input
        // ISO-8859-1 maps each byte to exactly one char, so binary streams decode without errors
        // and the regexes see the raw bytes.
        val pdf = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        // The lazy match pairs each obj with its nearest endobj. The \b after /Page keeps /Pages
        // tree nodes out. A page without its own MediaBox makes find return null, and the !! then
        // throws.
        pageSizes = Regex("""obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL).findAll(pdf)
            .map { it.groupValues[1] }
            .filter { Regex("""/Type\s*/Page\b""").containsMatchIn(it) }
            .map { page ->
                val box = Regex("""/MediaBox\s*\[([^]]*)]""").find(page)!!.groupValues[1]
                    .trim().split(Regex("""\s+""")).map { it.toFloat() }
                // Width and height are the upper corner minus the lower corner, truncated to Int.
                // For example, [0 0 595.5 842] gives 595 by 842.
                Pair((box[2] - box[0]).toInt(), (box[3] - box[1]).toInt())
            }.toList()
    }

    @Implementation
    fun getPageCount() = pageSizes.size

    /**
     * Reflection calls Page's non-public constructor, so the result is a genuine Page whose calls
     * are routed to ShadowPage.
     */
    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
        PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, renderer),
        ClassParameter.from(Int::class.javaPrimitiveType, index)
    )

    /**
     * Closing the renderer closes the descriptor it was given.
     */
    @Implementation
    fun close() = input.close()

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        private lateinit var size: Pair<Int, Int>

        @Implementation
        fun __constructor__(renderer: PdfRenderer, index: Int) {
            // The size comes from the renderer's shadow. An index past the parsed pages throws
            // IndexOutOfBoundsException.
            size = Shadow.extract<ShadowPdfRenderer>(renderer).pageSizes[index]
        }

        @Implementation
        fun getWidth() = size.first

        @Implementation
        fun getHeight() = size.second

        @Implementation
        fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) = Unit

        @Implementation
        fun close() = Unit
    }
}
