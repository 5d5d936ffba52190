/*
 * Shows one font-style cell per entry of fontColor, drawing each cell's text in the typeface and
 * color found at the same index of arrOfFont and fontColor. Tapping a cell passes that typeface
 * and color pair to StickerEditActivity's static methods, calling updateText when its static
 * isUpdate flag is set and addText otherwise.
 */
package com.norvinix.developers.whatsapp.sticker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.StickerEditActivity;

import java.util.ArrayList;

public class StickerTextAdapter extends BaseAdapter {
    ArrayList<Typeface> arrOfFont;
    int[] fontColor;
    Context context;

    class ViewHolder {
        TextView tvFontText;
    }

    public StickerTextAdapter(Context context, ArrayList<Typeface> arrOfFont, int[] fontColor) {
        this.context = context;
        this.arrOfFont = arrOfFont;
        this.fontColor = fontColor;
    }

    @Override
    public int getCount() {
        // The count comes from fontColor alone, so arrOfFont must hold at least as many entries or
        // getView throws IndexOutOfBoundsException when it reads the typeface.
        return fontColor.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its ViewHolder in its tag, so inflation and the view
        // lookup run only for new cells.
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater in = LayoutInflater.from(context);
            v = in.inflate(R.layout.cell_of_font_style, null);
            holder.tvFontText = (TextView) v.findViewById(R.id.tvFontText);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.tvFontText.setTypeface(arrOfFont.get(position));
        holder.tvFontText.setTextColor(fontColor[position]);

        // The listener is replaced on every call so that a recycled cell sends the pair for its
        // current position, not the one it was first built for.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StickerEditActivity.isUpdate) {
                    StickerEditActivity.updateText(arrOfFont.get(position), fontColor[position]);
                } else {
                    StickerEditActivity.addText(arrOfFont.get(position), fontColor[position]);
                }
            }
        });
        return v;
    }
}
