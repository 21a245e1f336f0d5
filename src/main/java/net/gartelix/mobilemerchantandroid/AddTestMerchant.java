/*
 * Drives a form that creates a test merchant account, guarded by a captcha. requestCaptcha starts
 * a CaptchaLoadTask on the CaptchaTask fragment, and loadCaptchaImage then shows the decoded image
 * and enables submit, which starts disabled. Two static builders assemble SOAP requests: one asks
 * for a new captcha sized to the on-screen progress view, and the other sends the form fields with
 * the captcha answer and returns the server message on success. Dialog outcomes arrive in
 * handleReaderResult by request code and decide whether to fetch a new captcha, return the new
 * login to the caller or finish.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

import app.activity.ReaderBaseActivity;
import activity.FocusListener;
import app.adapter.ActionClickListener;
import app.callbacks.AppController;
import app.cart.SessionState;
import helpers.TextUtils2;
import actionmode.SoapRequest;
import soap.CaptchaListener;
import soap.CaptchaLoadTask;
import soap.CaptchaTask;
import soap.MobileServiceResponse;
import soap.XmlElement;
import util.StringUtils;

public class AddTestMerchant extends ReaderBaseActivity implements CaptchaListener
{
    /**
     * Both are written to the saved-state bundle. captchaView is sent back as the Validate View
     * element, and captchaImage is the text that loadCaptchaImage decodes.
     */
    public String captchaView;
    public String captchaImage;
    /**
     * Static so that the static buildCaptchaRequest can measure it; it holds the view from the
     * most recently created instance.
     */
    public static View captchaProgress;
    public ImageButton refreshCaptchaButton;
    public EditText merchantNameField;
    public EditText emailField;
    public EditText zipField;
    public EditText loginField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public EditText captchaInputField;
    public Button submitButton;
    public CaptchaTask captchaTask;
    /**
     * Static because createGatewayAccount reads it without an instance. When account creation is
     * confirmed, it is returned to the caller as the "NewLogin" extra.
     */
    public static String loginId;
    /**
     * Builds an indeterminate progress dialog with an empty title and publishes it through the
     * static progressDialog, so code outside the fragment can reach it.
     */
    public static class ProgressDialogFragment extends androidx.fragment.app.n_2
    {
        @Override
        public final Dialog t0()
        {
            progressDialog = ProgressDialog.show(w(), "", "Creating Test Account .... ", true);
            u0(false);
            return progressDialog;
        }
    }

    public static ProgressDialog progressDialog;
    public final FocusListener focusListener = new FocusListener(0, this);
    public final ActionClickListener clickListener = new ActionClickListener(10, this);
    public String confirmPassword;
    public String merchantName;
    public String email;
    public String zipCode;
    public String password;
    public String phoneNumber;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both guards send the app through a restart. The second uses else rather than return, so
        // the layout is set up only when both checks pass.
        if (permissionsGranted == false)
        {
            restartApplication();
            finish();
            return;
        }
        AppController.getInstance();
        if (AppController.initialized == false)
        {
            restartApplication();
            finish();
        }
        else
        {
            setContentView(R.layout.activity_add_test_merchant);
            submitButton = findViewById(R.id.test_merchant_submit_button);
            // Submit stays disabled until loadCaptchaImage has shown a captcha image.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(clickListener);
            Typeface typeface = SessionState.getInstance().boldFont;
            submitButton.setTypeface(typeface);
            merchantNameField = findViewById(R.id.test_merchant_name_field);
            Typeface t = SessionState.getInstance().regularFont;
            merchantNameField.setTypeface(t);
            emailField = findViewById(R.id.test_merchant_email_field);
            Typeface t1 = SessionState.getInstance().regularFont;
            emailField.setTypeface(t1);
            zipField = findViewById(R.id.test_merchant_zip_field);
            Typeface t2 = SessionState.getInstance().regularFont;
            zipField.setTypeface(t2);
            loginField = findViewById(R.id.test_merchant_login_field);
            Typeface t3 = SessionState.getInstance().regularFont;
            loginField.setTypeface(t3);
            // Only the login and password fields share focusListener.
            loginField.setOnFocusChangeListener(focusListener);
            passwordField = findViewById(R.id.test_merchant_password_field);
            passwordField.setOnFocusChangeListener(focusListener);
            confirmPasswordField = findViewById(R.id.test_merchant_confirm_password_field);
            captchaInputField = findViewById(R.id.test_merchant_captcha_input);
            Typeface t4 = SessionState.getInstance().regularFont;
            captchaInputField.setTypeface(t4);
            refreshCaptchaButton = findViewById(R.id.test_merchant_refresh_captcha_button);
            refreshCaptchaButton.setOnClickListener(clickListener);
            ((ImageButton) findViewById(R.id.test_merchant_info_button_1)).setOnClickListener(clickListener);
            ((ImageButton) findViewById(R.id.test_merchant_info_button_2)).setOnClickListener(clickListener);
            ((ImageButton) findViewById(R.id.test_merchant_info_button_3)).setOnClickListener(clickListener);
            captchaProgress = findViewById(R.id.test_merchant_captcha_progress);
            Toolbar toolbar = findViewById(R.id.test_merchant_toolbar);
            if (toolbar != null)
            {
                I(toolbar);
            }
            androidx.fragment.app.J_2 fragmentHelper = u.b();
            androidx.fragment.app.q_2 q2 = fragmentHelper.C("task");
            captchaTask = (CaptchaTask) q2;
            // When the captcha fragment already exists, a saved captcha image is shown again from
            // the bundle instead of being fetched. A newly added fragment gets no captcha request
            // here.
            if (q2 == null)
            {
                captchaTask = new CaptchaTask();
                androidx.fragment.app.a_2 aVar = new androidx.fragment.app.a_2(fragmentHelper);
                aVar.f(0, captchaTask, "task", 1);
                aVar.e(false);
            }
            else if (savedInstanceState != null && savedInstanceState.getString("mCaptchaImage") != null)
            {
                captchaImage = savedInstanceState.getString("mCaptchaImage");
                captchaView = savedInstanceState.getString("mCaptchaView");
                loadCaptchaImage();
            }
            setupViews();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("mCaptchaView", captchaView);
        outState.putString("mCaptchaImage", captchaImage);
    }

    @Override
    public final void handleReaderResult(int requestCode, int resultCode)
    {
        // Request code 4 is the no-connection alert from requestCaptcha and only dismisses. Code 2
        // with OK clears the credentials, shows alert 6 and fetches a new captcha, while -2 closes
        // the screen. Code 1 with OK hands loginId back in the "NewLogin" extra. Code 5 fetches a
        // captcha on OK and finishes otherwise.
        switch (requestCode)
        {
            case 5:
                dismissDialog();
                if (resultCode == RESULT_OK)
                {
                    dismissDialog();
                    requestCaptcha();
                }
                else
                {
                    finish();
                }
                break;
            case 4:
                dismissDialog();
                break;
            case 3:
                dismissDialog();
                break;
            case 2:
                dismissDialog();
                if (resultCode == RESULT_OK)
                {
                    loginField.setText("");
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                    showAlert(6, "Please choose new loginId.");
                    requestCaptcha();
                }
                else if (resultCode == -2)
                {
                    finish();
                }
                break;
            case 1:
                dismissDialog();
                if (resultCode == RESULT_OK)
                {
                    Intent intent = getIntent();
                    intent.putExtra("NewLogin", loginId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                super.handleReaderResult(requestCode, resultCode);
        }
    }

    /**
     * Swaps the spinner for the image, decodes captchaImage through two base64 rounds into bitmap
     * bytes, and enables submit. The second decode works on a string built from the first round's
     * bytes with the platform default charset.
     */
    public final void loadCaptchaImage()
    {
        findViewById(R.id.test_merchant_captcha_progress).setVisibility(View.INVISIBLE);
        findViewById(R.id.test_merchant_captcha_image).setVisibility(View.VISIBLE);
        // the captcha image arrives base64-encoded twice
        String captchaImageString = captchaImage;
        try
        {
            byte[] utf16Bytes = captchaImageString.getBytes("UTF-16");
            captchaImageString = new String(utf16Bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        { }

        byte[] bytes1 = Base64.decode(captchaImageString, Base64.DEFAULT);
        String string = new String(bytes1);
        try
        {
            byte[] utf16Bytes1 = string.getBytes("UTF-16");
            string = new String(utf16Bytes1, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        { }

        byte[] rawImage = Base64.decode(string, Base64.DEFAULT);

        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        ((ImageView) findViewById(R.id.test_merchant_captcha_image)).setImageBitmap(bitmap);
        submitButton.setEnabled(true);
    }

    /**
     * Without a connection it only shows alert 4 and leaves the current captcha and controls as
     * they are. Otherwise it clears the typed answer, hides the image, disables submit and
     * refresh, shows the spinner and runs a CaptchaLoadTask for captchaTask.
     */
    public final void requestCaptcha()
    {
        if (TextUtils2.isConnected() == false)
        {
            String titleString = getResources().getString(R.string.no_internet_message);
            String messageString = getResources().getString(R.string.ok_label);
            showAlertWithTitle(4, titleString, messageString);
            return;
        }
        captchaInputField.setText("");
        findViewById(R.id.test_merchant_captcha_image).setVisibility(View.INVISIBLE);
        submitButton.setEnabled(false);
        findViewById(R.id.test_merchant_captcha_progress).setVisibility(View.VISIBLE);
        refreshCaptchaButton.setEnabled(false);
        try
        {
            CaptchaTask task = captchaTask;
            CaptchaLoadTask captchaLoadTask = new CaptchaLoadTask(task);
            captchaLoadTask.execute(new Void[0]);
        }
        catch (Exception e)
        { }
    }

    /**
     * Headers go into sr1.callback and the body into sr1.target. The body nests CaptchaRequest,
     * Request and Captcha with Type create. The Create element carries the character count, a
     * fixed style, and the width and height of the progress view.
     */
    public static SoapRequest buildCaptchaRequest()
    {
        SoapRequest sr1 = new SoapRequest("http://visa.com/mobileApi/IGatewayAccount/ProcessCaptcha");
        LinkedList list = new LinkedList();
        sr1.callback = list;
        XmlElement element1 = new XmlElement("mob:Version", "1.2");
        list.add(element1);
        // The request and transaction IDs are fresh random UUIDs on each call.
        XmlElement element2 = new XmlElement("mob:RequestID", UUID.randomUUID().toString());
        list.add(element2);
        XmlElement element3 = new XmlElement("mob:TransactionID", UUID.randomUUID().toString());
        list.add(element3);
        LinkedList list2 = new LinkedList();
        sr1.target = list2;
        XmlElement element4 = new XmlElement("mob:CaptchaRequest");
        list2.add(element4);
        XmlElement element5 = new XmlElement("mob:Request");
        element4.addChild(element5);
        XmlElement element6 = new XmlElement("mob1:Captcha");
        element5.addChild(element6);
        XmlElement element7 = new XmlElement("mob1:Source", "android");
        element6.addChild(element7);
        XmlElement element8 = new XmlElement("mob1:Type", "create");
        element6.addChild(element8);
        element7 = new XmlElement("mob1:Create");
        element6.addChild(element7);
        // The millisecond clock is cast to int before the remainder, so x lies in -2..2 and
        // NumOfChars in 3..7. x + 5 is summed as an int before string concatenation, so x = 1
        // gives "6".
        int x = (int) System.currentTimeMillis() % 3;
        String chars12 = x + 5 + "";
        element8 = new XmlElement("mob1:NumOfChars", chars12);
        element7.addChild(element8);
        element8 = new XmlElement("mob1:Style", "45");
        element7.addChild(element8);
        int width = 0;
        int height = 0;
        View view = captchaProgress;
        long start = System.currentTimeMillis();
        // wait up to 1.5 seconds for the progress view to be measured
        while (StringUtils.screenHeight * StringUtils.screenWidth <= 0 && start + 1500L > System.currentTimeMillis()) {
            // Each pass copies the view's current height and width into the StringUtils statics.
            // Once both are positive, later calls skip measuring and reuse them.
            try {
                ProgressBar pb = (ProgressBar)view;
                height = pb.getHeight();
                StringUtils.screenHeight = height;
                width = pb.getWidth();
                StringUtils.screenWidth = width;
            } catch (Exception localException1) {
            }
        }
        Point point = null;
        if (StringUtils.screenHeight * StringUtils.screenWidth > 0) {
            point = new Point(StringUtils.screenWidth, StringUtils.screenHeight);
        }
        String captchaWidth = point.x + "";
        element8 = new XmlElement("mob1:Width", captchaWidth);
        element7.addChild(element8);
        String captchaHeight = point.y + "";
        element8 = new XmlElement("mob1:Height", captchaHeight);
        element7.addChild(element8);
        return sr1;
    }

    /**
     * Builds the account-creation request from the form values, the static loginId,
     * AppController's device fields, and the captcha view with the typed answer. The request is
     * sent synchronously. Only status "ok" in any letter case together with code I00001 returns
     * the response message; every other outcome throws an Exception carrying that message.
     */
    public static String createGatewayAccount(AddTestMerchant activity) throws Exception
    {
        SoapRequest sr1 = new SoapRequest("http://visa.com/mobileApi/IGatewayAccount/CreateGatewayAccount");
        LinkedList list = new LinkedList();
        sr1.callback = list;
        XmlElement element1 = new XmlElement("mob:Version", "1.2");
        list.add(element1);
        XmlElement element2 = new XmlElement("mob:RequestID", UUID.randomUUID().toString());
        list.add(element2);
        XmlElement element3 = new XmlElement("mob:TransactionID", UUID.randomUUID().toString());
        list.add(element3);
        LinkedList list2 = new LinkedList();
        sr1.target = list2;
        XmlElement element4 = new XmlElement("mob:CreateMerchantRequest");
        list2.add(element4);
        XmlElement element5 = new XmlElement("mob:Request");
        element4.addChild(element5);
        XmlElement element6 = new XmlElement("mob1:Merchant");
        element5.addChild(element6);
        XmlElement element7 = new XmlElement("mob1:Name", StringUtils.escapeXml(activity.merchantName));
        element6.addChild(element7);
        element7 = new XmlElement("mob1:AccountCredential");
        element6.addChild(element7);
        XmlElement element8 = new XmlElement("mob1:Login", StringUtils.escapeXml(loginId));
        element7.addChild(element8);
        element8 = new XmlElement("mob1:Password", StringUtils.escapeXml(activity.password));
        element7.addChild(element8);
        element7 = new XmlElement("mob1:Phone", "4255550000");
        element6.addChild(element7);
        element7 = new XmlElement("mob1:Email", StringUtils.escapeXml(activity.email));
        element6.addChild(element7);
        element7 = new XmlElement("mob1:ZipCode", StringUtils.escapeXml(activity.zipCode));
        element6.addChild(element7);
        element7 = new XmlElement("mob1:SecretAnswer", "YOUR_SECRET_ANSWER");
        element6.addChild(element7);
        element7 = new XmlElement("mob1:DeviceList");
        element6.addChild(element7);
        XmlElement element9 = new XmlElement("mob1:DeviceInfo");
        element7.addChild(element9);
        // The DeviceInfo block is filled from AppController's device fields.
        element8 = new XmlElement("mob1:DeviceID", AppController.getInstance().androidId);
        element9.addChild(element8);
        element8 = new XmlElement("mob1:PhoneNumber", AppController.getInstance().label);
        element9.addChild(element8);
        element8 = new XmlElement("mob1:Description", StringUtils.escapeXml(AppController.getInstance().deviceNetworkInfo));
        element9.addChild(element8);
        element8 = new XmlElement("mob1:DevicePlatform", StringUtils.escapeXml(AppController.getInstance().userAgent));
        element9.addChild(element8);
        element6 = new XmlElement("mob1:Captcha");
        element5.addChild(element6);
        element7 = new XmlElement("mob1:Source", "android");
        element6.addChild(element7);
        element7 = new XmlElement("mob1:Type", "validate");
        element6.addChild(element7);
        element7 = new XmlElement("mob1:Validate");
        element6.addChild(element7);
        element8 = new XmlElement("mob1:View", activity.captchaView);
        element7.addChild(element8);
        element8 = new XmlElement("mob1:UserInput", StringUtils.escapeXml(activity.captchaInputField.getText().toString()));
        element7.addChild(element8);
        MobileServiceResponse sr = sr1.sendRequest();
        String status = sr.status;
        String code = sr.code;
        String message = sr.message;
        if (status.toLowerCase(Locale.ENGLISH).equals("ok"))
        {
            if (code.equals("I00001")) {
                return message;
            }
        }
        throw new Exception(message);
    }
}
