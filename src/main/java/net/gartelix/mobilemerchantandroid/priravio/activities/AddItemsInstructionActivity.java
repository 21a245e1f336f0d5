/*
 * Shows the item-import instructions, starts the configuration and bulk data requests, and sends
 * the user to either the single-item form or the template screen. onCreate builds both instruction
 * texts from string resources as HTML, adds a LinkClickSpan over each link and then swaps each
 * link's URLSpan for a NoUnderlineUrlSpan. It also creates apiService, which requestFormat needs,
 * so requestFormat only works after onCreate has run. requestFormat posts a message with the wait
 * text to the handler and then asks for the CSV format, passing the isForSample flag on to
 * ApiResponseHandler. buildCsvHeader turns such a format into a comma-joined header line.
 */
package net.gartelix.mobilemerchantandroid.priravio.activities;

import app.authorize.ApiService;

import app.authorize.ApiFactory;

import env.Environment2;

import app.activity.ReaderBaseActivity;

import app.callbacks.AppController;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.priravio.callbacks.LinkClickSpan;
import app.priravio.callbacks.NoUnderlineUrlSpan;
import app.priravio.callbacks.ApiResponseHandler;

import app.adapter.UiMessageHandler;
import app.adapter.DialogBuilder;

import app.allreceipts.login.ActionBarWrapper;

import config.ApiConfig;

import requests.RequestFactory;

import cache.DataCache;

import java.util.List;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.UseTemplateActivity;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatField;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;

public class AddItemsInstructionActivity extends ReaderBaseActivity implements View.OnClickListener {

    public Button nextButton;
    public Button templateButton;
    public CSVFileFormatResponse formatResponse;
    public TextView instructionsText;
    public TextView csvFormatText;
    public ApiService apiService;
    public String sampleUrl, sampleName;
    public ProgressDialog progressDialog;
    public AddItemsInstructionActivity selfActivity;
    public DialogBuilder dialogBuilder;
    /**
     * Final and built with this activity at construction, so requestFormat can post to it before
     * the layout exists.
     */
    public final UiMessageHandler handler = new UiMessageHandler(16, this);

    /**
     * Both branches post a message with what 101 and the chosen text under KEY_BUNDLE_DATA_MSG;
     * only the text differs. The CSV format call then runs asynchronously, and ApiResponseHandler
     * gets the activity, isForSample and 0. If apiService is still null because onCreate has not
     * reached its creation, this throws a NullPointerException.
     */
    public static void requestFormat(AddItemsInstructionActivity activity, boolean isForSample) {

        if (isForSample) {
            String msgText = activity.getResources().getString(R.string.msg_sample_template);
            Message message = new Message();
            message.what = 101;
            Bundle data = new Bundle();
            data.putString("KEY_BUNDLE_DATA_MSG", msgText);
            message.setData(data);
            activity.handler.sendMessage(message);
        } else {

            String msgText = activity.getResources().getString(R.string.msg_import_template);
            Message message = new Message();
            message.what = 101;
            Bundle data = new Bundle();
            data.putString("KEY_BUNDLE_DATA_MSG", msgText);
            message.setData(data);
            activity.handler.sendMessage(message);

        }

        // The base URL is read on each call, not cached, so it follows the current ApiConfig
        // value.
        String baseUrl = ApiConfig.getBaseUrl();
        activity.apiService.getCsvFileFormat(baseUrl).enqueue(new ApiResponseHandler(activity, isForSample, 0));
    }

    /**
     * Copies the view's text with its spans into a SpannableString and replaces each URLSpan with
     * a NoUnderlineUrlSpan over the same start and end. Flags are set to 0, not copied. Other
     * spans, such as the LinkClickSpans added in onCreate, stay in place. Text with no URLSpan is
     * set back unchanged.
     */
    public static void linkifyUrls(TextView textView) {

        SpannableString ss = new SpannableString(textView.getText());
        URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = ss.getSpanStart(span);
            int end = ss.getSpanEnd(span);
            ss.removeSpan(span);
            span = new NoUnderlineUrlSpan(span.getURL());
            ss.setSpan(span, start, end, 0);
        }

        textView.setText(ss);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns at once without permissions; the initialized check below has no return, but its
        // else branch keeps setup from running.
        if (!permissionsGranted) {
            restartApplication();
            finish();
            return;
        }

        boolean isInitialised = AppController.getInstance().initialized;
        if (!isInitialised) {
            restartApplication();
            finish();
        } else {

            setContentView(R.layout.activity_addtemplate);
            nextButton = findViewById(R.id.addKeyButton);
            templateButton = findViewById(R.id.usetempButton);
            instructionsText = findViewById(R.id.instructionsText);
            csvFormatText = findViewById(R.id.csvformatText);
            nextButton.setOnClickListener(this);
            templateButton.setOnClickListener(this);

            String userEmail = getResources().getString(R.string.support_email);
            String text1 = getResources().getString(R.string.msg_import_instructions);
            String text2 = getResources().getString(R.string.msg_import_instructions2);
            String text3 = getResources().getString(R.string.msg_import_instructions3);
            // The support email sits on its own line between the first two instruction strings.
            // The third string goes alone to csvFormatText.
            String instructionsTextHtml = text1 + "<br>" + userEmail + "<br>" + text2;
            Spanned result = Html.fromHtml(instructionsTextHtml);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
            
            // replace all the url spans with our own LinkClickSpans
            URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, Html.fromHtml(instructionsTextHtml).length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                int start = spannableStringBuilder.getSpanStart(urlSpan);
                int end = spannableStringBuilder.getSpanEnd(urlSpan);
                int flags = spannableStringBuilder.getSpanFlags(urlSpan);
                // setSpan adds the LinkClickSpan alongside the URLSpan rather than replacing it,
                // so the URLSpan is still there for linkifyUrls to swap.
                spannableStringBuilder.setSpan(new LinkClickSpan(this, urlSpan), start, end, flags);
            }

            // Without LinkMovementMethod the clickable spans would not respond to taps.
            instructionsText.setMovementMethod(LinkMovementMethod.getInstance());
            instructionsText.setText(spannableStringBuilder);
            linkifyUrls(instructionsText);

            String instructionsTextHtml2 = text3;
            Spanned result2 = Html.fromHtml(instructionsTextHtml2);
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(result2);

            // replace all the url spans with our own LinkClickSpans
            URLSpan[] urlSpans2 = spannableStringBuilder2.getSpans(0, Html.fromHtml(instructionsTextHtml2).length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans2) {
                int start = spannableStringBuilder2.getSpanStart(urlSpan);
                int end = spannableStringBuilder2.getSpanEnd(urlSpan);
                int flags = spannableStringBuilder2.getSpanFlags(urlSpan);
                spannableStringBuilder2.setSpan(new LinkClickSpan(this, urlSpan), start, end, flags);
            }

            csvFormatText.setMovementMethod(LinkMovementMethod.getInstance());
            csvFormatText.setText(spannableStringBuilder2);
            linkifyUrls(csvFormatText);

            initToolbar();

            // onClick uses selfActivity as the Intent context for the add-item screen.
            this.selfActivity = this;

            ActionBarWrapper abw = getActionBarWrapper();
            abw.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            abw.setDisplayHomeAsUpEnabled(true);
            boolean isSandbox = AppController.environment == Environment2.SANDBOX;
            // Creates the service that requestFormat relies on; it is built for the sandbox or the
            // live environment to match AppController.environment.
            apiService = (ApiService) ApiFactory.create(isSandbox);

            // Both requests read merchantAuth credentials and skuConfig, so these must be set once
            // AppController reports initialized; the two calls differ only in enqueue versus
            // enqueueBulk.
            RequestFactory.newRequest(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId)
                    .enqueue(ApiConfig.getBaseUrl(), AppController.skuConfig.configurationContext);

            RequestFactory.newRequest(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId)
                    .enqueueBulk(ApiConfig.getBaseUrl(), AppController.skuConfig.configurationContext);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, so no item is passed on to the superclass.
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            case R.id.addKeyButton:
                // With no cached items (null or empty), the add screen opens for a new item, and
                // its result goes to this screen's caller, as the templates screen's does.
                // Otherwise the screen returns RESULT_OK with the edit flag to its caller.
                if ((DataCache.getInstance().items == null) || (DataCache.getInstance().items.size() == 0)) {

                    Intent intent = new Intent(selfActivity, AddSaleItemActivity.class);
                    intent.putExtra("KEY_INTENT_EXTRA_ITEM_ADD_NEW", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("KEY_INTENT_EXTRA_ITEM_EDIT", true);
                    // The result must be set before the finish() below so the caller receives it.
                    setResult(RESULT_OK, intent);
                }
                break;

            case R.id.usetempButton:
                // This intent uses the inherited currentActivity as its context, while the
                // add-item branch uses selfActivity.
                Intent intent = new Intent(currentActivity, UseTemplateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        // Runs for both buttons and for any other id, so this screen always closes after a click.
        finish();
    }

    /**
     * Joins the column titles in list order with commas and no trailing comma; for titles ID,
     * Name, Price it returns "ID,Name,Price". A null format, a null field list or an empty list
     * all give an empty string. Titles are appended as they are, with no quoting.
     */
    public static String buildCsvHeader(AddItemsInstructionActivity addItemsInstructionActivity, CSVFileFormatResponse fileFormat) {

        StringBuilder sb = new StringBuilder();

        if (fileFormat == null) return sb.toString();

        List<CSVFileFormatField> fields = fileFormat.getCsvFileFormatFields();

        if ((fields == null) || (fields.size() <= 0)) return sb.toString();

        for (int i = 0; i < fields.size(); i++) {

            sb.append(fields.get(i).getColumnTitle());
            // The separator is skipped after the last index, so one field gives just its title.
            if (i < fields.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
