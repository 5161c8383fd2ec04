/*
 * Shows an update prompt built from an UpdateInfo and, when the user accepts, downloads the
 * package through the shared DownloadManager while showing progress. onCreate inflates the layout,
 * binds the view fields, fills them from the info and then attaches click handlers, in that order
 * because each step uses fields set by the one before. The button row and the progress row take
 * turns being visible, and a failed download swaps them back so the user can retry. The dialog
 * closes on skip or once the download succeeds.
 */
package com.green.shuwukong.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dl.yyy.R;
import com.green.tangsanzang.sdk.download.DownloadManager;
import com.green.tangsanzang.sdk.download.DownloadTask;
import com.green.tangsanzang.sdk.download.OnDownloadCallback;

import java.io.File;

public class UpdateDialog extends Dialog {

    /**
     * Supplied at construction and read only from onCreate onward; a null value would fail in
     * initData.
     */
    private UpdateInfo updateInfo;
    private TextView versionTv;
    private TextView contentTv;
    private View updateLayout;
    private TextView passTv;
    private TextView updateTv;
    private TextView statusTv;
    private View progressLayout;
    private ProgressBar progressBar;

    public UpdateDialog(Context context, UpdateInfo info) {
        super(context, R.style.dyDialogStyle);
        this.updateInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_layout);
        // Must run first, because initData and initListener use the view fields it assigns.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        versionTv = findViewById(R.id.version_tv);
        contentTv = findViewById(R.id.content_tv);
        updateLayout = findViewById(R.id.update_button_layout);
        passTv = findViewById(R.id.pass_tv);
        updateTv = findViewById(R.id.update_tv);
        statusTv = findViewById(R.id.status_tv);
        progressLayout = findViewById(R.id.progress_bar_layout);
        progressBar = findViewById(R.id.progress_bar);
    }

    private void initData() {
        versionTv.setText(updateInfo.version);
        contentTv.setText(updateInfo.remark);
        // Only a force value of exactly 1 removes the skip option; any other value, including 0,
        // keeps it.
        if (updateInfo.force == 1) {
            passTv.setVisibility(View.GONE);
        } else {
            passTv.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        passTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button row for the progress row; onFailure reverses this swap.
                progressLayout.setVisibility(View.VISIBLE);
                updateLayout.setVisibility(View.GONE);
                DownloadTask task = DownloadTask.builder(updateInfo.downloadUrl, null);
                DownloadManager.getInstance().startDownload(getContext(), task, new OnDownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        dismiss();
                    }

                    @Override
                    public void onProgress(int progress, long speed, long currentLength, long totalLength) {
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onFailure(String error, String msg) {
                        // The error code and message are appended straight after the failure text
                        // with no separator, and the buttons come back so the update can be tried
                        // again.
                        statusTv.setText("下载失败" + error + msg);
                        updateLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
