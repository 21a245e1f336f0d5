/*
 * Static helpers for small arithmetic and string-building shortcuts, writes into a Hashtable or
 * byte stream, posting task objects onto an Android Handler, and returning an EMV result through a
 * ResultReceiver before closing the activity. The class holds no fields, so each method acts only
 * on its arguments and the objects they reference.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import net.gartelix.aim.emv.EMVActivity;
import net.gartelix.aim.emv.EmvResult;
import net.gartelix.aim.emv.OTAUpdateActivity;
import net.gartelix.aim.emv.QuickChipActivity;

public abstract class EmvUtils {
    /**
     * Uses long arithmetic, which wraps on overflow; for example, 3, 4, 5, 6 gives 3*4+5+6 = 23.
     */
    public static long multiplyAdd(long value, long multiplier, long addend, long extra) {
        return (value * multiplier) + addend + extra;
    }

    public static ec.TaskBase addThree(ec.TaskBase task, ec.TaskBase task2, ec.TaskBase task3) {
        return task.square().add(task2).add(task3);
    }

    /**
     * Evaluates task3 times (task plus task2), then adds task4 and then task5, in that call order.
     */
    public static ec.TaskBase computeChained(ec.TaskBase task, ec.TaskBase task2, ec.TaskBase task3, ec.TaskBase task4, ec.TaskBase task5) {
        return task3.multiply(task.add(task2)).add(task4).add(task5);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Returns the whole builder content, so any text already in sb comes before the encoded part.
     */
    public static String appendEncoded(String first, String second, StringBuilder sb) {
        sb.append(device.ota.TextHelper.encode(first, second));
        return sb.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int i, String suffix) {
        sb.append(i);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendStringResource(OTAUpdateActivity activity, int resId, StringBuilder sb, String first, String second) {
        sb.append(activity.getString(resId));
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static StringBuilder newStringBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Both ints are boxed to Integer. Hashtable throws NullPointerException for a null key, and a
     * key2 equal to key overwrites the first value.
     */
    public static void putPair(int value, Hashtable hashtable, String key, int value2, String key2) {
        hashtable.put(key, value);
        hashtable.put(key2, value2);
    }

    /**
     * ByteArrayOutputStream.write keeps only the low eight bits of each int, so 256 is stored as
     * 0.
     */
    public static void writeFourBytes(ByteArrayOutputStream stream, int first, int second, int third, int fourth) {
        stream.write(first);
        stream.write(second);
        stream.write(third);
        stream.write(fourth);
    }

    /**
     * Returns normally only for null; any non-null argument throws ClassCastException.
     */
    public static void failIfNotNull(Serializable serializable) {
        if (serializable != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Handler.post queues the task to run later on the handler's thread, not during this call.
     */
    public static void postAction(DeviceController deviceController, int action, Handler handler) {
        handler.post(new IntTask(deviceController, action));
    }

    public static void postResult(app.fendelio.FendeLioController controller, int action, Handler handler) {
        handler.post(new app.fendelio.ConnectionStateTask(controller, action));
    }

    /**
     * Sends the status first, then runs the static cleanup, then finishes the activity. The
     * QuickChip variant below calls an instance cleanUp instead.
     */
    public static void sendResultAndFinish(EmvResult emvResult, ResultReceiver resultReceiver, Bundle bundle, EMVActivity activity) {
        resultReceiver.send(emvResult.getStatus(), bundle);
        EMVActivity.cleanUp();
        activity.finish();
    }

    public static void sendQuickChipResult(EmvResult emvResult, ResultReceiver resultReceiver, Bundle bundle, QuickChipActivity quickChipActivity) {
        resultReceiver.send(emvResult.getStatus(), bundle);
        quickChipActivity.cleanUp();
        quickChipActivity.finish();
    }

    public static void postFallback(app.fendelio.FendeLioController controller, int action, Handler handler) {
        handler.post(new app.fendelio.ActionTask(controller, action));
    }
}
