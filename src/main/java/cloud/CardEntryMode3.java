/*
 * Builds a login dialog for a cloud service, fills it from a saved session and stored credentials,
 * and runs the HTTP calls that log in and connect a device. t0 inflates the layout, wires the
 * buttons to LoginClickListener and both fields to one InputTextWatcher, then either enables
 * everything for a fresh login or shows the saved retailer and device. In the second case, if a
 * password is stored, it starts a ReloginTask with a request from buildLoginRequest.
 * executeRequest sends an HttpRequest and parses the JSON reply with parseLoginResult or
 * parseDeviceInfo, depending on the action. It hands the parsed fields to the shared sessionStore
 * and reports the outcome as an EmvSession.
 */
package cloud;

import net.gartelix.mobilemerchantandroid.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.CloudCredentials;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import http.HttpRequest;
import app.allreceipts.login.AesCipher;
import app.allreceipts.login.CloudAction;
import app.allreceipts.login.HttpMethod;
import app.allreceipts.login.RequestParams;
import app.allreceipts.login.LoginClickListener;
import app.allreceipts.login.ReceiptPrefKey;
import app.allreceipts.login.ReloginTask;
import app.allreceipts.login.StarCloudHeaders;

import org.json.JSONException;
import org.json.JSONObject;

import ui.InputTextWatcher;

public class CardEntryMode3 extends DialogFragment {
    /**
     * Passed to StarCloudHeaders for login requests; device requests built by buildDeviceRequest
     * pass 1 instead.
     */
    public static final int DEFAULT_MODE = 0;
    public EditText usernameField;
    public EditText passwordField;
    public TextView retailerNameView;
    public TextView deviceNameView;
    public TextView deviceIdView;
    public Button loginButton;
    /**
     * Optional; onDismiss forwards to it when set.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Replaced in t0 by either a fresh store or the saved one, and later given parsed reply fields
     * by executeRequest through b.
     */
    public CloudCredentials sessionStore = new CloudCredentials();

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The external listener, when set, is told first; super.onDismiss then runs in every case.
        DialogInterface.OnDismissListener dialogOnDismissListener = CardEntryMode3.this.dismissListener;
        if (dialogOnDismissListener != null) {
            dialogOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public final Dialog t0() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(w());
        LayoutInflater inflater = (LayoutInflater) w().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.devicelist1, null);
        dialogBuilder.setView(mainView);

        Dialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(1);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        this.loginButton = mainView.findViewById(R.id.btnLogin);
        // The three LoginClickListener instances share this fragment and differ only by the
        // integer 0, 1 or 2, which separates the login button from the two delete buttons.
        loginButton.setOnClickListener(new LoginClickListener(this, 0));
        this.usernameField = mainView.findViewById(R.id.edtUsername);
        this.usernameField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | 32);
        this.passwordField = mainView.findViewById(R.id.edtPassword);
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 1 | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // One watcher instance serves both fields, so an edit in either reaches the same handler.
        InputTextWatcher watcher = new InputTextWatcher(1, this);
        this.usernameField.addTextChangedListener(watcher);
        this.passwordField.addTextChangedListener(watcher);

        this.retailerNameView = mainView.findViewById(R.id.tvRetailerName);
        this.deviceNameView = mainView.findViewById(R.id.tvDeviceName);
        this.deviceIdView = mainView.findViewById(R.id.tvDeviceId);
        ImageButton deleteButton = mainView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new LoginClickListener(this, 1));
        ImageButton m_DeleteImm = mainView.findViewById(R.id.imgDelete_Imm);
        m_DeleteImm.setOnClickListener(new LoginClickListener(this, 2));
        // A second store is loaded through d; it becomes sessionStore only when c() returns false.
        CloudCredentials savedAppSessionStore = new CloudCredentials();
        savedAppSessionStore.d(w());


        SharedPreferences receiptsPrefs = w().getSharedPreferences("AllReceiptsParameters", Activity.MODE_PRIVATE);
        String password = receiptsPrefs.getString("password", "");
        // The password is stored encrypted with AesCipher, as the other AllReceipts entries are.
        if (!password.isEmpty()) {
            password = CloudCredentials.decrypt(AesCipher.INSTANCE, password);
        }

        // When c() is true the loaded store is dropped in favour of an empty one, and both fields
        // and the login button are enabled.
        if (savedAppSessionStore.c()) {
            sessionStore = new CloudCredentials();
            updateInputState(dialog, true, true, true);
        } else {
            // A saved session exists: show it and log in again with the stored password if there is one
            sessionStore = savedAppSessionStore;
            retailerNameView.setText(sessionStore.a(ReceiptPrefKey.RETAILER_NAME));
            deviceIdView.setText(sessionStore.a(ReceiptPrefKey.DEVICE_ID));
            deviceNameView.setText(sessionStore.a(ReceiptPrefKey.DEVICE_NAME));

            // No stored password (empty, or null when it does not decrypt) means the user must type one in.
            if (password != null && !password.isEmpty()) {
                // Both fields, and with them the login button, are disabled while the automatic
                // relogin runs; the dialog stays cancelable.
                updateInputState(dialog, false, false, true);
                String currentUsername = receiptsPrefs.getString("username", "");
                // The username comes from the same preferences as the password, so the relogin
                // uses the stored pair, not what is typed in the fields.
                HttpRequest loginRequest = buildLoginRequest(currentUsername, password);
                new ReloginTask(this, false, loginRequest, password).execute();
            } else {
                // Only the password field is enabled; the login button stays enabled because
                // enablePassword is true.
                updateInputState(dialog, false, true, true);
                Toast.makeText(w(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            }
        }
        // Runs after either branch, so the field shows the stored username, or is empty when none
        // is saved.
        String storedUsername = w().getSharedPreferences("AllReceiptsParameters", Activity.MODE_PRIVATE).getString("username", "");
        this.usernameField.setText(storedUsername);

        return dialog;
    }

    /**
     * Builds a GET for the Login action against the Api_Login_Url base and the /api/login path.
     * The credentials travel in RequestParams and the body slot is null, so executeRequest writes
     * nothing to the output stream.
     */
    public final HttpRequest buildLoginRequest(String username, String password) {
        CloudAction action = CloudAction.Login;
        HttpMethod method = HttpMethod.GET;
        String domainUrl = getString(R.string.Api_Login_Url);
        String endpoint = "/api/login";
        StarCloudHeaders emptyHeaders = new StarCloudHeaders(DEFAULT_MODE);
        RequestParams queryParams = new RequestParams(username, password);
        return new HttpRequest(action, method, domainUrl, endpoint, emptyHeaders, null, queryParams);
    }

    /**
     * The login button is enabled whenever either field is: for example (false, true, true) locks
     * the username but enables the password and the button. Disabling the password also clears its
     * hint.
     */
    public final void updateInputState(Dialog dialog,
                                  boolean enableUsername,
                                  boolean enablePassword,
                                  boolean cancelable) {
        this.usernameField.setEnabled(enableUsername);
        this.passwordField.setEnabled(enablePassword);
        if (!enablePassword) {
            this.passwordField.setHint("");
        }
        this.loginButton.setEnabled(enableUsername || enablePassword);

        dialog.setCancelable(cancelable);
    }

    /**
     * Blocks the calling thread on network I/O and returns an EmvSession. On success the title and
     * message are null; on failure both are chosen by the kind of failure. An
     * UnsupportedOperationException for an unhandled action is not caught and leaves this method.
     */
    public static EmvSession executeRequest(CardEntryMode3 screen, HttpRequest request) {
        String title = null;
        String body = null;
        // Stays false unless the switch below completes.
        Boolean isSuccess = false;

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            URL url = new URL((String) request.url);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod(request.method.toString());
            for (Map.Entry<String, String> header : ((Map<String, String>) request.headers).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so any body
            // is streamed without a Content-Length.
            connection.setChunkedStreamingMode(0);
            // Connection setup gives up after 10000 ms (10 seconds) with an IOException, which is
            // handled below.
            connection.setConnectTimeout(10000);

            connection.connect();
            // The body is written only when present; both request builders here pass null.
            if (request.body != null) {
                OutputStream os = connection.getOutputStream();
                os.write(((JSONObject)request.body).toString().getBytes("UTF-8"));
                os.flush();
                os.close();
            }
            int statusCode = connection.getResponseCode();
            // Any status other than 200 counts as failure, including other 2xx codes such as 201.
            // Connect failures get CEM3Error and all other actions get retailerError. This early
            // return still passes through finally.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Log.e("smcloudservices", "Status Code: " + statusCode);
                title = screen.getString(R.string.C_1);
                if (request.action == CloudAction.Connect){
                    body = screen.getString(R.string.CEM3Error);
                } else {
                    body = screen.getString(R.string.retailerError);
                }
                return new EmvSession(title, body, false);
            }
            inputStreamReader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            BufferedReader intermediateReader = new BufferedReader(inputStreamReader);
            reader = intermediateReader;
            // Lines are joined without separators, which the JSON parser tolerates since newlines
            // are only whitespace there.
            String response = "";
            String output = "";
            while ((output = reader.readLine()) != null) {
                response += output;
            }
            JSONObject jsonObject = new JSONObject(response);
            // A 200 reply that carries an error key is still a failure, reported with the generic
            // CEM3Error text.
            if (jsonObject.has("error")) {
                Log.e("smcloudservices", response);
                title = screen.getString(R.string.C_1);
                body = screen.getString(R.string.CEM3Error);
                return new EmvSession(title, body, false);
            }
            HashMap fields = null;
            // Login replies go through parseLoginResult and both device actions through
            // parseDeviceInfo; either way the map is handed to the screen's sessionStore via b.
            switch ((CloudAction) request.action) {
                case Login:
                    fields = parseLoginResult(response);
                    screen.sessionStore.b(fields);
                    break;
                case Connect:
                case CreateAndConnect:
                    fields = parseDeviceInfo(response);
                    screen.sessionStore.b(fields);
                    break;

                default:
                    // Not caught by the handlers below, but finally still closes the readers and
                    // disconnects.
                    throw new UnsupportedOperationException("Unexpected operation [" + request.action.toString() + "]");
            }
            isSuccess = true;

        } catch (IOException exception) {
            Log.e("smcloudservices", exception.toString());
            // IO failures show the exception's own message, or its description when it has no
            // message.
            title = "Error";
            body = exception.getLocalizedMessage();
            if (body == null) {
                body = exception.toString();
            }
        } catch (JSONException exception) {
            // Malformed replies, and device replies with no result object, land here with the
            // C_1/CEM3Error pair.
            Log.e("smcloudservices", exception.toString());
            title = screen.getString(R.string.C_1);
            body = screen.getString(R.string.CEM3Error);
        } finally {
            // Each resource is closed in its own try, so a failure closing one is logged and does
            // not skip the rest.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    Log.e("smcloudservices", exception.toString());
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException exception) {
                    Log.e("smcloudservices", exception.toString());
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached either after success (title and body null, isSuccess true) or after a caught
        // exception (title and body set, isSuccess false).
        return new EmvSession(title, body, isSuccess);
    }

    /**
     * Reads result.session, name, key and retailer_id into the RETAILER_ keys. Without a result
     * object it returns an empty map, so nothing is stored. Absent fields become empty strings,
     * because optString returns an empty string for them:
     * {"result":{"session":"s1","name":"Shop"}} gives SESSION=s1, NAME=Shop, KEY="" and ID="".
     */
    public static HashMap parseLoginResult(String loginResult) throws JSONException {
        HashMap<ReceiptPrefKey, String> credentialsData = new HashMap<>();

        JSONObject jsonObject = new JSONObject(loginResult);
        if (jsonObject.has("result")) {
            jsonObject = jsonObject.getJSONObject("result");
            String returnedString = jsonObject.optString("session");
            if (returnedString != null) {
                credentialsData.put(ReceiptPrefKey.RETAILER_SESSION, returnedString);
            }
            returnedString = jsonObject.optString("name");
            if (returnedString != null) {
                credentialsData.put(ReceiptPrefKey.RETAILER_NAME, returnedString);
            }
            returnedString = jsonObject.optString("key");
            if (returnedString != null) {
                credentialsData.put(ReceiptPrefKey.RETAILER_KEY, returnedString);
            }
            returnedString = jsonObject.optString("retailer_id");
            if (returnedString != null) {
                credentialsData.put(ReceiptPrefKey.RETAILER_ID, returnedString);
            }
        }
        return credentialsData;
    }

    /**
     * Unlike parseLoginResult, this reads result with getJSONObject, so a reply without it throws
     * JSONException, which executeRequest turns into the CEM3Error message. The map mixes device
     * keys (DEVICE_SESSION, DEVICE_NAME, DEVICE_ID) with RETAILER_ID and RETAILER_KEY, taken from
     * retailer_id and key.
     */
    public static HashMap parseDeviceInfo(String deviceInfo) throws JSONException {
        HashMap<ReceiptPrefKey, String> connectionData = new HashMap<>();

        JSONObject jsonObject = new JSONObject(deviceInfo);
        jsonObject = jsonObject.getJSONObject("result");
        String returnedString = jsonObject.optString("session");
        if (returnedString != null) {
            connectionData.put(ReceiptPrefKey.DEVICE_SESSION, returnedString);
        }
        returnedString = jsonObject.optString("retailer_id");
        if (returnedString != null) {
            connectionData.put(ReceiptPrefKey.RETAILER_ID, returnedString);
        }
        returnedString = jsonObject.optString("name");
        if (returnedString != null) {
            connectionData.put(ReceiptPrefKey.DEVICE_NAME, returnedString);
        }
        returnedString = jsonObject.optString("key");
        if (returnedString != null) {
            connectionData.put(ReceiptPrefKey.RETAILER_KEY, returnedString);
        }
        returnedString = jsonObject.optString("device_id");
        if (returnedString != null) {
            connectionData.put(ReceiptPrefKey.DEVICE_ID, returnedString);
        }
        return connectionData;
    }

    /**
     * true selects CreateAndConnect on /devices, and false selects Connect on /devices/connect.
     * Both are POSTs against ApiUrl with StarCloudHeaders(1), and RequestParams gets the session
     * data and the flag. The action chosen here decides which error text executeRequest shows on a
     * non-200 reply.
     */
    public static HttpRequest buildDeviceRequest(CardEntryMode3 screen, CloudCredentials sessionData, boolean toCreateDevice) {
        CloudAction action = toCreateDevice ? CloudAction.CreateAndConnect : CloudAction.Connect;
        HttpMethod method = HttpMethod.POST;
        String domainUrl = screen.getString(R.string.ApiUrl);
        String endpoint = toCreateDevice ? "/devices" : "/devices/connect";
        StarCloudHeaders headers = new StarCloudHeaders(1);
        RequestParams params = new RequestParams(sessionData, toCreateDevice);

        return new HttpRequest(action, method, domainUrl, endpoint, headers, null, params);
    }


}
