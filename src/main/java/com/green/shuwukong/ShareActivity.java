/*
 * Shows a share page built from a URL passed as the url extra, letting the user copy the URL or
 * save a picture of the whole page to the gallery. onCreate wires the views, then the listeners,
 * then reads the URL; the listeners read the url field only when clicked, so that order does not
 * matter. Each action also reports an analytics event, with different names for button save and
 * long-press save.
 */
package com.green.shuwukong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dl.yyy.R;
import com.green.shuwukong.utils.BarUtils;
import com.green.shuwukong.utils.CommonUtils;
import com.green.shuwukong.utils.ImageUtils;
import com.green.shuwukong.utils.umeng.EventUtils;

public class ShareActivity extends AppCompatActivity {
    private ImageView backIv;
    private TextView copyTv;
    private TextView saveTv;
    private ImageView codeIv;
    private ConstraintLayout parentLayout;
    /**
     * Null if the intent carries no url extra.
     */
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        BarUtils.transparentStatusBar(this);
        initView();
        initListener();
        initData();

    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        copyTv = findViewById(R.id.copy_tv);
        saveTv = findViewById(R.id.save_img_tv);
        codeIv = findViewById(R.id.quick_code_iv);
        parentLayout = findViewById(R.id.parent_layout);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
    }

    private void initListener() {
        copyTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.copyText(ShareActivity.this,url);
                Toast.makeText(getApplicationContext(),"复制成功",Toast.LENGTH_SHORT).show();
                EventUtils.onEvent(getApplicationContext(),"share_copy_url");
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the whole parent layout as shown, not just the code image.
                Bitmap bm = ImageUtils.loadBitmapFromView(parentLayout);
                ImageUtils.saveImageToGallery(ShareActivity.this,bm);
                Toast.makeText(getApplicationContext(),"保存成功",Toast.LENGTH_SHORT).show();
                EventUtils.onEvent(getApplicationContext(),"share_save_img");
            }
        });

        codeIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same capture and save as the save button; returning true consumes the long press
                // so no click follows.
                Bitmap bm = ImageUtils.loadBitmapFromView(parentLayout);
                ImageUtils.saveImageToGallery(ShareActivity.this,bm);
                Toast.makeText(getApplicationContext(),"保存成功",Toast.LENGTH_SHORT).show();
                EventUtils.onEvent(getApplicationContext(),"share_long_save_img");
                return true;
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void launch(Context context,String url) {
        Intent intent = new Intent(context, ShareActivity.class);
        // NEW_TASK allows launching from a non-activity context; the URL travels as the url extra
        // read in initData.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }
}
