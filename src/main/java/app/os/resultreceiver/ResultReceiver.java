/*
 * Makes a result callback parcelable so it can be invoked through a binder. Writing it lazily
 * creates a LocalReceiver stub and writes that stub's binder. Reading it back gives either the
 * same local stub, when in the same process, or a Proxy over the remote binder. Calls arriving on
 * the stub reach onReceiveResult of the instance that created it.
 */
package app.os.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public IResultReceiver receiver;

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        IResultReceiver result;
        if (binder == null) {
            result = null;
        } else {
            // Use the local binder object when in the same process, otherwise wrap it in a proxy
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            result = local instanceof IResultReceiver ? (IResultReceiver) local : new IResultReceiver.Stub.Proxy(binder);
        }
        receiver = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock means concurrent writes create at most one LocalReceiver, so later writes reuse
        // the same binder and every copy calls back into this instance.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalReceiver();
            }
            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    /**
     * Empty by default: results arriving over the binder have no effect unless a subclass
     * overrides this.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }

    public class LocalReceiver extends IResultReceiver.Stub {
        /**
         * Captures the enclosing instance so the stub's onTransact can reach its onReceiveResult.
         */
        final ResultReceiver outer = ResultReceiver.this;
    }
}
