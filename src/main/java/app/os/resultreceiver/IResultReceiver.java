/*
 * Declares the binder interface behind ResultReceiver. It has a Stub that decodes incoming calls
 * and a Proxy that wraps a binder from another process. The Stub registers itself under the
 * interface descriptor when it is built, so queryLocalInterface with that same descriptor finds it
 * within the process. In onTransact, the result call is forwarded to the ResultReceiver that owns
 * the stub, which requires the stub to be a ResultReceiver.LocalReceiver.
 */
package app.os.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    abstract class Stub extends Binder implements IResultReceiver {
        @SuppressWarnings("unused")
        public static final int transactionCode = 0;

        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION replies with the descriptor so a caller can check which
            // interface it reached; any other unknown code falls through to Binder's default
            // handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    Bundle resultData;
                    // The sender writes a flag int before the Bundle: 0 means no Bundle follows
                    // and null is delivered, and any other value means a parcelled Bundle comes
                    // next. For example, data holding (5, 0) delivers resultCode 5 with a null
                    // Bundle.
                    if (data.readInt() != 0) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    ((ResultReceiver.LocalReceiver) this).outer.onReceiveResult(resultCode, resultData);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IResultReceiver {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
