package com.valtaren.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import com.voicegateway.pozo.holycross.R;

import java.util.Locale;

/**
 * TextView drawn in the Product Sans font (assets/font/PRODUCTSANS-REGULAR.TTF). While a search
 * query is set, every case-insensitive occurrence of it in the text is highlighted, including in
 * text set later.
 */
public class ProductsansTextView extends AppCompatTextView {

    private static final String FONT_PATH = "font/PRODUCTSANS-REGULAR.TTF";
    private static Typeface productSans;

    private String searchQuery;

    public ProductsansTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public ProductsansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public ProductsansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        try {
            // Loaded once and shared: every list row uses this view.
            if (productSans == null) {
                productSans = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            }
            Typeface current = getTypeface();
            int style = current != null ? current.getStyle() : Typeface.NORMAL;
            setTypeface(productSans, style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the query in the current and any later text. Null or blank removes the highlight.
     */
    public void setSearchQuery(String searchQuery) {
        // Text set since the last call is already highlighted for the current query.
        if (searchQuery == null ? this.searchQuery == null : searchQuery.equals(this.searchQuery)) {
            return;
        }
        this.searchQuery = searchQuery;
        CharSequence text = getText();
        if (text != null) {
            setText(text, BufferType.SPANNABLE);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Also runs from the TextView constructor, before searchQuery is assigned.
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        boolean hasQuery = searchQuery != null && searchQuery.trim().length() > 0;
        if (!hasQuery && !(text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), HighlightSpan.class).length > 0)) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        for (HighlightSpan old : spannable.getSpans(0, spannable.length(), HighlightSpan.class)) {
            spannable.removeSpan(old);
        }
        if (hasQuery) {
            String query = searchQuery.trim().toLowerCase(Locale.US);
            String lower = spannable.toString().toLowerCase(Locale.US);
            int color = getResources().getColor(R.color.search_highlight);
            int start = lower.indexOf(query);
            while (start >= 0) {
                int end = start + query.length();
                if (end > spannable.length()) {
                    break;
                }
                spannable.setSpan(new HighlightSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lower.indexOf(query, end);
            }
        }
        super.setText(spannable, type == BufferType.NORMAL ? BufferType.SPANNABLE : type);
    }

    /**
     * Marks the spans this view added, so a new query replaces them without touching other spans
     * (for example the colours from Html.fromHtml).
     */
    private static class HighlightSpan extends BackgroundColorSpan {
        HighlightSpan(int color) {
            super(color);
        }
    }
}
