/*
 * Starts WebViewActivity with a title extra and a URL extra. It checks that the header shows the
 * title and that the WebView loaded that URL. It then fires the download listener the activity set
 * on the WebView and expects an ACTION_VIEW intent carrying the download URL, so the download is
 * handed to another app.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebViewTest extends RootTestSupport {
    @Test
    public void showsThePageAndHandsDownloadsToTheSystem() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "云客商家").putExtra("url", server.url() + "pages/715917.html?action=yksj");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
        assertEquals("云客商家", ((TextView) page.findViewById(R.id.head_text_title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.mywebview);
        assertEquals(server.url() + "pages/715917.html?action=yksj", shadowOf(web).getLastLoadedUrl());

        // The arguments are URL, user agent, content disposition, MIME type and length; only the
        // URL must reach the started intent.
        shadowOf(web).getDownloadListener().onDownloadStart(server.url() + "files/a.apk", "ua", "", "application/octet-stream", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "files/a.apk", download.getDataString());
    }
}
