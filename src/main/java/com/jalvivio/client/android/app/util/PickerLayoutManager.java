/*
 * A LinearLayoutManager that turns a RecyclerView into a picker wheel. After each layout pass and
 * each vertical scroll, it scales each visible child by its distance from the vertical center, and
 * can also fade it. When scrolling goes idle and a listener is set, the child with the largest
 * scale is styled as selected and its text is stored. The listener then receives that child, its
 * index and its text. Children are cast to TextView when restyled, so the adapter must supply
 * TextView item views.
 */
package com.jalvivio.client.android.app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.client.android.app.R;

public class PickerLayoutManager extends LinearLayoutManager {

    /**
     * Subtracted from the center scale to give the edge scale: 1.3 - 0.5 = 0.8.
     */
    private float shrinkFactor = .5f;
    /**
     * Fraction of half the height over which the scale ramps down; children farther out stay at
     * the minimum scale.
     */
    private float falloffFactor = .9f;
    private boolean alphaEnabled = true;
    /**
     * Makes only the first child of the first scaling pass get the selected style, before any
     * scroll has settled.
     */
    private boolean colorPending = true;

    private Context context;
    String selectedText;

    private OnItemSelectedListener listener;

    public PickerLayoutManager(Context context, int orientation, boolean reverse) {
        super(context, orientation, reverse);
        this.context = context;
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateItemScales();
    }

    @Override
    public int scrollVerticallyBy(int dy, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        // In horizontal orientation no vertical distance is consumed and no rescaling happens.
        if (getOrientation() == VERTICAL) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            updateItemScales();
            return scrolled;
        }
        return 0;
    }

    // Scales (and optionally fades) each child by its distance from the vertical center.
    private void updateItemScales() {
        float mid = getHeight() / 2.f;
        float d0 = 0.f;
        float d1 = falloffFactor * mid;
        float s1 = 1.f + 0.300f;
        float s0 = s1 + shrinkFactor * -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            float childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.f;
            if (colorPending) {
                TextView textView = (TextView) getChildAt(i);
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorSelected));
                textView.setBackgroundResource(R.drawable.selectedBackground);
                colorPending = false;
            }

            // Distance is clamped to d1, so a far child gets s0. With height 1000, mid is 500 and
            // d1 is 450. A child 275 from center gets 0.8 + 0.5 * 175 / 450 ≈ 0.99, and a centered
            // child gets 1.3.
            float d = Math.min(d1, Math.abs(mid - childMid));

            float scale = s0 + (s1 - s0) * (d1 - d) / (d1 - d0);
            child.setScaleX(scale);
            child.setScaleY(scale);

            // Alpha reuses the scale value, so an edge child at scale 0.8 is drawn at 0.8 opacity.
            if (alphaEnabled) child.setAlpha(scale);
        }
    }

    /**
     * The position is an index among the currently attached children, not an adapter position.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            if (i == position) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorSelected));
                textView.setBackgroundResource(R.drawable.selectedBackground);
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorSelected));
                textView.setBackgroundResource(R.drawable.unselectedBackground);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (listener != null) {
                // Picks the child with the largest scaleY; on a tie the lower index wins because
                // the comparison is strict.
                int position = 0;
                float currentMax = 0.0f;
                for (int i = 0; i < getChildCount(); i++) {
                    if (currentMax < getChildAt(i).getScaleY()) {
                        currentMax = getChildAt(i).getScaleY();
                        position = i;
                    }
                }

                for (int i = 0; i < getChildCount(); i++) {
                    TextView textView = (TextView) getChildAt(i);
                    if (i == position) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.colorSelected));
                        textView.setBackgroundResource(R.drawable.selectedBackground);
                        // Kept in a package-visible field, so the last settled text stays readable
                        // after the callback.
                        selectedText = textView.getText().toString();
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.colorSelected));
                        textView.setBackgroundResource(R.drawable.unselectedBackground);
                    }
                }

                // The position reported is the child index, not the adapter position.
                listener.onItemSelected(getChildAt(position), position, selectedText);
            }
        }
    }

    public void setFalloffFactor(float falloffFactor) {
        // Applies from the next layout or scroll, since the scale is only recomputed then.
        this.falloffFactor = falloffFactor;
    }

    public void setAlphaEnabled(boolean a) {
        this.alphaEnabled = a;
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position, String text);
    }
}
