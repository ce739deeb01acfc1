/*
 * Company registration form with the same layout and title as DjsbActivity. Submit checks the
 * name, then checks that the phone is filled in and matches a mobile pattern. Only then does
 * requestData1 post a JSON body through HttpUtils.doPost, with the handler and what code 1. The
 * static handler keeps the activity weakly and shows a confirmation dialog when the returned
 * SubmitBean has code 200. The return view is hidden in onPause and shown in onResume.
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

public class RegisterActivity extends BaseActivity {
    private TextView mReturn;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtBeizhu;
    private TextView mBtn;
    /**
     * The reply target passed to doPost in requestData1.
     */
    private MyHandle myHandle = new MyHandle(this);

    /**
     * A static nested class holding a weak reference, so a late reply cannot keep a finished
     * activity in memory.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            this.weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // The reference always wraps this RegisterActivity, created in the field initializer,
            // so the cast holds.
            RegisterActivity activity = (RegisterActivity) this.weakReference.get();
            // The activity was collected or has finished, so there is nothing to update.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Only what 1, the tag used for the submit call, is handled.
            switch (message.what) {
                case 1:
                    // The object is expected to be the SubmitBean built from the response; a
                    // missing one is skipped.
                    if (message != null && message.obj != null) {
                        SubmitBean bean = (SubmitBean) message.obj;
                        // Codes other than 200 give the user no feedback here.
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
        mTitle.setText("注册公司");
        mReturn.setVisibility(View.VISIBLE);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /*申报*/
        mBtn.setOnClickListener(new View.OnClickListener() {
            // The first failing check shows its toast and stops; e.g. an empty name is reported
            // even when the phone is also empty.
            @Override
            public void onClick(View v) {
                if(mEtName.getText().toString().isEmpty()){
                    Toast.makeText(RegisterActivity.this,"姓名不能为空!",Toast.LENGTH_LONG).show();
                } else if(mEtPhone.getText().toString().isEmpty()){
                    Toast.makeText(RegisterActivity.this,"电话不能为空!",Toast.LENGTH_LONG).show();
                } else if(!isMobileNO(mEtPhone.getText().toString())){
                    Toast.makeText(RegisterActivity.this,"电话格式不正确!",Toast.LENGTH_LONG).show();
                }else {
                    // If building the JSON fails, the stack trace is printed and no request is
                    // made.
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
     * Each call inflates a new dialog that the confirm button dismisses, ignores outside touches,
     * spans the full width and sits centered.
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
        // These sizes only apply after the params are passed back to setAttributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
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
        // Compiled on every call; matches exactly 11 digits with an allowed three-digit prefix,
        // e.g. 17312345678 passes while 17212345678 fails, because 17 only allows a third digit
        // from 3 to 8.
        Pattern p = Pattern.compile("^(19[0-9]|16[0-9]|13[0-9]|14[57]|15[0-35-9]|17[3-8]|18[0-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * The return view is visible only between onResume and onPause.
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
     * Puts the app name resource, a fixed android channel and the form values into the JSON body;
     * a blank remark is included as is.
     */
    private void requestData1(String name, String mobile, String remark) throws JSONException {
        JSONObject requestBean = new JSONObject();

        requestBean.put("bagName", getResources().getString(R.string.app_name));
        requestBean.put("channel", "android");
        requestBean.put("mobile",mobile );
        requestBean.put("name",name );
        requestBean.put("remark",remark );//备注;

        // Posts to PFURL1 directly, and the reply is routed to myHandle with what 1.
        HttpUtils.doPost(this, CallUrls.PFURL1, requestBean.toString(), SubmitBean.class, myHandle, 1);
    }
}
