/*
 * Starts the app the way the launcher does and checks the first page. MainActivity is built from
 * the launcher intent with all permissions granted, must finish itself, and the page it started is
 * created through open. The test reads the title and loaded URL, renders the window into a PNG
 * under target, and prints what is in front. It then asserts the title, path, media id and sign
 * length.
 */
package com.green.shuwukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dl.yyy.R;
import com.green.tangsanzang.sdk.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: the launcher as a phone starts it, then the page it opened. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensTheAdList() throws Exception {
        // Granting first keeps MainActivity from requesting permissions, so it moves straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue("the launcher closes itself", main.isFinishing());

        // open pops the next started intent and fails unless it targets WebViewActivity.
        WebViewActivity page = open(WebViewActivity.class);
        String title = ((TextView) page.findViewById(R.id.dy_title_tv)).getText().toString();
        String url = loadedUrl(page);
        View screen = page.getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its own size; NATIVE graphics mode is what
        // makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] page in front: " + page.getClass().getName());
        System.out.println("[app] title: " + title);
        System.out.println("[app] WebView loaded: " + url);
        System.out.println("[app] screenshot: " + png.getAbsolutePath());
        // Printed only, not asserted: the newest dialog, if one is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[app] dialog on top: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : "none"));

        assertEquals("示例平台", title);
        Uri uri = Uri.parse(url);
        assertEquals("/home", uri.getPath());
        assertEquals("demo_media_1001", uri.getQueryParameter("media_id"));
        // 32 is the length of an MD5 hex string, so this checks that a sign was made, not its
        // value.
        assertEquals(32, uri.getQueryParameter("sign").length());
    }
}
