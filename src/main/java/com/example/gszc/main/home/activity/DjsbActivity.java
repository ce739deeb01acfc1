/*
 * Company registration form. Tapping submit checks the name, then checks that the phone is present
 * and matches a mobile pattern. Only when all three checks pass does it build a JSON body and pass
 * it to HttpUtils.doPost with the handler and what code 1. The static handler holds the activity
 * weakly, reads the SubmitBean reply and opens a confirmation dialog when its code is 200.
 * onResume and onPause toggle the return view, and the layout and title match RegisterActivity.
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

/**
 * 注册公司申报
 */

public class DjsbActivity extends BaseActivity {
    private TextView mReturn;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtBeizhu;
    private TextView mBtn;
    private MyHandle myHandle = new MyHandle(this);

    /**
     * Static and holding only a weak reference, so a reply still queued after the screen closes
     * does not keep the activity reachable.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            this.weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // The reference was built from this activity in the field initializer, so the cast
            // matches.
            DjsbActivity activity = (DjsbActivity) this.weakReference.get();
            // The activity has already been collected or has finished, so the reply is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Only what 1, the submit reply, is acted on; any other code falls through silently.
            switch (message.what) {
                case 1:
                    // message.obj is expected to be the SubmitBean parsed from the response; a
                    // reply without one is skipped.
                    if (message != null && message.obj != null) {
                        SubmitBean bean = (SubmitBean) message.obj;
                        // Any code other than 200 ends here without any message to the user.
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
            // Checks stop at the first failure, so each tap shows one toast; e.g. name "A" with
            // phone "1234" passes both empty checks and is then rejected by isMobileNO.
            @Override
            public void onClick(View v) {
                if(mEtName.getText().toString().isEmpty()){
                    Toast.makeText(DjsbActivity.this,"姓名不能为空!",Toast.LENGTH_LONG).show();
                } else if(mEtPhone.getText().toString().isEmpty()){
                    Toast.makeText(DjsbActivity.this,"电话不能为空!",Toast.LENGTH_LONG).show();
                } else if(!isMobileNO(mEtPhone.getText().toString())){
                    Toast.makeText(DjsbActivity.this,"电话格式不正确!",Toast.LENGTH_LONG).show();
                }else {
                    // A JSONException while building the body is only printed, and nothing is
                    // sent.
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
     * Builds a new dialog on each call: the confirm button dismisses it, outside touches do not,
     * and its window spans the full width, centered.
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
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * bagName comes from the app name string resource and channel is fixed; a blank remark is
     * still included in the body.
     */
    private void requestData1(String name, String mobile, String remark) throws JSONException {
        JSONObject requestBean = new JSONObject();

        requestBean.put("bagName", getResources().getString(R.string.app_name));
        requestBean.put("channel", "android");
        requestBean.put("mobile",mobile );
        requestBean.put("name",name );
        requestBean.put("remark",remark );//备注;

        // The reply is routed back to myHandle tagged with what 1, the only case handleMessage
        // handles.
        HttpUtils.doPost(this, CallUrls.PFURL1, requestBean.toString(), SubmitBean.class, myHandle, 1);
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
        // Compiled on every call. It accepts exactly 11 digits, a three-digit prefix from the
        // listed ranges followed by eight more; e.g. 13812345678 passes, 12812345678 fails at the
        // prefix and 1381234567 is one digit short.
        Pattern p = Pattern.compile("^(19[0-9]|16[0-9]|13[0-9]|14[57]|15[0-35-9]|17[3-8]|18[0-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * The return view is hidden while paused and shown again in onResume, so it only appears while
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
}
