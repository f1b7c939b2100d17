/*
 * A modal input dialog that accepts a number only if it parses to between 87.5 and 108.0
 * inclusive, and then passes the typed text to the listener. A layout can be set with setLayout
 * before show; otherwise the default one is inflated. show attaches the layout, sizes the window
 * and binds the buttons, so views exist only after it runs. Out-of-range or empty input shows a
 * hint instead of calling back.
 */
package com.dorronor.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.util.StringUtils;

public class FMInputDialog extends Dialog {
    private Context context;
    private LinearLayout confirmLly;
    private LinearLayout cancelLly;
    private View view;
    private EditText vEditText;
    private OnDialogClickListener onClickListener;
    private String sText;
    private TextView vHintMsg;

    /**
     * Neither the back key nor a touch outside closes it; the listener has to call myDismiss or
     * dismiss.
     */
    public FMInputDialog(Context context) {
        super(context, R.style.dailog_base_style);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Has to be called before show to take effect, and the layout needs the ids that findView
     * looks up.
     */
    public void setLayout(int id) {
        view = LayoutInflater.from(context).inflate(id, null);

    }

    @Override
    public void show() {
        if (view == null) {
            setDefalutLayout();
        }
        setContentView(view);
        Window window = this.getWindow();
        WindowManager.LayoutParams windowWM = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width is seven eighths of the display using integer division, e.g. 1080 - 1080/8 = 1080
        // - 135 = 945 pixels.
        windowWM.width = display.getWidth() - display.getWidth() / 8;
        window.setAttributes(windowWM);
        window.setGravity(Gravity.CENTER);
        // Runs after setContentView so the lookups find the views, and binds the listeners again
        // on every show.
        findView();
        super.show();
    }

    private void setDefalutLayout() {
        view = LayoutInflater.from(context).inflate(R.layout.fm_input_dialog, null);
    }

    private void findView() {
        vEditText = (EditText) view.findViewById(R.id.fm_dialog_input_edit);
        vEditText.setSelection(0);
        // Looked up through the dialog's content view, which show has just set.
        vHintMsg = (TextView) findViewById(R.id.fm_hint_msg);
        confirmLly = (LinearLayout) view.findViewById(R.id.fm_dialog_confirm);
        cancelLly = (LinearLayout) view.findViewById(R.id.fm_dialog_cancel);
        setText();
        confirmLly.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = vEditText.getText().toString();
                // Empty input skips parsing and only shows the hint.
                if(StringUtils.isNotEmpty(str)){
                    // Text that is no number, such as a lone ".", counts as out of range.
                    float frequency = 0;
                    try {
                        frequency = Float.valueOf(str);
                    } catch (NumberFormatException e) {
                    }
                    // E.g. "87.5" and "108" pass, while "87.4" and "108.1" show the hint.
                    if(frequency >= 87.5 && frequency <= 108.0f){
                        if (onClickListener != null) {
                            // The raw string is passed on, not the parsed value, so "090.0"
                            // arrives as "090.0"; the dialog stays open.
                            onClickListener.onClickConfirmListener(str);
                        }
                    }else{
                        vHintMsg.setVisibility(View.VISIBLE);
                    }
                }else{
                    vHintMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        cancelLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickCancel();
                }
            }
        });
    }

    private void setText() {
    }

    public String getsText() {
        return sText;
    }

    public void setsText(String sText) {
        this.sText = sText;
    }


    public void setOnDialogClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void myDismiss() {
        this.dismiss();
    }

    public interface OnDialogClickListener {
        public void onClickConfirmListener(String str);

        public void onClickCancel();
    }
}
