/*
 * Feeds a RecyclerView with information-page entries, drawing the first entry as a header row and
 * every later entry as a regular row that can also carry navigation buttons. getItemViewType picks
 * the row kind from the position alone, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back and passes it the model. Both holders set the title,
 * description spacing and image the same way. Only CellHolder builds buttons, and their clicks
 * report the button's tag to the listener given to the constructor.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.InformationPageModel;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;

import java.util.List;

public class InformationPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read directly by getItemCount and onBindViewHolder; it is held by reference, so
     * the owner must call a notify method after changing it.
     */
    private List<InformationPageModel> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case buttons are still drawn but get no click handler.
     */
    private OnNavigationButtonClickListener listener;

    /**
     * Receives the tag of the pressed LOCATION button.
     */
    public interface OnNavigationButtonClickListener {
        void onButtonClick(String tag);
    }

    public InformationPageAdapter(Context context, List<InformationPageModel> items, OnNavigationButtonClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 only ever comes from position 0, so one header is inflated per list and all
        // other rows use the button-capable layout.
        if (viewType == 0) {
            return new FirstCellHolder(inflater.inflate(R.layout.adapter_information_page_header, parent, false));
        } else {
            return new CellHolder(inflater.inflate(R.layout.adapter_information_page, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InformationPageModel item = items.get(position);
        // The cast relies on getItemViewType agreeing with onCreateViewHolder: type 0 was created
        // as FirstCellHolder, everything else as CellHolder.
        if (getItemViewType(position) == 0) {
            ((FirstCellHolder) holder).bindCell(item);
        } else {
            ((CellHolder) holder).bindCell(context, item, listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; a list of 4 items yields types 0, 1, 1, 1.
        if (position == 0) return 0;
        else return 1;
    }

    class FirstCellHolder extends RecyclerView.ViewHolder {

        Text titleTextView, descriptionTextView;
        ImageView imageView;

        FirstCellHolder(View itemView) {
            super(itemView);
            titleTextView = (Text) itemView.findViewById(R.id.title);
            descriptionTextView = (Text) itemView.findViewById(R.id.description);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        void bindCell(InformationPageModel item) {
            titleTextView.setText(item.getTitle());
            descriptionTextView.setLetterSpacing(0.07f);
            // Adds 0.6dp of extra space between lines, converted to pixels for the current screen
            // density, with the multiplier left at 1 so the font's own line height is kept.
            descriptionTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, context.getResources().getDisplayMetrics()), 1f);
            descriptionTextView.setText(item.getDescription());
            // A null or empty image clears the drawable, so a recycled header never keeps the
            // previous item's picture.
            if (item.getImage() == null || item.getImage().isEmpty()) {
                imageView.setImageDrawable(null);
            } else {
                CustomImageWrapper.displayImage(item.getImage(), imageView);
            }
        }
    }

    class CellHolder extends RecyclerView.ViewHolder {

        Text titleTextView, descriptionTextView;
        ImageView imageView;
        LinearLayout buttonsLinearLayout;

        CellHolder(View itemView) {
            super(itemView);
            titleTextView = (Text) itemView.findViewById(R.id.title);
            descriptionTextView = (Text) itemView.findViewById(R.id.description);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            buttonsLinearLayout = (LinearLayout) itemView.findViewById(R.id.buttons);
        }

        /**
         * Binds text and image like the header, then rebuilds the button row from the model's
         * button list every time the holder is reused.
         */
        void bindCell(Context context, InformationPageModel item, OnNavigationButtonClickListener listener) {
            titleTextView.setText(item.getTitle());
            descriptionTextView.setLetterSpacing(0.07f);
            descriptionTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, context.getResources().getDisplayMetrics()), 1f);
            descriptionTextView.setText(item.getDescription());
            if (item.getImage() == null || item.getImage().isEmpty()) {
                imageView.setImageDrawable(null);
            } else {
                CustomImageWrapper.displayImage(item.getImage(), imageView);
            }

            // Buttons
            buttonsLinearLayout.setVisibility(View.GONE);
            // The button row starts hidden and is shown only when the model has at least one
            // button. Old buttons are removed only in that case, because a row with no buttons
            // stays GONE and its leftover children are not displayed.
            if (item.getButtons() != null && item.getButtons().size() > 0) {
                buttonsLinearLayout.removeAllViews();
                buttonsLinearLayout.setVisibility(View.VISIBLE);
                for (InformationPageModel.ButtonModel buttonModel : item.getButtons()) {
                    Button button = createButton(context, buttonModel, listener);
                    // createButton returns null for unsupported types, so those entries are
                    // skipped; a list holding only such entries leaves a visible but empty row.
                    if (button != null) {
                        buttonsLinearLayout.addView(button);
                    }
                }
            }
        }

        /**
         * Only the LOCATION type produces a button; any other type, or a null type, yields null.
         */
        private Button createButton(Context context, InformationPageModel.ButtonModel buttonModel, OnNavigationButtonClickListener listener) {
            if (buttonModel.getType() != null && buttonModel.getType().equals("LOCATION")) {
                Button button = new Button(context);

                // The button is a 40dp square. At density 2.0 this is 80px, and the margin is 80/3
                // = 26px on each side after integer division.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, context.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);

                int margin = size / 3;
                layoutParams.setMarginEnd(margin);
                layoutParams.setMarginStart(margin);
                button.setLayoutParams(layoutParams);

                button.setBackground(context.getDrawable(R.drawable.icon_navigation));

                if (listener != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is read from the model captured for this button when the
                            // click happens.
                            listener.onButtonClick(buttonModel.getTag());
                        }
                    });
                }
                return button;
            }
            return null;
        }

    }
}
