/*
 * Collects intents for a back stack in launch order and starts them together. addParentStack
 * appends the chain of parents that ReceiptPrinter.resolveParentIntent reports for a component,
 * farthest ancestor first. startActivities launches the whole array after adding flags to a copy
 * of the first intent.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.compat.ActivityStarter;
import app.compat.BaseCompat;
import app.allreceipts.login.ReceiptPrinter;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable
{
    public final ArrayList intents = new ArrayList();
    public final Context context;

    public TaskStackBuilder(Context context)
    {
        this.context = context;
    }

    public final void addNextIntent(Intent intent)
    {
        this.intents.add(intent);
    }

    public final void addParentStack(ComponentName componentName)
    {
        Context context = this.context;
        ArrayList arrayList = this.intents;
        // Each parent is inserted at the size captured here, so later ancestors land in front:
        // starting from [A], parent P gives [A, P], then grandparent R gives [A, R, P].
        int size = arrayList.size();
        try
        {
            Intent resolveParentIntent = ReceiptPrinter.resolveParentIntent(context, componentName);
            while (resolveParentIntent != null)
            {
                arrayList.add(size, resolveParentIntent);
                resolveParentIntent = ReceiptPrinter.resolveParentIntent(context, resolveParentIntent.getComponent());
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final Iterator iterator()
    {
        return this.intents.iterator();
    }

    public final void startActivities()
    {
        ArrayList arrayList = this.intents;
        if (arrayList.isEmpty())
        {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        Intent[] intentArray = (Intent[]) arrayList.toArray(new Intent[0]);
        // The first intent is copied before flags are added, so the stored intent is not changed.
        intentArray[0] = new Intent(intentArray[0]).addFlags(268484608);
        Object lock = BaseCompat.lock;
        ActivityStarter.startActivities(this.context, intentArray, null);
    }
}
