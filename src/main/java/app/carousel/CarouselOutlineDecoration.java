/*
 * Draws an outline line for each entry of items across a carousel RecyclerView, along x = 0 or y =
 * 0. The stroke width is read from a dimension resource on every draw, and the colour is a fixed
 * blend of two colour ints. The line runs vertically or horizontally depending on the B0() result
 * of the carousel layout manager.
 */
package app.carousel;

import net.gartelix.mobilemerchantandroid.R;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.color.Cam16Factory;
import d0.Q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselOutlineDecoration extends Q_2
{
    public final Paint paint;
    public final List items;

    public CarouselOutlineDecoration()
    {
        Paint paint = new Paint();
        this.paint = paint;
        // items is an unmodifiable list built here; nothing can be added to it later.
        this.items = Collections.unmodifiableList(new ArrayList());
        // Both paint settings are overwritten in f: the width by the dimension resource, the
        // colour by the blend.
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void f(Canvas canvas, RecyclerView recyclerView)
    {
        float lineLeft;
        float lineTop;
        Paint paint = this.paint;
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.carousel_outline_stroke_width));
        for (CardData carouselData : (List<CardData>) this.items)
        {
            carouselData.getClass();
            ThreadLocal cache = Cam16Factory.cache;
            // Blends the two outline colours channel by channel with a fixed weight of zero.
            float startWeight = 1.0f - 0.0f;
            float startAlpha = Color.alpha(-65281) * startWeight;
            float alpha = Color.alpha(-16776961) * 0.0f + startAlpha;
            float startRed = Color.red(-65281) * startWeight;
            float red = Color.red(-16776961) * 0.0f + startRed;
            float startGreen = Color.green(-65281) * startWeight;
            float green = Color.green(-16776961) * 0.0f + startGreen;
            float startBlue = Color.blue(-65281) * startWeight;
            // With weight zero, every channel equals the first colour's, e.g. alpha = a1 * 1.0 +
            // a2 * 0.0 = a1, so the paint keeps -65281. The int casts truncate any fraction.
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) (Color.blue(-16776961) * 0.0f + startBlue)));
            // recyclerView.s is cast to CarouselLayoutManager. When B0() is true, a vertical line
            // is drawn at x = 0 from lineTop down to the bottom edge; otherwise a horizontal line
            // is drawn at y = 0 from lineLeft to the right edge.
            if (((CarouselLayoutManager) recyclerView.s).B0())
            {
                // Orientation 0 starts the vertical line at the top; any other value starts it at
                // the layout manager's E().
                if (((CarouselLayoutManager) recyclerView.s).q.orientation == 0)
                {
                    lineTop = 0.0f;
                }
                else
                {
                    lineTop = ((CarouselLayoutManager) recyclerView.s).q.layoutManager.E();
                }
                float bottomWithDecorations = ((CarouselLayoutManager) recyclerView.s).q.getBottomWithDecorations();
                carouselData.getClass();
                canvas.drawLine(0.0f, lineTop, 0.0f, bottomWithDecorations, paint);
            }
            else
            {
                if (((CarouselLayoutManager) recyclerView.s).q.orientation == 0)
                {
                    lineLeft = ((CarouselLayoutManager) recyclerView.s).q.layoutManager.C();
                }
                else
                {
                    lineLeft = 0.0f;
                }
                float rightWithDecorations = ((CarouselLayoutManager) recyclerView.s).q.getRightWithDecorations();
                carouselData.getClass();
                canvas.drawLine(lineLeft, 0.0f, rightWithDecorations, 0.0f, paint);
            }
        }
    }
}
