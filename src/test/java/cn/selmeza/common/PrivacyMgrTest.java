/*
 * Drives the privacy page on a Robolectric-built activity. PrivacyMgr.init adds the page, and the
 * test finds it through its title view. It then checks the URL loaded into the page's WebView and
 * the title's status-bar padding. Finally it clicks the back button and checks that the page has
 * left the activity and its WebView was destroyed.
 */
package cn.selmeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.selmeza.flavors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyMgrTest {

    @Test
    public void privacyPageOpensOverTheActivityAndItsBackButtonClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyMgr.init(main);

        View title = main.findViewById(R.id.privacy_content_title);
        ViewGroup page = (ViewGroup) title.getParent();
        // The WebView is taken as the last child of the title's parent, so this depends on the
        // page adding it after its other children.
        WebView web = (WebView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(main.getString(R.string.privacy_url), shadowOf(web).getLastLoadedUrl());
        Resources res = main.getResources();
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        // The assert above requires a nonzero status bar height, so that this equality really
        // shows the title was padded by it.
        assertEquals(statusBar, title.getPaddingTop());

        main.findViewById(R.id.privacy_back_btn).performClick();
        assertNull(main.findViewById(R.id.privacy_content_title));
        // The WebView reference kept from before the click is what lets destroy be checked after
        // the page is gone from the view tree.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
