/*
 * Draws postcard squares as fixed-size UriTextImage tiles in a horizontal list. Each tile is
 * filled with the square's parsed colour and shows its text.
 */
package com.evlemex.festyvent.view.myEvents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evlemex.festyvent.model.postcard.PostcardSquare;
import com.evlemex.festyvent.view.individualViews.UriTextImage;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.List;

public class TextImageAdapter extends ArrayAdapter<PostcardSquare> {
    private int color;

    public TextImageAdapter(Context context, int resource, List<PostcardSquare> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PostcardSquare square = getItem(position);
        UriTextImage textImage;
        if(convertView == null){
            textImage = new UriTextImage(getContext());
        }else{
            textImage = (UriTextImage) convertView;
        }

        // GET SIZE
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts 80 dp to pixels, rounded to nearest. At density 2.0, 80 * 2.0 + 0.5 = 160.5,
        // which the cast makes 160; at density 1.5, 120.5 becomes 120.
        int size = (int)(80 * scale + 0.5f );

        int size1 = size;
        int size2 = size;

        // The tiles use AbsHListView's layout params type, sized square from the same value.
        AbsHListView.LayoutParams params = new AbsHListView.LayoutParams(size1, size2);
        textImage.setLayoutParams(params);

        UriTextImage image = textImage;

        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot read.
        image.setImage(Color.parseColor(square.getColor()));

        image.setText(square.getText(), true);


        return textImage;
    }


    public void setSquaresColor(String color){
        try{
            // A colour string that fails to parse is ignored, leaving the previous value in place.
            this.color = Color.parseColor(color);
        }catch (Exception e){}
    }
}
