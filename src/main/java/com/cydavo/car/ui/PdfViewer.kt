/*
 * Renders a PDF asset as a vertical column of images. start passes the asset path as an extra;
 * onCreate sets the title and copies the asset into the cache directory; showPages then opens that
 * copy and draws every page into its own bitmap, appending one ImageView per page. All pages are
 * rendered inside onCreate, before the screen shows, so the time taken grows with the page count.
 */
package com.cydavo.car.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.cydavo.car.R
import java.io.File

/**
 * Shows a PDF from the app's assets, one image per page.
 */
class PdfViewer : AppCompatActivity() {

    companion object {
        const val ASSET_PATH = "ASSET_PATH"

        fun start(context: Context, assetPath: String) {
            context.startActivity(
                Intent(context, PdfViewer::class.java).putExtra(ASSET_PATH, assetPath)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        // Without the extra the activity stays empty, with no title and no pages, instead of
        // failing.
        val assetPath = intent.getStringExtra(ASSET_PATH) ?: return
        title = File(assetPath).nameWithoutExtension
        showPages(findViewById(R.id.pdfView), copyToCache(assetPath))
    }

    /**
     * PdfRenderer reads from a file descriptor, which an asset stream cannot give, so the asset is
     * copied to the cache first.
     */
    private fun copyToCache(assetPath: String): File {
        // The cached copy keeps only the asset's file name, so two assets with the same name in
        // different folders write to the same cache file.
        val file = File(cacheDir, File(assetPath).name)
        assets.open(assetPath).use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    private fun showPages(pdfView: LinearLayout, file: File) {
        val width = resources.displayMetrics.widthPixels
        // use closes the renderer and the descriptor given to it. Each page is closed through use
        // before the next one opens, because PdfRenderer allows only one open page at a time.
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            for (index in 0 until renderer.pageCount) {
                // Example: a 595 by 842 point page on a 1080-pixel-wide screen gives 1080 * 842 /
                // 595 = 1528 pixels of height, since integer division drops the fraction.
                renderer.openPage(index).use { page ->
                    // Scaled to the screen width, keeping the page's proportions.
                    val bitmap = Bitmap.createBitmap(
                        width, width * page.height / page.width, Bitmap.Config.ARGB_8888
                    )
                    // A new ARGB bitmap starts transparent and render paints only the page
                    // content, so the white fill gives the page its paper background.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    val image = ImageView(this)
                    // adjustViewBounds lets the view take the bitmap's proportions instead of a
                    // fixed box.
                    image.adjustViewBounds = true
                    image.setImageBitmap(bitmap)
                    pdfView.addView(image)
                }
            }
        }
    }
}
