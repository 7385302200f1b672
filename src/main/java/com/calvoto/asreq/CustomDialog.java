package com.calvoto.asreq;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 확인 버튼 하나로 된 알림 다이얼로그
 */
public class CustomDialog extends Dialog {
    private final View.OnClickListener okClickListener;
    private final String message;

    public CustomDialog(Context context, View.OnClickListener okClickListener, String message) {
        super(context);
        this.okClickListener = okClickListener;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);

        TextView messageView = findViewById(R.id.dialogMessage);
        messageView.setText(message);
        Button okButton = findViewById(R.id.dialogOkButton);
        okButton.setOnClickListener(okClickListener);
    }
}
