/*
 * Copies the app's konkoor.db file to and from a konkoorbox folder on external storage, using
 * copyStream for both directions. exportDatabase reports success as a boolean. importDatabase
 * reports its result to the user through toasts on the stored Context, and reports nothing back to
 * its caller.
 */
package app.box;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseBackup {
    public Context c;

    public DatabaseBackup(Context c) {
        this.c = c;
    }

    /**
     * Returns false if the copy throws or if the backup file is absent afterwards. A backup left
     * from an earlier run passes the existence check, but a thrown copy has already set false.
     */
    public boolean exportDatabase() {
        boolean success = true;
        File externalPath = new File(Environment.getExternalStorageDirectory() + "/konkoorbox");
        // Only the single konkoorbox level is created here; mkdir's result is not checked, so a
        // failure surfaces later as a copy exception.
        if (!externalPath.exists())
            externalPath.mkdir();
        try {
            copyStream(new FileInputStream("/data/data/com.jallerex.konkoorbox/databases/konkoor.db"),
                    new FileOutputStream(Environment.getExternalStorageDirectory() + "/konkoorbox/konkoor.db"));
        } catch (Exception ex) {
            Log.e("my_log", ex.toString());
            success = false;
        }
        File backupdb = new File(Environment.getExternalStorageDirectory() + "/konkoorbox/konkoor.db");
        if (!backupdb.exists()) {
            success = false;
        }
        return success;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes. The finally block closes
     * both streams even when the copy fails, so callers must not reuse them.
     */
    public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buff = new byte[1024];
        int length;
        try {
            while ((length = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    public void importDatabase() {
        File backupdb = new File(Environment.getExternalStorageDirectory() + "/konkoorbox/konkoor.db");
        // A missing backup shows a long toast and returns without touching the live database file.
        if (!backupdb.exists()) {
            Toast.makeText(c, "فایل بکاپ یافت نشد.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Overwrites the live database file in place with the backup's bytes. Any exception
            // shows a failure toast instead of propagating.
            FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/konkoorbox/konkoor.db");
            FileOutputStream fos = new FileOutputStream("/data/data/com.jallerex.konkoorbox/databases/konkoor.db");
            copyStream(fis, fos);
            Toast.makeText(c, "بازیابی بکاپ با موفقیت انجام شد.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(c, "بازیابی بکاپ انجام نشد.", Toast.LENGTH_LONG).show();
        }
    }


}
