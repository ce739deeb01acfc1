/*
 * Bookkeeping service request form. The submit button validates the name, then the phone for
 * presence and for a mobile number pattern. Once these pass, requestData1 sends the name, phone
 * and remark as JSON through HttpUtils.doPost, with this screen's handler and what code 1. The
 * weakly held static handler receives the SubmitBean reply and shows a confirmation dialog on code
 * 200. The layout comes both from the ContentView annotation and getLayoutId, and the return view
 * is toggled in onPause and onResume.
 */
package com.example.gszc.main.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gszc.BaseActivity;
import com.example.gszc.R;
import com.example.gszc.bean.SubmitBean;
import com.example.gszc.http.CallUrls;
import com.example.gszc.http.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 代理记账
 */
@ContentView(R.layout.activity_dljz)
public class DljzActivity extends BaseActivity {
    private TextView mReturn;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtBeizhu;
    private TextView mBtn;
    /**
     * Handed to doPost in requestData1 as the target for the submit reply.
     */
    private MyHandle myHandle = new MyHandle(this);

    /**
     * Being static with a weak reference, it lets a closed activity be collected even if a reply
     * is still pending.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            this.weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // Safe to cast because the weak reference was created from this DljzActivity.
            DljzActivity activity = (DljzActivity) this.weakReference.get();
            // The activity is gone or finishing, so the reply is ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // what 1 is the tag requestData1 gives the submit call; other tags are ignored.
            switch (message.what) {
                case 1:
                    // A reply without a SubmitBean object is dropped with no feedback.
                    if (message != null && message.obj != null) {
                        SubmitBean bean = (SubmitBean) message.obj;
                        // Only a 200 code opens the dialog; other codes end silently.
                        if (bean.getCode() == 200) {
                            activity.showDialog(activity,null);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mReturn = findViewById(R.id.tv_return);
        mTitle = findViewById(R.id.toolbar_title);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mEtBeizhu = findViewById(R.id.et_beizhu);
        mBtn = findViewById(R.id.tv_btn);
        mTitle.setText("代理记账");
        mReturn.setVisibility(View.VISIBLE);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /*申报*/
        mBtn.setOnClickListener(new View.OnClickListener() {
            // Validation runs top to bottom and stops at the first failing field; e.g. phone "138"
            // is non-empty, so it reaches isMobileNO and gets the format toast.
            @Override
            public void onClick(View v) {
                if(mEtName.getText().toString().isEmpty()){
                    Toast.makeText(DljzActivity.this,"姓名不能为空!",Toast.LENGTH_LONG).show();
                } else if(mEtPhone.getText().toString().isEmpty()){
                    Toast.makeText(DljzActivity.this,"电话不能为空!",Toast.LENGTH_LONG).show();
                } else if(!isMobileNO(mEtPhone.getText().toString())){
                    Toast.makeText(DljzActivity.this,"电话格式不正确!",Toast.LENGTH_LONG).show();
                }else {
                    // A JSONException here is only printed, so the request is never sent.
                    try {
                        requestData1(mEtName.getText().toString(),mEtPhone.getText().toString(),mEtBeizhu.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creates a fresh dialog per call, dismissed by the confirm button but not by outside touches,
     * sized to the full width and centered.
     */
    private void showDialog(Context context, View view){
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.toast_my, null, false);
        dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        // Width and height are applied once the params are written back through setAttributes
        // below.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Same layout as the ContentView annotation on the class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_dljz;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * 正则表达式：验证手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // The pattern is compiled per call and needs exactly 11 digits: an allowed three-digit
        // prefix plus eight digits, e.g. 15912345678 passes and 15412345678 fails, since 154 is
        // excluded.
        Pattern p = Pattern.compile("^(19[0-9]|16[0-9]|13[0-9]|14[57]|15[0-35-9]|17[3-8]|18[0-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Hidden while paused and shown again in onResume, so the return view is visible only while
     * this screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mReturn.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReturn.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the JSON body from the app name resource, a fixed android channel and the three form
     * values; an empty remark is still sent.
     */
    private void requestData1(String name, String mobile, String remark) throws JSONException {
        JSONObject requestBean = new JSONObject();

        requestBean.put("bagName", getResources().getString(R.string.app_name));
        requestBean.put("channel", "android");
        requestBean.put("mobile",mobile );
        requestBean.put("name",name );
        requestBean.put("remark",remark );//备注;

        // The reply is expected back on myHandle with what 1, which handleMessage matches.
        HttpUtils.doPost(this, CallUrls.PFURL1, requestBean.toString(), SubmitBean.class, myHandle, 1);
    }
}
