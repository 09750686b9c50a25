// Stand-in for html-textview's HtmlHttpImageGetter (org.sufficientlysecure.htmltextview): images are not fetched, each gets an empty placeholder.
package org.sufficientlysecure.htmltextview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    public HtmlHttpImageGetter(TextView view, String baseUrl, boolean matchParentWidth) {
    }

    public void enableCompressImage(boolean compressImage, int qualityImage) {
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        // Zero bounds give each image no room, while the real getter downloads and sizes it.
        d.setBounds(0, 0, 0, 0);
        return d;
    }
}
