package co.cyreno.docscanner.a_crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import co.cyreno.docscanner.R

import kotlin.math.roundToInt

/**
 * A frame of four draggable corners over the displayed bitmap, which is the original scaled by
 * [wTrim] and [hTrim]. The framed area of the original is warped into an upright rectangle.
 */
@SuppressLint("ViewConstructor")
class PerspectiveDistortView(
        context: Context,
        bitmap: Bitmap,
        private val hTrim: Float,
        private val wTrim: Float
) : View(context) {

    enum class PROPORTION { A4, SQUARE, SOURCE }

    companion object {
        val DEFAULT_PROPORTION = PROPORTION.A4
        private val A4_RATIO = Math.sqrt(2.0).toFloat()
        private const val TOUCH_RADIUS = 64f
    }

    var multiplier = DEFAULT_PROPORTION
        private set
    var isProportionsLocked = false
        private set

    private val areaWidth = bitmap.width.toFloat()
    private val areaHeight = bitmap.height.toFloat()

    // Top-left, top-right, bottom-right, bottom-left, in the displayed bitmap's pixels.
    private val corners = Array(4) { PointF() }
    private var draggedCorner = -1
    private var lockedRatio = 1f

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.green)
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.orange_light)
    }

    init {
        refreshToInitial()
    }

    fun toggleMultiplier() {
        multiplier = PROPORTION.values()[(multiplier.ordinal + 1) % PROPORTION.values().size]
    }

    fun toggleLockProportions() {
        isProportionsLocked = !isProportionsLocked
    }

    fun refreshToInitial() {
        corners[0].set(0f, 0f)
        corners[1].set(areaWidth, 0f)
        corners[2].set(areaWidth, areaHeight)
        corners[3].set(0f, areaHeight)
        invalidate()
    }

    /**
     * @return the framed part of [original], upright, or null when the frame has collapsed
     */
    fun distortOriginalImage(original: Bitmap): Bitmap? {
        val src = cornerPoints(wTrim, hTrim)
        val (width, sourceHeight) = meanSides(src)
        val height = when (multiplier) {
            PROPORTION.A4 -> width * A4_RATIO
            PROPORTION.SQUARE -> width
            PROPORTION.SOURCE -> sourceHeight
        }
        val w = width.roundToInt()
        val h = height.roundToInt()
        if (w < 1 || h < 1) return null

        val matrix = Matrix()
        val dst = floatArrayOf(0f, 0f, w.toFloat(), 0f, w.toFloat(), h.toFloat(), 0f, h.toFloat())
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) return null
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
            Canvas(it).drawBitmap(original, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = Path().apply {
            moveTo(corners[0].x, corners[0].y)
            for (i in 1..3) lineTo(corners[i].x, corners[i].y)
            close()
        }
        canvas.drawPath(frame, framePaint)
        corners.forEach { canvas.drawCircle(it.x, it.y, 12f, cornerPaint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.coerceIn(0f, areaWidth)
        val y = event.y.coerceIn(0f, areaHeight)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val distances = corners.map { Math.hypot((it.x - x).toDouble(), (it.y - y).toDouble()) }
                draggedCorner = corners.indices.filter { distances[it] <= TOUCH_RADIUS }.minByOrNull { distances[it] } ?: -1
                lockedRatio = when (multiplier) {
                    PROPORTION.A4 -> A4_RATIO
                    PROPORTION.SQUARE -> 1f
                    PROPORTION.SOURCE -> frameRatio()
                }
            }
            MotionEvent.ACTION_MOVE -> if (draggedCorner != -1) {
                if (isProportionsLocked) dragLocked(draggedCorner, x, y)
                else corners[draggedCorner].set(x, y)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> draggedCorner = -1
        }
        return true
    }

    /**
     * Moves corner [i] towards (x, y) keeping an upright rectangle of [lockedRatio] (height / width)
     * whose opposite corner stays put.
     */
    private fun dragLocked(i: Int, x: Float, y: Float) {
        val opposite = corners[(i + 2) % 4]
        val signX = if (i == 0 || i == 3) -1 else 1
        val signY = if (i < 2) -1 else 1
        val roomX = if (signX < 0) opposite.x else areaWidth - opposite.x
        val roomY = if (signY < 0) opposite.y else areaHeight - opposite.y
        val width = minOf(maxOf(signX * (x - opposite.x), 0f), roomX, roomY / lockedRatio)
        val dragged = PointF(opposite.x + signX * width, opposite.y + signY * width * lockedRatio)
        corners[i].set(dragged)
        // The neighbour on the same horizontal edge shares y, the one on the same vertical edge x.
        corners[i xor 1].set(opposite.x, dragged.y)
        corners[3 - i].set(dragged.x, opposite.y)
    }

    private fun frameRatio(): Float {
        val (width, height) = meanSides(cornerPoints(1f, 1f))
        return if (width > 0f) height / width else 1f
    }

    /** The corners as x, y pairs, each x divided by [divideX] and each y by [divideY]. */
    private fun cornerPoints(divideX: Float, divideY: Float) =
            FloatArray(8) { if (it % 2 == 0) corners[it / 2].x / divideX else corners[it / 2].y / divideY }

    /** The mean of the top and bottom sides, and the mean of the left and right ones. */
    private fun meanSides(points: FloatArray) = Pair(
            (distance(points, 0, 1) + distance(points, 3, 2)) / 2,
            (distance(points, 0, 3) + distance(points, 1, 2)) / 2)

    private fun distance(points: FloatArray, a: Int, b: Int) =
            Math.hypot((points[2 * a] - points[2 * b]).toDouble(), (points[2 * a + 1] - points[2 * b + 1]).toDouble()).toFloat()
}
