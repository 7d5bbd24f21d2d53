// Stand-in for ML Kit's TextRecognizer (com.google.mlkit:text-recognition), which only runs on a device: the members the app
// calls, handed on to Debian's tesseract-ocr, whose TSV output gives each word with its box and its block, paragraph and line.
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import android.graphics.Rect

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

class TextRecognizer internal constructor(private val language: String) {

    /** Reads the picture's text off the main thread; the task's listeners get it on the main thread, as ML Kit's do. */
    fun process(image: InputImage): Task<Text> {
        val source = TaskCompletionSource<Text>()
        worker.execute {
            try {
                source.setResult(read(image))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    /** Ends this client. It holds nothing of its own (the reading thread is shared), so nothing is left to release. */
    fun close() = Unit

    private fun read(image: InputImage): Text {
        val picture = File.createTempFile("recognize", ".png")
        try {
            val bitmap = if (image.rotationDegrees == 0) image.bitmap else image.bitmap.let {
                Bitmap.createBitmap(it, 0, 0, it.width, it.height,
                    android.graphics.Matrix().apply { postRotate(image.rotationDegrees.toFloat()) }, true)
            }
            FileOutputStream(picture).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // A picture in memory has no resolution of its own: tesseract takes a camera's 300 dpi
            // (left to guess, it spends minutes on some pictures), on one thread.
            val process = ProcessBuilder("tesseract", picture.path, "stdout", "--dpi", "300", "-l", language, "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).apply { environment()["OMP_THREAD_LIMIT"] = "1" }.start()
            val rows = process.inputStream.bufferedReader().readLines()
            check(process.waitFor() == 0) { "tesseract failed (exit ${process.exitValue()})" }
            return toText(rows)
        } finally {
            picture.delete()
        }
    }

    /** TSV rows (level, page, block, paragraph, line, word, left, top, width, height, conf, text): the words, in reading order. */
    private fun toText(rows: List<String>): Text {
        val words = rows.drop(1).map { it.split('\t') }
            .filter { it.size >= 12 && it[0] == "5" && it[11].isNotBlank() }
        val blocks = words.groupBy { it[2] }.values.map { blockWords ->
            val lines = blockWords.groupBy { it[3] to it[4] }.values.map { lineWords ->
                val elements = lineWords.map { w ->
                    val (left, top, width, height) = w.subList(6, 10).map { it.toInt() }
                    Text.Element(w[11].trim(), Rect(left, top, left + width, top + height))
                }
                Text.Line(elements.joinToString(" ") { it.text }, elements)
            }
            Text.TextBlock(lines.joinToString("\n") { it.text }, lines)
        }
        return Text(blocks.joinToString("\n") { it.text }, blocks)
    }

    private companion object {
        val worker = Executors.newSingleThreadExecutor { Thread(it, "text-recognizer").apply { isDaemon = true } }
    }
}
