// Stand-in for the zxing scanner module's CaptureActivity (a local module, not on Maven). There is no
// camera here: the screen takes the scanned text typed into a field and returns it as the scanner does,
// result code -953548612 with the extra "codedContent"; cancel returns RESULT_CANCELED.
package com.zxing.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CaptureActivity extends Activity {
    public static final int RESULT_CODE_SCAN = -953548612;
    public static final String EXTRA_CODED_CONTENT = "codedContent";

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("扫一扫（无摄像头，请输入二维码内容）");
        root.addView(title);

        input = new EditText(this);
        input.setTag("scan_input");
        input.setHint("二维码内容");
        root.addView(input);

        Button ok = new Button(this);
        ok.setTag("scan_ok");
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(CaptureActivity.this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_CODED_CONTENT, text);
                setResult(RESULT_CODE_SCAN, data);
                finish();
            }
        });
        root.addView(ok);

        Button cancel = new Button(this);
        cancel.setTag("scan_cancel");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);

        setContentView(root);
    }
}
