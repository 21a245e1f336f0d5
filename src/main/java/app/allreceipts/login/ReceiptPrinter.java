/*
 * Builds and sends payment receipts, and also holds static helpers for path-data parsing,
 * font-family XML parsing, byte and zlib handling, parent-activity lookup, and edge-effect calls.
 * printReceipt either hands a ReceiptPrintAdapter to the Android print service or builds
 * emulation-specific printer commands and runs them on a PrintThread. In its cloud branch,
 * uploadReceiptImage posts a grayscale image and returns a verification URL, which
 * renderTextReceipt prints as a QR code. sendReceiptToPrinter fills the shared static Epson
 * Printer with a text receipt, then connects and sends; closePrinter or the method's own release
 * path tears that handle down. Receipt data is shared through the ReceiptState and SessionState
 * singletons, so whoever calls these methods must fill those first. The instance methods near the
 * end either throw or post runnables to the main looper.
 */
package app.allreceipts.login;

import net.gartelix.mobilemerchantandroid.R;
import android.app.Activity;
import app.callbacks.AppController;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EdgeEffect;

import androidx.fragment.app.FragmentActivity;

import app.activity.ResultTask;
import app.adapter.ActivityHost;
import app.adapter.TypefaceRunnable;
import app.cart.SessionState;
import app.color.DelayedRunnable;
import app.color.FontFamily;
import app.color.FontFamilyResult;
import app.color.FontItem;
import app.color.FontSet;
import app.color.TypedArrayUtils;
import app.core.ActivityIntentHelper;
import app.input.CurrencyFormatter;
import app.printer.model.Alignment;
import app.printer.model.CutType;
import app.printer.model.EmulationType;
import app.printer.model.ImageScale;
import app.printer.model.QrErrorCorrection;
import app.printer.model.QrModel;
import app.widget.EncodedResult;
import app.widget.FontFamilyEntry;
import http.HttpRequest;
import app.widget.MenuEntry;

import callback.CallbackHelper;
import callback.PrinterRequest;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import app.settings.ConnectionType;

import correction.QrCorrectionCodes;

import reporting.DetailData;

import device.bridge.PrinterCommandSink;

import edge.EdgeEffectApi31;
import edge.EdgeEffectCompat;

import emulation.EmulationMappings;

import emv.EmvTags;

import app.widget.NetworkException;

import engine.EngineState;

import future.FutureListener;
import future.FutureState;
import future.FutureWaiter;

import image.BitImage;

import listener.ViewListener;

import mobile.MobileResult;

import net.gartelix.aim.emv.TransactionResult;

import model.CartInfo;
import model.CartItem;
import app.payment.PaymentInfo;

import path.PathSegment;

import payment.TransactionType;

import base.LineItemStore;
import printing.ReceiptPrintAdapter;

import printjob.PrintThread;
import printer.PrinterStatusListener;

import qrcode.Encoder;

import receipt.ReceiptState;

import reporting.ReportingResult;

import base.LineItemStore;

import styleable.FontStyleable;

import target.ReceiptTarget;

import transaction.ItemView;
import transaction.TransactionStatus;

import util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * Most of the logic is static and needs no instance; instances exist for the ReceiptTarget and
 * ViewListener roles and the runnable-posting helpers at the end.
 */
public abstract class ReceiptPrinter implements ReceiptTarget, ViewListener {
    /**
     * Shared handle for the single live Epson printer. sendReceiptToPrinter replaces it on each
     * call. closePrinter, or the release step at the end of sendReceiptToPrinter, clears its
     * buffer and listener and sets it back to null.
     */
    public static Printer printer;

    /**
     * Zero passes; only values below zero raise IllegalArgumentException.
     */
    public static void checkNonNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message passed in becomes the NullPointerException's text, so callers can name the
     * offending argument.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Returns the lower bound when i is below it, the upper bound when i is above it, and i
     * otherwise. For example, clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0. The lower
     * check runs first, so it wins when the bounds are reversed.
     */
    public static int clamp(int i, int i2, int i3) {
        return i < i2 ? i2 : i > i3 ? i3 : i;
    }

    /**
     * Compresses with a Deflater at level 1, its fastest setting, and returns the zlib-wrapped
     * bytes.
     */
    public static byte[] deflate(byte[] bArr) throws IOException {
        Deflater deflater = new Deflater(1);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the final compressed block before
        // toByteArray runs. Reading the buffer inside the try would return truncated output.
        try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater)) {
            deflaterOutputStream.write(bArr);
        } finally {
            // The stream was given its own Deflater, so closing the stream does not release it;
            // end() frees its native memory even when the write fails.
            deflater.end();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Always returns a new array of exactly the requested length. A shorter source leaves the tail
     * at zero, and a longer one is cut off: copying [1, 2, 3] to length 5 gives [1, 2, 3, 0, 0],
     * and to length 2 gives [1, 2]. A negative length raises IllegalArgumentException.
     */
    public static float[] copyFloatArray(float[] fArr, int length) {
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        int sourceLength = fArr.length;
        if (sourceLength < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int iMin = Math.min(length, sourceLength);
        float[] fArr2 = new float[length];
        System.arraycopy(fArr, 0, fArr2, 0, iMin);
        return fArr2;
    }

    /**
     * Splits path data into one PathSegment per command letter and parses the numbers after each
     * letter into params. Null input returns null. For example, "M10,20L30 40" becomes M with [10,
     * 20] and L with [30, 40].
     */
    public static PathSegment[] parsePathData(String str) {
        if (str == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        // start marks where the current command chunk begins; end searches forward for the next
        // command letter.
        int start = 0;
        int end;
        // end starts at 1 so the letter at index 0 is never treated as the boundary that closes an
        // empty first chunk.
        for (end = 1; end < str.length(); end++) {
            // advance to the next command letter; 'e' and 'E' belong to exponents
            for (; end < str.length(); end++) {
                char cCharAt = str.charAt(end);
                // The product of two differences is zero or negative only when the character lies
                // between the two letters inclusive. For 'L', (76-90)*(76-65) = -154, so it counts
                // as a letter. For '5', (53-90)*(53-65) = 444, so it does not.
                if (((cCharAt - 'Z') * (cCharAt - 'A') <= 0 || (cCharAt - 'z') * (cCharAt - 'a') <= 0)
                        && cCharAt != 'e' && cCharAt != 'E') {
                    break;
                }
            }
            // Whitespace-only chunks are dropped, so spaces around commands create no empty
            // segments.
            String strTrim = str.substring(start, end).trim();
            if (strTrim.length() > 0) {
                float[] params;
                // z and Z close the path and take no numbers, so they get an empty params array
                // without scanning.
                if (strTrim.charAt(0) != 'z' && strTrim.charAt(0) != 'Z') {
                    try {
                        // The buffer is sized to the chunk length because every number needs at
                        // least one character. It can never overflow, and copyFloatArray later
                        // trims it to count.
                        float[] fArr = new float[strTrim.length()];
                        int length = strTrim.length();
                        int count = 0;
                        // Position 1 skips the command letter itself.
                        int position = 1;
                        while (position < length) {
                            // These flags are reset for each number. afterExponent lets a '-'
                            // right after 'e' stay inside the number, as in "1e-5".
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean separatorStartsNext = false;
                            int current;
                            for (current = position; current < strTrim.length(); current++) {
                                char cCharAt2 = strTrim.charAt(current);
                                // A space or comma ends the number and is consumed. A second '.'
                                // or a '-' that is not at the token start also ends it, but that
                                // character belongs to the next number.
                                if (cCharAt2 != ' ') {
                                    if (cCharAt2 != 'E' && cCharAt2 != 'e') {
                                        switch (cCharAt2) {
                                            case ',':
                                                afterExponent = false;
                                                endOfNumber = true;
                                                break;
                                            case '-':
                                                // a minus sign not following an exponent starts a new number
                                                if (current != position && !afterExponent) {
                                                    afterExponent = false;
                                                    endOfNumber = true;
                                                    separatorStartsNext = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                break;
                                            case '.':
                                                // The first dot belongs to the number; a second dot
                                                // starts a new one, so ".5.5" yields 0.5 and 0.5.
                                                if (!seenDot) {
                                                    afterExponent = false;
                                                    seenDot = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                endOfNumber = true;
                                                separatorStartsNext = true;
                                                break;
                                            default:
                                                afterExponent = false;
                                                break;
                                        }
                                    } else {
                                        afterExponent = true;
                                    }
                                } else {
                                    afterExponent = false;
                                    endOfNumber = true;
                                }
                                if (endOfNumber) {
                                    break;
                                }
                            }
                            // Tokens of zero length are skipped. This covers consecutive
                            // separators, as in "1,,2", or a space straight after the letter.
                            if (position < current) {
                                fArr[count] = Float.parseFloat(strTrim.substring(position, current));
                                count++;
                            }
                            // After a comma or space, position moves past the separator. After a
                            // sign or dot that starts the next number, it stays on that character.
                            position = separatorStartsNext ? current : current + 1;
                        }
                        params = copyFloatArray(fArr, count);
                    } catch (NumberFormatException e) {
                        // A malformed number is rethrown with the chunk text, so the error shows
                        // which command failed.
                        throw new RuntimeException("error in parsing \"" + strTrim + "\"", e);
                    }
                } else {
                    params = new float[0];
                }
                char cCharAt3 = strTrim.charAt(0);
                PathSegment pathSegment = new PathSegment();
                pathSegment.type = cCharAt3;
                pathSegment.params = params;
                arrayList.add(pathSegment);
            }
            start = end;
        }
        // The outer loop exits before emitting a final one-letter chunk. For "M1 2z", the loop
        // ends with start 4 and end 5, so this step adds the trailing z with no params.
        if (end - start == 1 && start < str.length()) {
            char cCharAt4 = str.charAt(start);
            float[] fArr2 = new float[0];
            PathSegment pathSegment3 = new PathSegment();
            pathSegment3.type = cCharAt4;
            pathSegment3.params = fArr2;
            arrayList.add(pathSegment3);
        }
        return (PathSegment[]) arrayList.toArray(new PathSegment[arrayList.size()]);
    }

    /**
     * Returns null for null data and a new Path otherwise. A failure while appending segments is
     * rethrown with the whole path string.
     */
    public static Path createPath(String str) {
        Path path = new Path();
        PathSegment[] pathSegmentArrParsePathData = parsePathData(str);
        if (pathSegmentArrParsePathData == null) {
            return null;
        }
        try {
            PathSegment.appendToPath(pathSegmentArrParsePathData, path);
            return path;
        } catch (RuntimeException e) {
            throw new RuntimeException("Error in parsing " + str, e);
        }
    }

    /**
     * Makes a deep copy: each segment gets a new params array from copyFloatArray, so changing the
     * copy leaves the source segments unchanged. Null gives null.
     */
    public static PathSegment[] copyPathData(PathSegment[] pathSegmentArr) {
        if (pathSegmentArr == null) {
            return null;
        }
        PathSegment[] pathSegmentArr2 = new PathSegment[pathSegmentArr.length];
        for (int i = 0; i < pathSegmentArr.length; i++) {
            PathSegment pathSegment = pathSegmentArr[i];
            PathSegment pathSegment2 = new PathSegment();
            pathSegment2.type = pathSegment.type;
            float[] fArr = pathSegment.params;
            pathSegment2.params = copyFloatArray(fArr, fArr.length);
            pathSegmentArr2[i] = pathSegment2;
        }
        return pathSegmentArr2;
    }

    /**
     * Does nothing when no printer is held. endTransaction and disconnect sit in separate try
     * blocks, so a failure in the first still lets the second run. The activity must be an
     * ActivityHost, because its logErrors value is passed to the logger.
     */
    public static void closePrinter(FragmentActivity activity) {
        if (printer == null) {
            return;
        }
        try {
            printer.endTransaction();
        } catch (Exception e) {
            EmvTags.logError(e, "endTransaction", ((ActivityHost) activity).logErrors.get());
        }
        try {
            printer.disconnect();
        } catch (Exception e2) {
            EmvTags.logError(e2, "endTransaction", ((ActivityHost) activity).logErrors.get());
        }
        // Reads the static field again before releasing: the buffer is cleared and the listener
        // detached before the field is nulled, so no further events reach the old listener.
        Printer printer2 = printer;
        if (printer2 != null) {
            printer2.clearCommandBuffer();
            printer.setReceiveEventListener(null);
            printer = null;
        }
    }

    /**
     * Right-justifies in 10 columns, so "Tax:" gets six leading spaces. Longer strings come back
     * unchanged, and String.format renders null as "null".
     */
    public static String padLeft(String str) {
        return String.format("%1$10s", str);
    }

    /**
     * Builds a standalone command block: a centred logo, a QR code of url, and a caption of the
     * retailer name plus the current time. It is synchronized on the class, so only one render
     * runs at a time. It returns null when the QR encoding or the ASCII conversion fails. Empty or
     * null context and url raise IllegalArgumentException.
     */
    public static synchronized byte[] renderTextReceipt(FragmentActivity activity, String url, EmulationType emulationType, int paperWidth) {
        if (activity == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (url == null) {
            throw new IllegalArgumentException("urlString is null");
        }
        if (url.isEmpty()) {
            throw new IllegalArgumentException("urlString is empty");
        }
        PrinterCommandSink builder = DialogUtils.createBuilder(emulationType);
        // Leads with a feed so the block is spaced away from whatever precedes it in the print
        // buffer.
        builder.feed(32);
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("MMM/dd/yyyy HH:mm", Locale.US);
        androidx.lifecycle.CloudCredentials preferences = new androidx.lifecycle.CloudCredentials();
        preferences.d(activity);
        // The caption is the RETAILER_NAME value, a newline, and the time in "MMM/dd/yyyy HH:mm"
        // with the US locale, so month names stay English on any device.
        String caption = preferences.a(ReceiptPrefKey.RETAILER_NAME) + "\n" + format.format(date);
        Paint paint = new Paint();
        // Caption text is drawn at 20 px in sans-serif before being turned into a bitmap.
        paint.setTextSize(20.0F);
        paint.setTypeface(Typeface.SANS_SERIF);
        TextPaint textPaint = new TextPaint(paint);
        EmulationType starGraphic = EmulationType.StarGraphic;
        int position = 0;
        // Only StarGraphic positions each element by a dot offset computed from paperWidth; the
        // other emulations use alignment commands and ignore paperWidth.
        if (emulationType == starGraphic) {
            // Star graphic mode places every element by a horizontal offset
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.receipt_logo);
            if (logo != null) {
                // Centres the logo and clamps the offset at zero for images wider than the paper.
                // For example, paper 576 and logo 400 give an offset of 88.
                int offset = (paperWidth - logo.getWidth()) / 2;
                int logoPosition = offset < 0 ? 0 : offset;
                ImageScale scale = ImageScale.Normal;
                builder.appendImage(new BitImage(logo, scale), logoPosition, true);
                builder.feed(32);
            }
            EncodedResult qrCode;
            try {
                // The encoded matrix is used only to measure the code's width for centring; the
                // printer receives the raw URL bytes and draws the QR itself.
                qrCode = Encoder.encode(url, QrCorrectionCodes.L);
            } catch (NetworkException e) {
                Log.e("smcloudservice", e.toString());
                return null;
            }
            // Assumes each QR module prints 4 dots wide. A 33-module matrix spans 132 dots, giving
            // (576 - 132) / 2 = 222. A negative result leaves position at 0.
            int qrOffset = (paperWidth - ((BitImage) qrCode.matrix).width * 4) / 2;
            if (qrOffset >= 0) {
                position = qrOffset;
            }
            byte[] bytes;
            try {
                bytes = url.getBytes("US-ASCII");
            } catch (UnsupportedEncodingException e) {
                Log.e("smcloudservices", e.toString());
                return null;
            }
            builder.appendQrCode(bytes, QrModel.No2, QrErrorCorrection.L, position);
            // The caption is laid out in a 320 px wide box, centred, and ellipsized at the end if
            // it runs too long.
            Layout layout = new StaticLayout(caption, 0, caption.length(), textPaint, 320, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F,
                    true, TextUtils.TruncateAt.END, 320);
            // The bitmap matches the layout size and is filled with -1, which is opaque white,
            // before the text is drawn, so the printed background is blank rather than black.
            Bitmap captionBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(captionBitmap);
            canvas.drawColor(-1);
            canvas.translate(0.0F, 0.0F);
            layout.draw(canvas);
            // The caption is centred by the same offset formula, using the bitmap width. With
            // paper 576 and width 320 the offset is 128.
            int captionPosition = (paperWidth - captionBitmap.getWidth()) / 2;
            builder.feed(16);
            ImageScale scale = ImageScale.Normal;
            builder.appendImage(new BitImage(captionBitmap, scale), captionPosition, true);
        } else {
            // In this branch the builder centres by alignment, so each image is added with offset
            // 0 and alignment is reset to Left afterwards so later content is not centred.
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.receipt_logo);
            if (logo != null) {
                Alignment center = Alignment.Center;
                ImageScale scale = ImageScale.Normal;
                BitImage logoImage = new BitImage(logo, scale);
                builder.setAlignment(center);
                builder.appendImage(logoImage, 0, false);
                builder.setAlignment(Alignment.Left);
                builder.feed(32);
            }
            Alignment center = Alignment.Center;
            builder.setAlignment(center);
            byte[] bytes;
            try {
                bytes = url.getBytes("US-ASCII");
            } catch (UnsupportedEncodingException e) {
                Log.e("smcloudservices", e.toString());
                return null;
            }
            // This overload takes no position; centring comes from the Center alignment set just
            // before.
            builder.appendQrCode(bytes, QrModel.No2, QrErrorCorrection.L);
            Alignment left = Alignment.Left;
            builder.setAlignment(left);
            // For EscPosMobile the caption text is left-aligned inside its bitmap; other
            // emulations centre it within the 320 px box.
            Layout.Alignment alignment = emulationType == EmulationType.EscPosMobile ? Layout.Alignment.ALIGN_NORMAL
                    : Layout.Alignment.ALIGN_CENTER;
            Layout layout = new StaticLayout(caption, 0, caption.length(), textPaint, 320, alignment, 1.0F, 0.0F, true,
                    TextUtils.TruncateAt.END, 320);
            Bitmap captionBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(captionBitmap);
            canvas.drawColor(-1);
            canvas.translate(0.0F, 0.0F);
            layout.draw(canvas);
            builder.feed(16);
            ImageScale scale = ImageScale.Normal;
            BitImage captionImage = new BitImage(captionBitmap, scale);
            builder.setAlignment(center);
            builder.appendImage(captionImage, 0, false);
            builder.setAlignment(left);
        }
        // A trailing feed keeps the last line clear of the cut that callers append after this
        // block.
        builder.feed(32);
        return builder.build();
    }

    /**
     * Before API 31 there is no stretch distance to report, so the result is 0.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        return Build.VERSION.SDK_INT >= 31 ? EdgeEffectApi31.getDistance(edgeEffect) : 0.0f;
    }

    /**
     * Forces exactly 14 columns: longer names are cut and shorter ones padded on the right, so
     * "Coffee" gets 8 trailing spaces. Null or empty gives "", which shifts that row's other
     * columns left.
     */
    public static String formatItemName(String str) {
        return str != null && !str.isEmpty() ? str.length() > 14 ? str.substring(0, 14) : padRightWidth(14, str) : "";
    }

    /**
     * Right-justifies to 11 columns; longer values are left whole and may push the row past its
     * width. Null or empty gives "".
     */
    public static String formatTotal(String str) {
        if (str != null && !str.isEmpty()) {
            if (str.length() < 11) {
                str = padLeftWidth(11, str);
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Quantities are right-justified to 3 columns, so "2" becomes "  2". Together with the 14-,
     * 11- and 11-column fields and three single spaces, a row is 42 characters, the same as the
     * table header.
     */
    public static String formatQuantity(String str) {
        if (str != null && !str.isEmpty()) {
            if (str.length() < 3) {
                str = padLeftWidth(3, str);
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Same width rule as formatTotal, so unit prices and totals line up in right-aligned columns.
     */
    public static String formatUnitPrice(String str) {
        if (str != null && !str.isEmpty()) {
            if (str.length() < 11) {
                str = padLeftWidth(11, str);
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Returns the ActivityIntentHelper result first and falls back to the manifest entry. If the
     * parent itself has no parent, it returns Intent.makeMainActivity, a main entry intent;
     * otherwise it returns an explicit component intent.
     */
    public static Intent getParentIntent(Activity activity) {
        Intent intent = ActivityIntentHelper.getParentActivityIntent(activity);
        if (intent != null) {
            return intent;
        }
        String parentActivityName;
        // A lookup failure for the current activity cannot be recovered here, so it becomes an
        // IllegalArgumentException.
        try {
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName = new ComponentName(activity, parentActivityName);
        try {
            if (getParentActivityName(activity, componentName) == null) {
                return Intent.makeMainActivity(componentName);
            }
            return new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
    }

    /**
     * Same resolution as getParentIntent, but for any component, taking the package from the
     * component. Lookup failures are passed to the caller.
     */
    public static Intent resolveParentIntent(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(context, componentName2) == null) {
            return Intent.makeMainActivity(componentName2);
        }
        return new Intent().setComponent(componentName2);
    }

    /**
     * Prefers the parentActivityName attribute and falls back to the PARENT_ACTIVITY meta-data
     * entry. Null means neither is set. A meta-data value starting with '.' is relative: with
     * package "a.b", ".Main" becomes "a.b.Main".
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 269222528);
        String str = activityInfo.parentActivityName;
        if (str != null) {
            return str;
        }
        Bundle bundle = activityInfo.metaData;
        if (bundle == null) {
            return null;
        }
        String string = bundle.getString("android.support.PARENT_ACTIVITY");
        if (string == null) {
            return null;
        }
        if (string.charAt(0) == '.') {
            return context.getPackageName() + string;
        }
        return string;
    }

    /**
     * Concatenates one resource message for each matching status field, so several problems can
     * appear in one string; the result is "" when none match. Error status 1 or 2 adds two
     * messages. The auto-recover code is only examined when error status is 4. The battery check
     * runs last on every path.
     */
    public static String buildStatusMessage(Resources resources, PrinterStatusInfo printerStatusInfo) {
        String string = "";
        if (printerStatusInfo.getOnline() == 0) {
            string = "" + resources.getString(R.string.printer_status_offline);
        }
        if (printerStatusInfo.getConnection() == 0) {
            string = string + resources.getString(R.string.printer_status_no_response);
        }
        if (printerStatusInfo.getCoverOpen() == 1) {
            string = string + resources.getString(R.string.printer_status_cover_open);
        }
        if (printerStatusInfo.getPaper() == 2) {
            string = string + resources.getString(R.string.printer_status_no_paper);
        }
        if (printerStatusInfo.getPaperFeed() == 1 || printerStatusInfo.getPanelSwitch() == 1) {
            string = string + resources.getString(R.string.printer_status_paper_feed);
        }
        if (printerStatusInfo.getErrorStatus() == 1 || printerStatusInfo.getErrorStatus() == 2) {
            string = (string + resources.getString(R.string.printer_status_mechanical_error)) + resources.getString(R.string.printer_status_auto_cutter_error);
        }
        if (printerStatusInfo.getErrorStatus() == 3) {
            string = string + resources.getString(R.string.printer_status_unrecoverable);
        }
        if (printerStatusInfo.getErrorStatus() == 4) {
            if (printerStatusInfo.getAutoRecoverError() == 0) {
                string = (string + resources.getString(R.string.printer_status_auto_recover_error)) + resources.getString(R.string.printer_status_head_overheat);
            }
            if (printerStatusInfo.getAutoRecoverError() == 1) {
                string = (string + resources.getString(R.string.printer_status_auto_recover_error)) + resources.getString(R.string.printer_status_motor_overheat);
            }
            if (printerStatusInfo.getAutoRecoverError() == 2) {
                string = (string + resources.getString(R.string.printer_status_auto_recover_error)) + resources.getString(R.string.printer_status_battery_overheat);
            }
            if (printerStatusInfo.getAutoRecoverError() == 3) {
                string = string + resources.getString(R.string.printer_status_wrong_paper);
            }
        }
        if (printerStatusInfo.getBatteryLevel() == 0) {
            return string + resources.getString(R.string.printer_status_battery_empty);
        }
        return string;
    }

    /**
     * On API 31 and up, returns whatever the platform call reports as consumed. Earlier versions
     * apply the pull and report the full deltaDistance as consumed.
     */
    public static float onEdgePull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.onPull(edgeEffect, deltaDistance, displacement);
        }
        EdgeEffectCompat.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Builds the format string at run time, so padLeftWidth(5, "ab") uses "%1$5s" and gives "
     * ab". Text longer than width is left whole.
     */
    public static String padLeftWidth(int width, String text) {
        return String.format("%1$" + width + "s", text);
    }

    // pads on the right and truncates to the given width
    public static String padRightWidth(int width, String text) {
        // The precision equal to the width does the truncation: width 4 turns "abcdef" into "abcd"
        // and "ab" into "ab  ".
        return String.format("%-" + width + "." + width + "s", text);
    }

    /**
     * Reads a font-family resource in one of two ways. If all three string attributes at indices
     * 0, 4 and 5 are present, it returns a FontFamilyResult built from them, the certificate
     * arrays and the two integers with defaults 1 and 500. Otherwise it collects each child font
     * element into a FontSet, or returns null if there are none.
     */
    public static FontFamily parseFontFamily(XmlResourceParser parser, Resources res) throws XmlPullParserException, IOException {
        int next;
        // Event 2 is START_TAG and 1 is END_DOCUMENT in XmlPullParser, so this skips prolog events
        // up to the root element. A document with no element raises the exception below.
        do {
            next = parser.next();
        } while (next != 2 && next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        parser.require(2, null, "font-family");
        if (parser.getName().equals("font-family")) {
            TypedArray typedArrayObtainAttributes = res.obtainAttributes(Xml.asAttributeSet(parser), FontStyleable.FONT_FAMILY_ATTRS);
            String string = typedArrayObtainAttributes.getString(0);
            String string2 = typedArrayObtainAttributes.getString(4);
            String string3 = typedArrayObtainAttributes.getString(5);
            int resourceId = typedArrayObtainAttributes.getResourceId(1, 0);
            int integer = typedArrayObtainAttributes.getInteger(2, 1);
            int integer2 = typedArrayObtainAttributes.getInteger(3, 500);
            String string4 = typedArrayObtainAttributes.getString(6);
            // The TypedArray is recycled as soon as its values are copied out; reading it
            // afterwards is not allowed.
            typedArrayObtainAttributes.recycle();
            if (string == null || string2 == null || string3 == null) {
                ArrayList arrayList = new ArrayList();
                // Event 3 is END_TAG. The loop walks the direct children until font-family closes,
                // with deeper elements consumed by skipSubtree.
                while (parser.next() != 3) {
                    if (parser.getEventType() == 2) {
                        if (parser.getName().equals("font")) {
                            TypedArray typedArrayObtainAttributes2 = res.obtainAttributes(Xml.asAttributeSet(parser), FontStyleable.FONT_ATTRS);
                            // Each attribute pair prefers the first index when it has a value and
                            // falls back to the second. Weight defaults to 400, and the style flag
                            // is true only when its value equals 1.
                            int weightIndex = typedArrayObtainAttributes2.hasValue(8) ? 8 : 1;
                            int i2 = typedArrayObtainAttributes2.getInt(weightIndex, 400);
                            int i3 = typedArrayObtainAttributes2.hasValue(6) ? 6 : 2;
                            boolean z = 1 == typedArrayObtainAttributes2.getInt(i3, 0);
                            int i4 = typedArrayObtainAttributes2.hasValue(9) ? 9 : 3;
                            int i5 = typedArrayObtainAttributes2.hasValue(7) ? 7 : 4;
                            String string5 = typedArrayObtainAttributes2.getString(i5);
                            int i6 = typedArrayObtainAttributes2.getInt(i4, 0);
                            int i7 = typedArrayObtainAttributes2.hasValue(5) ? 5 : 0;
                            int resourceId2 = typedArrayObtainAttributes2.getResourceId(i7, 0);
                            String string6 = typedArrayObtainAttributes2.getString(i7);
                            typedArrayObtainAttributes2.recycle();
                            // Consumes anything nested inside the font element so the outer loop
                            // resumes at the next sibling.
                            while (parser.next() != 3) {
                                skipSubtree(parser);
                            }
                            arrayList.add(new FontItem(i2, i6, resourceId2, string6, string5, z));
                        } else {
                            skipSubtree(parser);
                        }
                    }
                }
                if (!arrayList.isEmpty()) {
                    return new FontSet((FontItem[]) arrayList.toArray(new FontItem[0]));
                }
                return null;
            }
            // The provider branch ignores children but still consumes them, so the parser ends on
            // font-family's closing tag in both branches.
            while (parser.next() != 3) {
                skipSubtree(parser);
            }
            // Resource id 0, the default when the attribute is absent, gives an empty certificate
            // list.
            List listLoadBase64Arrays = loadBase64Arrays(res, resourceId);
            FontFamilyEntry entry = new FontFamilyEntry(string, string2, string3, listLoadBase64Arrays);
            return new FontFamilyResult(entry, integer, integer2, string4);
        }
        skipSubtree(parser);
        return null;
    }

    /**
     * Prints through one of two paths. With ConnectionType.EATHERNET it opens the Android print
     * dialog with a ReceiptPrintAdapter. Otherwise it builds commands for the configured emulation
     * and sends them on a new PrintThread. receiptType 1 and 2 select what is rendered; any other
     * value passes null commands to the thread.
     */
    public static void printReceipt(FragmentActivity activity, int receiptType, PrinterStatusListener printerStatusListener, ResultTask resultTask, printing.ReceiptImageProvider receiptData, ArrayList<CartItem> arrayList, String str, ReportingResult reportingResult, String str2) {
        ConnectionType printerMode = SessionState.getInstance().getPrinterMode();
        ReceiptState state = ReceiptState.getInstance();
        if (printerMode == ConnectionType.EATHERNET) {
            // The adapter receives the data, the activity and the transaction id. The job is fixed
            // to 3x5 inch portrait media with no margins and the given resolution.
            PrintManager printManager = (PrintManager) activity.getSystemService("print");
            String str3 = activity.getResources().getString(R.string.printer_document_title) + " Document";
            ReceiptPrintAdapter printAdapter = new ReceiptPrintAdapter();
            printAdapter.receiptData = receiptData;
            printAdapter.activity = activity;
            printAdapter.transactionId = str2;
            printManager.print(str3, printAdapter,
                    new PrintAttributes.Builder().setColorMode(1)
                    .setMediaSize(PrintAttributes.MediaSize.NA_INDEX_3X5.asPortrait())
                    .setResolution(new PrintAttributes.Resolution("mpos", "print", 4200, 11000))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        } else {
            // The emulation type chosen from these mappings decides which builder DialogUtils
            // returns and how renderTextReceipt positions elements.
            EmulationMappings emulationMappings = new EmulationMappings(activity);
            EmulationType emulationType = emulationMappings.getEmulationType();
            ArrayList itemReceipts = null;
            byte[] commands;
            if (receiptType != 1) {
                if (receiptType != 2) {
                    commands = null;
                } else if (SessionState.getInstance().prefs.getBoolean("pref_key_all_receipt_enabled", false) && ActionBarWrapper.isRegistered(activity)) {
                    activity.getResources();
                    ArrayList receipts = state.renderReceipts(arrayList, str, reportingResult, str2);
                    // Here the upload starts before the builder is created; in the type 1 branch
                    // it happens after the bitmaps are appended. Both produce bitmaps, then the
                    // text block, then a cut.
                    String receiptUrl = uploadReceiptImage(activity, EmvTags.mergeBitmaps(receipts), resultTask);
                    PrinterCommandSink builder = DialogUtils.createBuilder(emulationType);
                    builder.begin();
                    if (receipts.size() > 0) {
                        for (Bitmap bitmap : (ArrayList<Bitmap>) receipts) {
                            builder.appendBitmap(bitmap);
                        }
                    }
                    byte[] textReceipt;
                    // StarGraphic needs the 576-dot paper width for its offsets; the
                    // alignment-based emulations are given 0.
                    if (emulationType == EmulationType.StarGraphic) {
                        textReceipt = renderTextReceipt(activity, receiptUrl, emulationType, 576);
                    } else {
                        synchronized (ReceiptPrinter.class) {
                            textReceipt = renderTextReceipt(activity, receiptUrl, emulationType, 0);
                        }
                    }
                    // The pre-built text bytes go straight into the builder's raw buffer list, so
                    // they sit between the bitmaps and the cut. When rendering fails, only the
                    // text block is left out.
                    List buffer = (List) builder.buffer;
                    if (textReceipt != null) {
                        buffer.add(textReceipt);
                    }
                    builder.addCut(CutType.PartialCutWithFeed);
                    builder.finish();
                    commands = builder.build();
                } else {
                    activity.getResources();
                    PrinterCommandSink builder = DialogUtils.createBuilder(emulationType);
                    builder.begin();
                    ArrayList receipts = state.renderReceipts(arrayList, str, reportingResult, str2);
                    if (receipts != null && receipts.size() > 0) {
                        for (Bitmap bitmap : (ArrayList<Bitmap>) receipts) {
                            builder.appendBitmap(bitmap);
                        }
                    }
                    builder.addCut(CutType.PartialCutWithFeed);
                    builder.finish();
                    commands = builder.build();
                }
            } else if (SessionState.getInstance().prefs.getBoolean("pref_key_all_receipt_enabled", false) && ActionBarWrapper.isRegistered(activity)) {
                activity.getResources();
                ArrayList receipts = state.renderReceipts(arrayList, str, reportingResult, str2);
                PrinterCommandSink builder = DialogUtils.createBuilder(emulationType);
                builder.begin();
                if (receipts != null && receipts.size() > 0) {
                    for (Bitmap bitmap : (ArrayList<Bitmap>) receipts) {
                        builder.appendBitmap(bitmap);
                    }
                }
                String receiptUrl = uploadReceiptImage(activity, EmvTags.mergeBitmaps(receipts), resultTask);
                byte[] textReceipt;
                if (emulationType == EmulationType.StarGraphic) {
                    textReceipt = renderTextReceipt(activity, receiptUrl, emulationType, 576);
                } else {
                    synchronized (ReceiptPrinter.class) {
                        textReceipt = renderTextReceipt(activity, receiptUrl, emulationType, 0);
                    }
                }
                List buffer = (List) builder.buffer;
                if (textReceipt != null) {
                    buffer.add(textReceipt);
                }
                builder.addCut(CutType.PartialCutWithFeed);
                builder.finish();
                commands = builder.build();
            } else {
                activity.getResources();
                PrinterCommandSink builder = DialogUtils.createBuilder(emulationType);
                // Item receipts are rendered only for 576-dot paper; at any other width this
                // branch sends just the partial cut.
                if (state.paperWidth == 576) {
                    itemReceipts = state.renderItemReceipts(arrayList, str, reportingResult, str2);
                }
                if (itemReceipts != null && itemReceipts.size() > 0) {
                    for (Bitmap bitmap : (ArrayList<Bitmap>) itemReceipts) {
                        builder.appendBitmap(bitmap);
                    }
                }
                builder.addCut(CutType.PartialCutWithFeed);
                builder.finish();
                commands = builder.build();
            }
            // Port name and settings come from default shared preferences, with "" when unset, and
            // are handed to PrintThread with the listener.
            String string = PreferenceManager.getDefaultSharedPreferences(emulationMappings.context).getString("pref_key_port_name", "");
            String string2 = PreferenceManager.getDefaultSharedPreferences(emulationMappings.context).getString("pref_key_port_settings", "");
            new PrintThread(activity, commands, string, string2, activity, printerStatusListener).start();
        }
    }

    /**
     * Replaces the shared printer with a new one, records result in ReceiptState by its runtime
     * type, and queues a formatted text receipt. It then connects to the selected printer and
     * sends. If the printer cannot be created, it logs and returns before anything else changes.
     */
    public static void sendReceiptToPrinter(FragmentActivity activity, ReceiveListener listener, ArrayList<CartItem> items, String transactionId, ReportingResult result, String footer) {
        ReceiptState state = ReceiptState.getInstance();
        Printer newPrinter;
        try {
            newPrinter = printer = new Printer(12, 0, activity);
        } catch (Exception e) {
            EmvTags.logError(e, "Printer", ((ActivityHost) activity).logErrors.get());
            return;
        }
        // The listener is attached before any data is sent, so the send result reaches it.
        newPrinter.setReceiveEventListener(listener);
        activity.getResources();
        Printer target = printer;
        // Only one of the three ReceiptState fields is set per call. The others keep values from
        // earlier calls, so the summary below re-checks the runtime type of result.
        if (result != null && result instanceof DetailData) {
            state.detailData = (DetailData) result;
        } else if (result != null && result instanceof TransactionResult) {
            state.emvTransaction = (TransactionResult) result;
        } else if (result != null && result instanceof MobileResult) {
            state.mobileResult = (MobileResult) result;
        }
        SessionState session = SessionState.getInstance();
        LineItemStore store = session.merchant.order;
        String address;
        String header;
        if (store != null) {
            StringBuilder builder = new StringBuilder();
            // The header is the store name padded with a leading space and a newline, or a single
            // space when there is no store or no name.
            header = hasText(store.name) ? " " + store.name + "\n" : " ";
            if (hasText(store.address)) {
                builder.append(" " + store.address + "\n");
            }
            // City, region and postal code share one line separated by " , ", so city
            // "Springfield" and region "IL" give " Springfield , IL". The phone goes on its own
            // line.
            if (hasText((String) store.city)) {
                builder.append(" " + (String) store.city);
            }
            if (hasText((String) store.region)) {
                builder.append(" , " + (String) store.region);
            }
            if (hasText((String) store.postalCode)) {
                builder.append(" , " + (String) store.postalCode);
            }
            if (hasText((String) store.phone)) {
                builder.append("\n " + (String) store.phone);
            }
            address = builder.toString() + "\n\n";
        } else {
            header = " ";
            address = "";
        }
        Date time = Calendar.getInstance(Locale.US).getTime();
        DateFormat format = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm aa");
        // details always starts with the address, the date and the transaction id; each payment
        // branch below then appends its own lines.
        String details = address + " " + format.format(time) + "\n\n" + " Transaction ID: " + transactionId + "\n";
        String total;
        String shipping;
        String subtotal;
        String tips;
        String tax;
        String thanks;
        String totalLine;
        // Each payment branch sets all seven strings and breaks out of the block. Reaching the end
        // sets them all to "", which covers a null result, an unknown type, or missing stored
        // data.
        summary: {
            if (result == null || !(result instanceof DetailData)) {
                if (result != null && result instanceof TransactionResult) {
                    details = details + "------------------------------------------\n\n";
                    if (state.emvTransaction != null) {
                        details = details + " PAID BY:          " + state.emvTransaction.accountType + " " + state.emvTransaction.accountNumber + "\n"
                                + " TRANSACTION TYPE: Purchase\n" + "--------------------------------------------\n\n";
                    }
                    // For EMV and mobile payments the amounts come from the session's current
                    // order and totals, not from the result object.
                    total = CurrencyFormatter.format(session.getGrandTotal());
                    tax = CurrencyFormatter.format(session.currentOrder.getTax());
                    shipping = CurrencyFormatter.format(session.getShipping());
                    subtotal = CurrencyFormatter.format(session.currentOrder.subtotal);
                    tips = CurrencyFormatter.format(session.currentOrder.tips);
                    totalLine = "" + total + "\n";
                    thanks = "Thank you for your business !\n";
                    break summary;
                }
                if (result != null && result instanceof MobileResult) {
                    details = details + "------------------------------------------\n\n";
                    if ((MobileResult) state.mobileResult != null) {
                        details = details + " PAID BY:          " + ((MobileResult) state.mobileResult).cardType + " "
                                + ((MobileResult) state.mobileResult).accountNumber + "\n" + " TRANSACTION TYPE: Purchase\n"
                                + "------------------------------------------\n\n";
                        total = CurrencyFormatter.format(session.getGrandTotal());
                        tax = CurrencyFormatter.format(session.currentOrder.getTax());
                        shipping = CurrencyFormatter.format(session.getShipping());
                        subtotal = CurrencyFormatter.format(session.currentOrder.subtotal);
                        tips = CurrencyFormatter.format(session.currentOrder.tips);
                        totalLine = "" + total + "\n";
                        thanks = "Thank you for your business !\n";
                        break summary;
                    }
                }
            } else if ((DetailData) state.detailData != null) {
                // Detail results read the first transaction in the response; an empty transactions
                // list would make get(0) throw.
                String paidBy = details + "------------------------------------------\n\n";
                ItemView transaction = (ItemView) ((DetailData) state.detailData).response.transactions.get(0);
                PaymentInfo payment = transaction.payment;
                if (payment != null) {
                    // The transaction-type line appears only for the three listed types; any other
                    // type prints the card line alone.
                    paidBy = paidBy + " PAID BY:          " + payment.card.cardType.getValue() + " " + payment.card.getMaskedNumber() + "\n";
                    TransactionType transactionType = SessionState.getInstance().transactionType;
                    if (transactionType == TransactionType.AUTH_CAPTURE) {
                        paidBy = paidBy + " TRANSACTION TYPE: Authorize and Capture\n";
                    } else if (transactionType == TransactionType.VOID) {
                        paidBy = paidBy + " TRANSACTION TYPE: Credit Card Void\n";
                    } else if (transactionType == TransactionType.CREDIT) {
                        paidBy = paidBy + " TRANSACTION TYPE: Credit Card Refund\n";
                    }
                }
                total = CurrencyFormatter.format(transaction.amount);
                tax = CurrencyFormatter.format(((CartInfo) transaction.order.details).tax);
                shipping = CurrencyFormatter.format(((CartInfo) transaction.order.details).shipping);
                // The subtotal is recomputed from the items as price times quantity. A
                // NumberFormatException counts that line as 0.00 instead of aborting the receipt.
                BigDecimal itemsTotal = new BigDecimal("0.00");
                for (CartItem item : items) {
                    BigDecimal lineTotal;
                    try {
                        lineTotal = item.price.multiply(item.quantity);
                    } catch (NumberFormatException e) {
                        lineTotal = new BigDecimal("0.00");
                    }
                    itemsTotal = itemsTotal.add(lineTotal);
                }
                subtotal = CurrencyFormatter.format(itemsTotal);
                TransactionStatus status = transaction.status;
                // For the tip, with amount 25.00, items 18.00, tax 1.50 and shipping 2.00, the tip
                // is 25.00 - 18.00 - 1.50 - 2.00 = 3.50. A voided transaction uses
                // authorizedAmount in place of amount.
                TransactionStatus voided = TransactionStatus.VOIDED;
                // the tip is what remains after items, tax and shipping
                tips = CurrencyFormatter.format((status == voided ? transaction.authorizedAmount.subtract(itemsTotal) : transaction.amount.subtract(itemsTotal))
                        .subtract(((CartInfo) transaction.order.details).tax)
                        .subtract(((CartInfo) transaction.order.details).shipping));
                // Voided transactions get an extra status line before the separator.
                details = (transaction.status == voided ? paidBy + " TRANSACTION STATUS: VOIDED\n\n" : paidBy)
                        + "------------------------------------------\n\n";
                // The detail path ends the total with a blank line; the other paths use a single
                // newline.
                totalLine = "" + total + "\n\n";
                thanks = "Thank you for your business !\n";
                break summary;
            }
            subtotal = "";
            tips = "";
            total = "";
            tax = "";
            totalLine = "";
            thanks = "";
            shipping = "";
        }
        String itemLines;
        String totals;
        String amounts;
        // Without items, the table, amounts and totals are all blank, even when the summary values
        // were computed.
        if (items != null && items.size() > 0) {
            // The header is 42 characters wide, matching the 14/3/11/11 field widths plus three
            // separating spaces used for each row.
            String lines = "Name            Qty   Unit Price     Total\n------------------------------------------\n";
            for (int i = 0; i < items.size(); i++) {
                CartItem item = (CartItem) items.get(i);
                // Quantities must be whole numbers: toBigIntegerExact throws ArithmeticException
                // for a value such as 1.5, which would abort the whole method.
                lines = lines + formatItemName(item.name) + " " + formatQuantity("" + item.quantity.toBigIntegerExact()) + " "
                        + formatUnitPrice(CurrencyFormatter.format(item.price)) + " "
                        + formatTotal(CurrencyFormatter.format(item.quantity.multiply(item.price))) + "\n";
            }
            itemLines = lines + "------------------------------------------\n";
            // Each label and value is right-justified to 10 columns, so every amount row is 21
            // characters plus its newline.
            amounts = padLeft("Tax:") + " " + padLeft(tax) + "\n" + padLeft("Subtotal:") + " " + padLeft(subtotal) + "\n" + padLeft("Shipping:") + " " + padLeft(shipping)
                    + "\n" + padLeft("Tips:") + " " + padLeft(tips) + "\n------------------------------------------\n";
            totals = padLeft("Total:") + " " + padLeft(total) + "\n\n";
        } else {
            itemLines = "";
            amounts = "";
            totals = "";
        }
        String paymentInfo;
        // The payment block depends on the runtime type of result. EMV results list fields from
        // extraFields with "NA" for any tag that is absent, and every variant starts with the same
        // heading and rule.
        if (result != null && result instanceof DetailData) {
            paymentInfo = " Payment Information\n------------------------------------------\n AUTH CODE          : "
                    + ((ItemView) ((DetailData) state.detailData).response.transactions.get(0)).authCode
                    + "\n AUTHORIZATION MODE : ISSUER\n\n";
        } else if (result != null && result instanceof TransactionResult) {
            TransactionResult emvTransaction = state.emvTransaction;
            if (emvTransaction != null) {
                HashMap r = emvTransaction.extraFields;
                paymentInfo = " Payment Information\n------------------------------------------\n AUTH CODE          : "
                        + state.emvTransaction.authCode + "\n"
                        + " AUTHORIZATION MODE : ISSUER\n"
                        + " ENTRY MODE         : " + state.emvTransaction.entryMode + "\n"
                        + " AID                : " + (EmvTags.getTag(r, "4f") != null ? EmvTags.getTag(r, "4f") : "NA") + "\n"
                        + " APPLICATION LABEL  : " + (EmvTags.getTag(r, "50") != null ? EmvTags.getTag(r, "50") : "NA") + "\n"
                        + " ARC                : " + (EmvTags.getTag(r, "8a") != null ? EmvTags.getTag(r, "8a") : "NA") + "\n"
                        + " TVR                : " + (EmvTags.getTag(r, "95") != null ? EmvTags.getTag(r, "95") : "NA") + "\n"
                        + " TSI                : " + (EmvTags.getTag(r, "9b") != null ? EmvTags.getTag(r, "9b") : "NA") + "\n"
                        + " IAD                : " + (EmvTags.getTag(r, "9f10") != null ? EmvTags.getTag(r, "9f10") : "NA") + "\n\n";
            } else {
                paymentInfo = " Payment Information\n------------------------------------------\n";
            }
        } else if (result != null && result instanceof MobileResult && (MobileResult) state.mobileResult != null) {
            paymentInfo = " Payment Information\n------------------------------------------\n AUTH CODE          : "
                    + ((MobileResult) state.mobileResult).authCode
                    + "\n AUTHORIZATION MODE : ISSUER\n ENTRY MODE         : KeyedIn\n\n";
        } else {
            paymentInfo = " Payment Information\n------------------------------------------\n";
        }
        // When the session requires a signature, a signature line and agreement text are appended
        // after the payment details.
        if (session.requiresSignature()) {
            paymentInfo = paymentInfo
                    + "\n\n X........................................\n\n I agree to pay the above total according  to my card issuer agreement\n\n";
        }
        // These calls only queue commands in the printer's buffer; nothing reaches the device
        // until sendData. The order of the blocks here is the order they print.
        try {
            target.addLayout(0, 576, 0, 0, 0, 0, 0);
            target.addTextStyle(0, 0, 1, -1);
            target.addTextAlign(0);
            target.addTextFont(0);
            target.addText(header);
            target.addTextStyle(0, 0, 0, -1);
            target.addTextAlign(0);
            target.addTextFont(0);
            target.addText(details);
            target.addFeedLine(1);
            target.addTextStyle(0, 0, 0, -1);
            target.addTextAlign(1);
            target.addTextFont(0);
            target.addText(thanks);
            target.addFeedLine(1);
            target.addTextStyle(0, 0, 1, -1);
            // Only the total line uses the enlarged text size; it is set back to 1,1 straight
            // after the total.
            target.addTextSize(2, 1);
            target.addTextAlign(1);
            target.addTextFont(0);
            target.addText(totalLine);
            target.addFeedLine(1);
            target.addTextStyle(0, 0, 0, -1);
            target.addTextSize(1, 1);
            target.addTextAlign(1);
            target.addTextFont(0);
            target.addText(itemLines);
            target.addTextStyle(0, 0, 0, -1);
            target.addTextAlign(2);
            target.addTextFont(0);
            target.addText(amounts);
            target.addTextStyle(0, 0, 1, -1);
            target.addTextAlign(2);
            target.addTextFont(0);
            target.addText(totals);
            target.addTextStyle(0, 0, 0, -1);
            target.addTextAlign(0);
            target.addTextFont(0);
            target.addText(paymentInfo);
            target.addTextStyle(0, 0, 0, -1);
            target.addTextAlign(1);
            target.addTextFont(0);
            target.addText(footer);
            target.addFeedLine(1);
            // A banner marks receipts printed while the environment is named SANDBOX.
            if (AppController.environment != null && AppController.environment.name().equals("SANDBOX")) {
                target.addTextAlign(1);
                target.addTextFont(0);
                target.addText("\n\n** TEST TRANSACTION **\n\n");
            }
            target.addFeedLine(1);
            target.addCut(1);
        } catch (Exception e) {}
        Printer current = printer;
        connect: {
            if (current != null) {
                try {
                    // The connect target is taken from the session's selected printer; a connect
                    // failure jumps straight to the release step.
                    current.connect(SessionState.getInstance().getSelectedPrinter().target, -2);
                } catch (Exception e) {
                    EmvTags.logError(e, "connect", ((ActivityHost) activity).logErrors.get());
                    e.printStackTrace();
                    break connect;
                }
                try {
                    printer.beginTransaction();
                } catch (Exception e) {
                    EmvTags.logError(e, "beginTransaction", ((ActivityHost) activity).logErrors.get());
                    try {
                        printer.disconnect();
                    } catch (Epos2Exception e2) {
                        break connect;
                    }
                }
                PrinterStatusInfo status = printer.getStatus();
                // A missing status, a lost connection or an offline printer is treated as failure:
                // the printer is disconnected and then released below.
                if (status == null || status.getConnection() == 0 || status.getOnline() == 0) {
                    try {
                        printer.disconnect();
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        printer.sendData(-2);
                        // Only a successful send returns early, leaving the printer connected and
                        // stored in the static field for the receive listener and closePrinter.
                        return;
                    } catch (Exception e) {
                        try {
                            printer.disconnect();
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        }
        // Every failure path ends here, detaching the listener and dropping the handle so the next
        // call starts fresh.
        Printer remaining = printer;
        if (remaining != null) {
            remaining.clearCommandBuffer();
            printer.setReceiveEventListener(null);
            printer = null;
        }
    }

    /**
     * Draws the original through a zero-saturation colour matrix into a new RGB_565 bitmap. The
     * original is left unchanged, and any transparency is lost because the format has no alpha.
     */
    public static Bitmap toGrayscale(Bitmap original) {
        int height = original.getHeight();
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(original.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(original, 0.0f, 0.0f, paint);
        return bitmapCreateBitmap;
    }

    /**
     * Joins both strings and a 17-digit timestamp with millisecond precision, so two calls in the
     * same millisecond with the same inputs give the same id.
     */
    public static synchronized String createTimestampedId(String str, String str2) {
        Date date;
        date = new Date(System.currentTimeMillis());
        return str + str2 + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(date);
    }

    /**
     * Hashes the third string with SHA-1 into 40 lowercase hex digits, pads each byte to two
     * digits so 0x0a becomes "0a", then joins the three values with colons. AesCipher encrypts the
     * joined text, which becomes the content parameter of a fixed address. If hashing fails, the
     * third part is the text "null".
     */
    public static String buildVerificationUrl(String str, String str2, String str3) {
        StringBuilder sb;
        String string = null;
        try {
            byte[] bArrDigest = MessageDigest.getInstance("SHA-1").digest(str3.getBytes("UTF-8"));
            int length = bArrDigest.length;
            String str4 = "";
            for (int i = 0; i < length; i++) {
                int i2 = bArrDigest[i] & 255;
                if (i2 < 16) {
                    sb = new StringBuilder();
                    sb.append(str4);
                    sb.append("0");
                    sb.append(Integer.toHexString(i2));
                } else {
                    sb = new StringBuilder();
                    sb.append(str4);
                    sb.append(Integer.toHexString(i2));
                }
                str4 = sb.toString();
            }
            string = str4;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e("smcloudservices", e.toString());
        }
        String str5 = str + ":" + str2 + ":" + string;
        return "https://smcs.io?content=" + AesCipher.INSTANCE.encrypt(str5);
    }

    /**
     * Loops because a single read may return fewer bytes than asked. Reaching end of stream before
     * i bytes raises IllegalStateException; i of 0 returns an empty array without reading.
     */
    public static byte[] readBytes(InputStream inputStream, int i) throws IOException {
        byte[] bArr = new byte[i];
        int i2 = 0;
        while (i2 < i) {
            int i3 = inputStream.read(bArr, i2, i - i2);
            if (i3 < 0) {
                throw new IllegalStateException("Not enough bytes to read: " + i);
            }
            i2 += i3;
        }
        return bArr;
    }

    /**
     * Builds a POST request for the UploadBitmap action with credentials, device session, the
     * base64 content and the file name in a JSON body. A JSONException yields null instead of a
     * request.
     */
    public static HttpRequest buildUploadRequest(FragmentActivity activity, androidx.lifecycle.CloudCredentials preferences, String str, String str2) {
        JSONObject jSONObjectPut = null;
        try {
            jSONObjectPut = new JSONObject().put("Key", preferences.a(ReceiptPrefKey.RETAILER_KEY)).put("RetailerId", preferences.a(ReceiptPrefKey.RETAILER_ID)).put("DeviceId", preferences.a(ReceiptPrefKey.DEVICE_ID)).put("Session", preferences.a(ReceiptPrefKey.DEVICE_SESSION)).put("Content", str2).put("FileName", str);
        } catch (JSONException unused) {
        }
        if (jSONObjectPut == null) {
            return null;
        }
        RequestParams params = new RequestParams(0);
        return new HttpRequest(CloudAction.UploadBitmap, HttpMethod.POST, "deviceapi.starcloudservices.com", activity.getString(R.string.star_cloud_upload_path), params, jSONObjectPut, null);
    }

    /**
     * Decodes Base64 strings from an array resource into a list of byte-array lists. When the
     * first entry has type 1, the array holds references to string arrays, each decoded into its
     * own list and with zero ids skipped. Otherwise the array itself is one list. Resource id 0 or
     * an empty array gives an empty list.
     */
    public static List loadBase64Arrays(Resources resources, int resId) {
        if (resId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArrayObtainTypedArray = resources.obtainTypedArray(resId);
        try {
            int length = typedArrayObtainTypedArray.length();
            if (length == 0) {
                return Collections.emptyList();
            }
            ArrayList arrayList = new ArrayList();
            int i = 0;
            if (TypedArrayUtils.getType(typedArrayObtainTypedArray, 0) == 1) {
                while (i < length) {
                    int resourceId = typedArrayObtainTypedArray.getResourceId(i, 0);
                    if (resourceId != 0) {
                        String[] stringArray = resources.getStringArray(resourceId);
                        ArrayList arrayList2 = new ArrayList();
                        for (String str : stringArray) {
                            arrayList2.add(Base64.decode(str, 0));
                        }
                        arrayList.add(arrayList2);
                    }
                    i++;
                }
            } else {
                String[] stringArray2 = resources.getStringArray(resId);
                ArrayList arrayList3 = new ArrayList();
                for (String str2 : stringArray2) {
                    arrayList3.add(Base64.decode(str2, 0));
                }
                arrayList.add(arrayList3);
            }
            return arrayList;
        } finally {
            // Recycling in finally returns the TypedArray even when decoding throws.
            typedArrayObtainTypedArray.recycle();
        }
    }

    /**
     * Inflates exactly compressedSize bytes from the stream into a buffer of exactly
     * uncompressedSize bytes, feeding 2048-byte chunks. It raises IllegalStateException on early
     * end of stream, corrupt data, a byte-count mismatch, or an inflater that has not finished.
     * The Inflater is ended in finally to free its native memory.
     */
    public static byte[] inflateData(FileInputStream in, int compressedSize, int uncompressedSize) throws IOException {
        StringBuilder sb;
        Inflater inflater = new Inflater();
        try {
            byte[] bArr = new byte[uncompressedSize];
            byte[] bArr2 = new byte[2048];
            int compressedRead = 0;
            int inflatedBytes = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && compressedRead < compressedSize) {
                int cnt = in.read(bArr2);
                if (cnt < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after " + compressedRead + " bytes. Expected " + compressedSize + " bytes");
                }
                inflater.setInput(bArr2, 0, cnt);
                try {
                    // Each inflate call writes after the bytes already produced and is limited to
                    // the space left, so output never exceeds uncompressedSize.
                    inflatedBytes += inflater.inflate(bArr, inflatedBytes, uncompressedSize - inflatedBytes);
                    compressedRead += cnt;
                } catch (DataFormatException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            if (compressedRead != compressedSize) {
                sb = new StringBuilder();
                sb.append("Didn't read enough bytes during decompression. expected=");
                sb.append(compressedSize);
                sb.append(" actual=");
                sb.append(compressedRead);
            } else {
                if (inflater.finished()) {
                    return bArr;
                }
                sb = new StringBuilder();
                sb.append("Inflater did not finish");
            }
            throw new IllegalStateException(String.valueOf(sb.toString()));
        } finally {
            inflater.end();
        }
    }

    /**
     * Byte i is shifted left by 8*i, so bytes 0x34, 0x12 give 0x1234, or 4660. Masking with 255
     * stops sign extension of bytes above 0x7f.
     */
    public static long readLittleEndianLong(InputStream in, int byteCount) throws IOException {
        byte[] bytes = readBytes(in, byteCount);
        long j = 0;
        for (int i = 0; i < byteCount; i++) {
            j += ((long) (bytes[i] & 255)) << (i * 8);
        }
        return j;
    }

    // centers the text in a 50 character line
    public static String centerText(String str) {
        int length = str.length();
        int i = 50 - length;
        int i2 = i / 2;
        String strPadLeftWidth = padLeftWidth(length + i2, str);
        return padRightWidth(strPadLeftWidth.length() + (i - i2), strPadLeftWidth);
    }

    /**
     * Creates the extras bundle if it is missing, then stores a spannable copy of the text, or
     * null, under the compat surrounding-text key, together with the selection head and end.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int i, int i2) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder = charSequence != null ? new SpannableStringBuilder(charSequence) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", i);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", i2);
    }

    /**
     * Must be called just after a START_TAG has been consumed. The depth counter rises on nested
     * start tags and falls on end tags, returning once the matching end tag is read.
     */
    public static void skipSubtree(XmlResourceParser parser) throws XmlPullParserException, IOException {
        int i = 1;
        while (i > 0) {
            int next = parser.next();
            if (next == 2) {
                i++;
            } else if (next == 3) {
                i--;
            }
        }
    }

    /**
     * Requires a non-null context and image and a registered device, otherwise it throws. The
     * image is converted to grayscale, PNG-encoded and Base64-encoded without line breaks, then
     * sent on the thread pool by an HttpTask. The verification URL is returned at once, before the
     * upload finishes, so its result reaches only resultTask.
     */
    public static synchronized String uploadReceiptImage(FragmentActivity context, Bitmap bitmap, ResultTask resultTask) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("image is null");
        }
        if (!ActionBarWrapper.isRegistered(context)) {
            throw new IllegalStateException("Not registered");
        }
        Bitmap grayscale = toGrayscale(bitmap);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        grayscale.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        String strEncodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2);
        androidx.lifecycle.CloudCredentials preferences = new androidx.lifecycle.CloudCredentials();
        preferences.d(context);
        String strA = preferences.a(ReceiptPrefKey.RETAILER_ID);
        String strA2 = preferences.a(ReceiptPrefKey.DEVICE_ID);
        // The same timestamped id is both the uploaded file name and the value hashed into the
        // verification URL, which ties the printed QR code to this upload.
        String strCreateTimestampedId = createTimestampedId(strA, strA2);
        HttpRequest httpRequestBuildUploadRequest = buildUploadRequest(context, preferences, strCreateTimestampedId, strEncodeToString);
        new HttpTask(httpRequestBuildUploadRequest, resultTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        return buildVerificationUrl(strA, strA2, strCreateTimestampedId);
    }

    /**
     * Null and "" are both treated as no text; whitespace-only strings count as text.
     */
    public static boolean hasText(String str) {
        return (str == null || str.isEmpty()) ? false : true;
    }

    /**
     * Writes the low byteCount bytes of value, least significant first, so 0x1234 with count 2
     * gives 0x34, 0x12. Higher bits are dropped.
     */
    public static void writeLittleEndian(ByteArrayOutputStream out, long value, int byteCount) throws IOException {
        byte[] bArr = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            bArr[i] = (byte) ((value >> (i * 8)) & 255);
        }
        out.write(bArr);
    }

    /**
     * Compares only command letters and parameter counts, not values, so two paths match when one
     * could be morphed into the other. A null array or differing lengths give false.
     */
    public static boolean isSameShape(PathSegment[] first, PathSegment[] second) {
        if (first == null || second == null || first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            PathSegment pathSegment = first[i];
            char c = pathSegment.type;
            PathSegment pathSegment2 = second[i];
            if (c != pathSegment2.type || pathSegment.params.length != pathSegment2.params.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the low 16 bits of value in little-endian order.
     */
    public static void writeShort(ByteArrayOutputStream out, int value) throws IOException {
        writeLittleEndian(out, value, 2);
    }

    /**
     * The message comes first and the condition second, and an exception is raised only when the
     * condition is false.
     */
    public static void checkArgument(String str, boolean z) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    // The merged roles below: each subclass overrides only those of its own role; calling another fails as an abstract call would.
    public List filterEntries(String key, List entries) {
        throw new AbstractMethodError();
    }

    /**
     * Both helper factories pass this instance; they differ only in the mode value 0 here and 1
     * below.
     */
    public CallbackHelper createCallbackHelper() {
        return new CallbackHelper(this, 0);
    }

    public void onError(Throwable t) {
        throw new AbstractMethodError();
    }

    public View findViewById(int viewId) {
        throw new AbstractMethodError();
    }

    public void onNavItemSelected(int position) {
        throw new AbstractMethodError();
    }

    public void setTypeface(Typeface typeface) {
        throw new AbstractMethodError();
    }

    public boolean isConnected() {
        throw new AbstractMethodError();
    }

    public void onStateChanged(EngineState engineState) {
        throw new AbstractMethodError();
    }

    public void setEntry(int index, MenuEntry entry) {
        throw new AbstractMethodError();
    }

    /**
     * Attaching a view needs no work for this class, so the ViewListener callback is left empty.
     */
    @Override
    public void onAttachView(View view) {
    }

    /**
     * Reset is also a no-op, so a call through ViewListener has no effect here.
     */
    @Override
    public void onReset() {
    }

    public void linkWaiters(FutureWaiter waiter, FutureWaiter next) {
        throw new AbstractMethodError();
    }

    public void setWaiterThread(FutureWaiter waiter, Thread thread) {
        throw new AbstractMethodError();
    }

    public void writeBytes(byte[] data) {
        throw new AbstractMethodError();
    }

    public void onRequest(PrinterRequest request, Object value) {
        throw new AbstractMethodError();
    }

    public CallbackHelper createAlternateCallbackHelper() {
        return new CallbackHelper(this, 1);
    }

    public void onCancel() {
        throw new AbstractMethodError();
    }

    /**
     * Posts to the main looper, so the DelayedRunnable runs later on the UI thread, not inside
     * this call.
     */
    public void postToMainThread(int value) {
        new Handler(Looper.getMainLooper()).post(new DelayedRunnable(value, 0, this));
    }

    /**
     * Like postToMainThread, but wraps the typeface in a TypefaceRunnable with mode 1, which then
     * runs on the main thread.
     */
    public void postTypefaceToMain(Typeface t) {
        new Handler(Looper.getMainLooper()).post(new TypefaceRunnable(this, 1, t));
    }

    public boolean updateListeners(FutureState future, FutureListener listener) {
        throw new AbstractMethodError();
    }

    public boolean updateValue(FutureState future, Object expected, Object update) {
        throw new AbstractMethodError();
    }

    public boolean updateWaiters(FutureState future, FutureWaiter expected, FutureWaiter update) {
        throw new AbstractMethodError();
    }
}
