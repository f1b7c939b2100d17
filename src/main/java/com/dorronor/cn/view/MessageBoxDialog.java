/*
 * A non-cancelable message box built on the view_tips layout with a title, a message and two
 * buttons. The constructors store the strings, and onCreate, which runs when the dialog is first
 * shown, finds the views and puts the strings into them. Both buttons send their clicks to
 * onClick, which passes them on to the OnDilogClick listener.
 */
package com.dorronor.cn.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorronor.cn.R;

public class MessageBoxDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Defaults are empty strings, so the one-argument constructor shows an empty title and
     * message.
     */
    private String message = "";
    private String confirmMsg = "";
    private String titleStr = "";
    private TextView messageTxt;
    private TextView titleTxt;
    private Button cancelBtn;
    private Button confirmBtn;
    private OnDilogClick onDialogClick;

    public MessageBoxDialog(Context context) {
        super(context);
    }

    /**
     * Takes no title, so the title view shows the initial empty string.
     */
    public MessageBoxDialog(Context context, int theme, String message, String confirmInfo) {
        super(context, theme);
        this.message = message;
        this.confirmMsg = confirmInfo;
        this.titleStr = titleStr;
        setCancelable(false);
    }

    public MessageBoxDialog(Context context, String titleStr, String message, String confirmInfo) {
        super(context);
        this.message = message;
        this.confirmMsg = confirmInfo;
        this.titleStr = titleStr;
        setCancelable(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips);
        this.messageTxt = (TextView) findViewById(R.id.tips_loading_msg);
        this.titleTxt = (TextView) findViewById(R.id.tips_title_msg);
        this.cancelBtn = (Button) findViewById(R.id.msg_box_cancel);
        this.confirmBtn = (Button) findViewById(R.id.msg_box_confirm);

        this.confirmBtn.setOnClickListener(this);
        this.cancelBtn.setOnClickListener(this);
        this.messageTxt.setText(this.message);
        this.titleTxt.setText(this.titleStr);
        //指定特殊按钮名称
        if (this.confirmBtn == null)
            return;
        // A null confirmInfo keeps the confirm label from the layout.
        if (this.confirmMsg == null)
            return;
        this.confirmBtn.setText(this.confirmMsg);
    }

    /**
     * Needs onCreate to have run first, because messageTxt is null until the dialog has been
     * created.
     */
    public void setText(String message) {
        this.message = message;
        this.messageTxt.setText(this.message);
        if (this.confirmBtn == null)
            return;
        if (this.confirmMsg == null)
            return;
        // Puts the stored confirm label back onto the button along with the new message.
        this.confirmBtn.setText(this.confirmMsg);
    }

    public void setText(int resId) {
        // Looks up the string resource and hands it to the String overload, with the same need for
        // onCreate to have run.
        setText(getContext().getResources().getString(resId));
    }

    public void onClick(View view) {
        // Sends the click on by button id; the dialog is not dismissed here, and a listener has to
        // be set before either button is pressed.
        switch (view.getId()) {
            case R.id.msg_box_cancel:
                onDialogClick.cancelClick();
                break;
            case R.id.msg_box_confirm:
                onDialogClick.confirmClick();
                break;
            default:
                break;
        }
    }

    public OnDilogClick getOnDialogClick() {
        return onDialogClick;
    }

    public void setOnDialogClick(OnDilogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public interface OnDilogClick {
        public void confirmClick();
        public void cancelClick();
    }
}
