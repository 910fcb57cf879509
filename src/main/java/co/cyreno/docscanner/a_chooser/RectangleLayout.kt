/*
 * A FrameLayout that is offered a height of 1.5 times its offered width, keeping the width spec's
 * mode, so a 400 px width spec gives a 600 px height spec.
 */
package co.cyreno.docscanner.a_chooser

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RectangleLayout : FrameLayout {

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : super(ctx, attrs, defStyle)

    override fun onMeasure(width: Int, height: Int) {
        super.onMeasure(width, MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(width) * 1.5).toInt(), MeasureSpec.getMode(width)))
    }
}
