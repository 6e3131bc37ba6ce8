/*
 * Shows artist links, each as its name and the site's favicon, and opens the link in
 * WebViewActivity when a row is tapped. The constructor filters the given URLs up front, keeping
 * only those that an installed app can open through an ACTION_VIEW intent or whose scheme
 * WebViewActivity maps to a package. getCount and getView both work on that filtered list, so
 * positions refer to kept entries only.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.URL;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.webview.WebViewActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ArtistLinksListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ArrayList<URL> urls; // Array holding artist URLs.
    private Context context;
    private String primaryColor;
    private String textColor;

    public ArtistLinksListAdapter(Context contex, ArrayList<URL> urls, String primaryColor, String textColor) {
        this.context = contex;
        this.urls = urls;
        // A new list replaces the caller's, which the loop below only reads and never changes.
        this.urls = new ArrayList<URL>();
        for(URL url : urls) {
            Uri uri = Uri.parse(url.getLink());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Example: an https link that a browser can handle is kept; a link whose scheme no app
            // handles and WebViewActivity does not know is dropped.
            if(intent.resolveActivity(contex.getPackageManager()) != null || WebViewActivity.getPackage(uri.getScheme()) != null) this.urls.add(url);
        }
        this.primaryColor = primaryColor;
        this.textColor= textColor;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.activity_artist_links_item, null);

        TextView text = (TextView)item.findViewById(R.id.artist_list_item_links_text);
        ImageView image = (ImageView)item.findViewById(R.id.artist_list_item_links_image);

        text.setText(urls.get(position).getName());
        // If the favicon lookup or the image load throws, the row is hidden and gets no click
        // listener.
        try {
            CustomImageWrapper.displayImage(Utils.getFavIcon(urls.get(position).getLink()), image);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final position captured here makes each row open its own link and
                    // header.
                    String url = urls.get(position).getLink();
                    String header = urls.get(position).getName();
                    WebViewActivity.callUrl(context, url, header, primaryColor, textColor);
                }
            });
        } catch (Exception e) {
            item.setVisibility(View.GONE);
        }

        return item;
    }
}
