package dolphin.tools.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerBroadcastReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private long handedId = -1;
    private File handedFile;

    private void complete(long id) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handsAFinishedDownloadOnAndNoUnknownOne() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/band.bin")));
        Cursor row = manager.query(new DownloadManager.Query().setFilterById(id));
        row.moveToFirst();
        String localName = row.getString(row.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        row.close();
        DownloadManagerBroadcastReceiver receiver = new DownloadManagerBroadcastReceiver() {
            @Override
            public void onDownloadComplete(Context context, long taskId, File localFile) {
                handedId = taskId;
                handedFile = localFile;
            }
        };
        receiver.register(context);

        complete(id + 1);
        assertEquals(-1, handedId);
        assertNull(handedFile);

        complete(id);
        receiver.unregister(context);
        assertEquals(id, handedId);
        assertEquals(new File(localName), handedFile);
    }
}
